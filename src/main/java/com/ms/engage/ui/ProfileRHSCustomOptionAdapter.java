package com.ms.engage.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * The tab list of a profile's right-hand drawer (ColleagueProfileView's ListView): one row a tab
 * (Info, Wall, Recognitions, Learn, Badges...), its Font Awesome icon and label, the open tab in
 * the theme colour. Each row's tag is its label, which the screen's onItemClick reads.
 */
public class ProfileRHSCustomOptionAdapter extends BaseAdapter {
    public final ArrayList<String> labels;
    public final ArrayList<Integer> icons;
    public int selectedPosition;
    public final Context context;

    public ProfileRHSCustomOptionAdapter(ArrayList<String> labels, ArrayList<Integer> icons, int selectedPosition, Context context) {
        this.labels = labels;
        this.icons = icons;
        this.selectedPosition = selectedPosition;
        this.context = context;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : RHSCustomOptionAdapter.buildRow(context);
        row.setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        String label = labels.get(position);
        RHSCustomOptionAdapter.bindRow(context, row, icons.get(position), label, position == selectedPosition, false);
        row.setTag(label);
        return row;
    }
}
