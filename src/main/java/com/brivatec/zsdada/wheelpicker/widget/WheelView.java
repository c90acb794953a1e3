/*
 * Keeps three stacked rows for the items before, at and after currentItem, filled from the adapter
 * whenever the adapter, the cyclic mode or the current item changes. Vertical drags become
 * whole-row steps through setCurrentItem, which wraps or clamps the index.
 */
package com.brivatec.zsdada.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.brivatec.zsdada.wheelpicker.adapter.WheelViewAdapter;

/**
 * A vertical number wheel: the current item in the middle with its neighbours above and below
 * (dimmed); dragging up or down moves one item per row height, wrapping round when cyclic.
 */
public class WheelView extends LinearLayout {

    private WheelViewAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    /**
     * Y of the point the last step was counted from.
     */
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        // A new adapter always starts at its first item.
        currentItem = 0;
        rebuild();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // The double modulo keeps negatives in range: count 12, index -1 gives 11, index 13
            // gives 1.
            index = ((index % count) + count) % count;
        } else {
            // Clamped to the ends: count 12, index 15 gives 11.
            index = Math.max(0, Math.min(count - 1, index));
        }
        currentItem = index;
        rebuild();
    }

    private void rebuild() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemsCount();
        for (int row = 0; row < 3; row++) {
            View old = row < getChildCount() ? getChildAt(row) : null;
            // Rows 0, 1 and 2 show currentItem-1, currentItem and currentItem+1; when not cyclic
            // and at item 0, row 0 gets -1 and takes an empty item.
            int index = currentItem + row - 1;
            if (cyclic && count > 0) {
                index = ((index % count) + count) % count;
            }
            View item = index >= 0 && index < count ? adapter.getItem(index, old, this) : adapter.getEmptyItem(old, this);
            item.setAlpha(row == 1 ? 1f : 0.4f);
            // Children are added only on the first build; later builds pass the existing row to
            // the adapter to refill.
            if (old == null) {
                addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout the height is 0, so the minimum of 1 avoids dividing by zero.
        int rowHeight = Math.max(1, getHeight() / 3);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Claiming the down event is what makes the following moves arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up means a higher item: with row height 100, a 250 px drag up
                // gives 2 steps, and lastY moves to the current point, so the leftover 50 px is
                // dropped.
                int steps = (int) ((lastY - event.getY()) / rowHeight);
                if (steps != 0) {
                    setCurrentItem(currentItem + steps);
                    lastY = event.getY();
                }
                return true;
            default:
                return true;
        }
    }
}
