/*
 * Supplies the caption rows for SectionedAdapter's sections. A recycled row that is a TextView is
 * reused, otherwise one is made on the screen's context; it is then padded and given the caption,
 * with index and itemCount unused.
 */
package com.ms.engage.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ms.engage.utils.UiUtility;
import com.ms.engage.widget.SectionedAdapter;

/**
 * The sectioned list of a screen: each section under a plain caption row.
 */
public final class BaseSectionedAdapter extends SectionedAdapter {
    private final BaseActivity activity;

    public BaseSectionedAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent, Integer itemCount) {
        TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        int padding = UiUtility.dpToPx(activity, 8f);
        // Horizontal padding is twice the vertical: 16 dp at the sides, 8 dp above and below.
        header.setPadding(padding * 2, padding, padding * 2, padding);
        header.setText(caption);
        return header;
    }
}
