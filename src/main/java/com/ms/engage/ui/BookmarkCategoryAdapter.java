/*
 * Builds each row of the category list. A fresh row inflates the given layout, forces its height
 * to wrap, and adds a CheckedTextView styled as a single-choice radio, keeping it in the row's
 * tag. A recycled row takes that view back from its tag. Every bind sets the text and checks only
 * the row at selectedPosition.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;

import com.ms.engage.utils.UiUtility;

/**
 * Rows of the watch (bookmark) category dialog: each category name with a radio mark, the
 * category the post is watched under already marked. The row layout is the container; the
 * checked text is added to it here.
 */
public class BookmarkCategoryAdapter extends ArrayAdapter<String> {

    public final int resource;
    /**
     * A value outside 0 to count minus 1, such as -1, marks no row.
     */
    public int selectedPosition;

    public BookmarkCategoryAdapter(Context context, int resource, String[] categories, int selectedPosition) {
        super(context, resource, categories);
        this.resource = resource;
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The cast assumes the layout's root is a ViewGroup; recycled rows were built by this
        // method, so their tag holds the text view.
        ViewGroup row = (ViewGroup) convertView;
        CheckedTextView text;
        if (row == null) {
            row = (ViewGroup) LayoutInflater.from(getContext()).inflate(resource, parent, false);
            if (row.getLayoutParams() != null) {
                row.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            text = new CheckedTextView(getContext());
            TypedValue value = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.listChoiceIndicatorSingle, value, true);
            // A theme without the attribute leaves resourceId 0, and the row then gets no radio
            // drawable.
            if (value.resourceId != 0) {
                text.setCheckMarkDrawable(value.resourceId);
            }
            int padding = UiUtility.dpToPx(getContext(), 16f);
            // Vertical padding is half the horizontal: 16 dp at the sides, 8 dp above and below.
            text.setPadding(padding, padding / 2, padding, padding / 2);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setTag(text);
        } else {
            text = (CheckedTextView) row.getTag();
        }
        text.setText(getItem(position));
        text.setChecked(position == selectedPosition);
        return row;
    }
}
