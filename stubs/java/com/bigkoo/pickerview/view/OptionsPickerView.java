/*
 * Stand-in for Android-PickerView's OptionsPickerView (not served): a dialog listing the options
 * (one level) with the first one checked; confirming hands the checked index to the select
 * listener, cancelling closes it.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {

    private final OptionsPickerBuilder builder;
    private List<T> options = Collections.emptyList();
    private int checked;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
    }

    /**
     * Takes one list only, unlike the library's overloads for linked second and third levels, so
     * options2 and options3 always reach the listeners as 0.
     */
    public void setPicker(List<T> optionsItems) {
        options = optionsItems;
    }

    public void show() {
        String[] items = new String[options.size()];
        for (int i = 0; i < items.length; i++) {
            T item = options.get(i);
            items[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        checked = 0;
        AlertDialog.Builder b = new AlertDialog.Builder(builder.context)
                .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        checked = which;
                        if (builder.changeListener != null) {
                            builder.changeListener.onOptionsSelectChanged(which, 0, 0);
                        }
                    }
                })
                .setPositiveButton(builder.submitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (checked < options.size()) {
                            // The view argument is always null in this stub, while the library
                            // passes the clicked confirm button.
                            builder.selectListener.onOptionsSelect(checked, 0, 0, null);
                        }
                    }
                })
                .setNegativeButton(builder.cancelText, null);
        if (builder.titleText != null) {
            TextView title = new TextView(builder.context);
            title.setText(builder.titleText);
            title.setPadding(40, 30, 40, 10);
            if (builder.titleColor != null) {
                title.setTextColor(builder.titleColor);
            }
            b.setCustomTitle(title);
        }
        AlertDialog dialog = b.show();
        if (builder.submitColor != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(builder.submitColor);
        }
        if (builder.cancelColor != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(builder.cancelColor);
        }
    }
}
