/*
 * Each folder is a plain TextView row whose left padding grows with its position, so the opened
 * path reads as a staircase.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ms.engage.utils.UiUtility;

import java.util.ArrayList;

import ms.imfusion.model.MModel;

/**
 * The wiki folders opened so far, outermost first, each indented one step further; a tap goes
 * back to that folder (ItemClickListener2 mode 1).
 */
public class WikiHierarchyAdapter extends BaseAdapter {

    public final Context context;
    public final ArrayList<MModel> folders;

    public WikiHierarchyAdapter(Context context, ArrayList<MModel> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public MModel getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a TextView is reused; anything else passed as convertView is replaced by a new one.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = UiUtility.dpToPx(context, 12);
        // Left padding is 12dp times position plus one: the first folder gets 12dp, the third
        // 36dp; the other sides stay 12dp.
        row.setPadding(padding * (position + 1), padding, padding, padding);
        row.setText(getItem(position).name);
        return row;
    }
}
