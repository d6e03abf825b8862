package com.ms.engage.utils;

import android.content.Context;

import android.widget.ArrayAdapter;

import com.ms.engage.R;

import java.util.ArrayList;

/**
 * The rows of a single-choice dialog: one checkable text per item, in the given row layout (a
 * CheckedTextView or RadioButton at its root).
 */
public class RadioButtonAdapter extends ArrayAdapter<String> {

    public RadioButtonAdapter(Context context, ArrayList<String> items, int layout) {
        super(context, layout, items);
    }

    public RadioButtonAdapter(Context context, ArrayList<String> items) {
        this(context, items, R.layout.radio_button_adapter_list_item);
    }
}
