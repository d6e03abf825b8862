/*
 * Reads the shared static list on every call, so the rows follow whatever the list holds at the
 * moment; whoever changes the list must call notifyDataSetChanged. Each row is a plain padded
 * TextView built in code.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ms.engage.Cache.Cache;
import com.ms.engage.model.CustomStatusModel;
import com.ms.engage.utils.UiUtility;

/**
 * The saved custom statuses (Cache.customStatusOptions), one row each. statusView is the screen's
 * line that shows the status in use, which a deletion of that status clears
 * (CustomStatusDialogClickListener mode 0).
 */
public class CustomStatusListAdapter extends BaseAdapter {

    /**
     * context and activity are the same object.
     */
    public final Context context;
    public final Activity activity;
    public final TextView statusView;

    public CustomStatusListAdapter(Activity activity, TextView statusView) {
        this.activity = activity;
        this.context = activity;
        this.statusView = statusView;
    }

    @Override
    public int getCount() {
        return Cache.customStatusOptions.size();
    }

    @Override
    public Object getItem(int position) {
        return Cache.customStatusOptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when a status is inserted at the top.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView only when it is already a TextView.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = UiUtility.dpToPx(context, 14);
        row.setPadding(padding, padding, padding, padding);
        Object option = getItem(position);
        // Entries that are not CustomStatusModel are shown via String.valueOf, so a null entry
        // shows "null".
        row.setText(option instanceof CustomStatusModel ? ((CustomStatusModel) option).getDisplayStatus() : String.valueOf(option));
        return row;
    }
}
