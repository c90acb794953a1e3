package com.brivatec.zsdada.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The fight screens' question pager. Unscrollable: swiping does nothing. Limit: once no more
 * questions may be written, swiping back from the first question onto the writing page (page 0)
 * does nothing.
 */
public class ReadReceiptViewPager extends ViewPager {

    private boolean unscrollable;
    private boolean islimit;
    private float downX;

    public ReadReceiptViewPager(Context context) {
        super(context);
    }

    public ReadReceiptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnscrollable(boolean unscrollable) {
        this.unscrollable = unscrollable;
    }

    public void setIslimit(boolean islimit) {
        this.islimit = islimit;
    }

    private boolean blocked(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return unscrollable || (islimit && getCurrentItem() == 1 && ev.getX() > downX
                && ev.getAction() == MotionEvent.ACTION_MOVE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !blocked(ev) && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !blocked(ev) && super.onTouchEvent(ev);
    }
}
