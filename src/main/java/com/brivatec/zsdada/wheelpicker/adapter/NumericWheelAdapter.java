/*
 * Supplies a WheelView with one TextView per number from minValue to maxValue, formatted and
 * followed by the label, reusing the view the wheel passes in. The set of numbers never changes,
 * so observers are not kept.
 */
package com.brivatec.zsdada.wheelpicker.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The numbers min..max for a WheelView, each shown with the format (e.g. "%02d") and the label;
 * item index = value - min.
 */
public class NumericWheelAdapter implements WheelViewAdapter {

    private final Context context;
    private final int minValue;
    private final int maxValue;
    private final String format;
    private String label = "";

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int getItemsCount() {
        // Inclusive range: 1 to 12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView text = (TextView) getEmptyItem(convertView, parent);
        // With min 1, format "%02d" and label "h", index 0 shows "01h".
        text.setText(String.format(format, minValue + index) + label);
        return text;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // Reuses a TextView passed back by the wheel; the text is cleared so an empty slot never
        // shows an old number.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(18);
        text.setText("");
        return text;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
