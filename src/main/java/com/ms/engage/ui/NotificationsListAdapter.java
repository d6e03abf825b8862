/*
 * Backs a flat list of notifications with one text row each, showing the notification's "message"
 * extra. Each row's click listener receives this adapter and the row position. The list and popup
 * are public fields, open to that listener.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ms.engage.Cache.EngageNotification;

import java.util.ArrayList;

/**
 * The notifications listed in the notifications popup, one row each (the notification's text); a
 * tap opens the feed it is about and consumes it (NotificationClickListener, action 2).
 */
public class NotificationsListAdapter extends BaseAdapter {
    public final Activity activity;
    public final ArrayList<EngageNotification> notificationList;
    public final PopupWindow popupWindow;

    public NotificationsListAdapter(Activity activity, ArrayList<EngageNotification> notificationList, PopupWindow popupWindow) {
        this.activity = activity;
        this.notificationList = notificationList;
        this.popupWindow = popupWindow;
    }

    @Override
    public int getCount() {
        return notificationList.size();
    }

    @Override
    public Object getItem(int position) {
        return notificationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so the ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView, the only kind of row this adapter
        // makes.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        int padding = Math.round(12 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        EngageNotification notification = notificationList.get(position);
        // A missing extras map or message shows an empty row instead of failing.
        String message = notification.extra == null ? null : notification.extra.get("message");
        row.setText(message == null ? "" : message);
        // A new listener is set on every bind, so a recycled row carries its current position.
        row.setOnClickListener(new NotificationClickListener(this, position, 2));
        return row;
    }
}
