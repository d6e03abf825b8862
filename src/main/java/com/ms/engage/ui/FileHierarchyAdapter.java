package com.ms.engage.ui;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ms.engage.Cache.AdvancedDocument;

import java.util.ArrayList;

/**
 * The folders above the open one, top first, listed in the docs screen's folder path popup; a tap
 * opens that folder.
 */
public class FileHierarchyAdapter extends BaseAdapter {
    public final ArrayList<AdvancedDocument> hierarchy;

    public FileHierarchyAdapter(ArrayList<AdvancedDocument> hierarchy) {
        this.hierarchy = hierarchy;
    }

    @Override
    public int getCount() {
        return hierarchy.size();
    }

    @Override
    public AdvancedDocument getItem(int position) {
        return hierarchy.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        int padding = Math.round(12 * parent.getResources().getDisplayMetrics().density);
        // Each level is indented a little more than the one above it.
        row.setPadding(padding + position * padding, padding, padding, padding);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        AdvancedDocument folder = getItem(position);
        row.setText(folder == null ? "" : folder.name);
        return row;
    }
}
