/*
 * Backs an expandable list of notifications in titled groups. groupTitles and groups are parallel
 * lists indexed by group position, so they must keep the same length and order. Group headers are
 * reused text views. Each child row is built fresh with the message text and a close mark, and
 * each of the two carries its own listener, given this adapter and the row's positions. Pixel
 * sizes come from dp values scaled by the screen density.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ms.engage.Cache.EngageNotification;
import com.ms.engage.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * The notifications popup grouped by kind: a header per group, then the group's notifications. A
 * tap on one opens what it is about (ChildClickListener, action 2); its close mark fades it out
 * and removes it (GroupChildClickListener, then NotificationFadeOutListener). getChild hands the
 * whole group, which the listeners index by the child position.
 */
public class NotificationsListExpandableAdapter extends BaseExpandableListAdapter {
    public final Context context;
    /**
     * A soft reference to the same context, kept beside the strong field above.
     */
    public final SoftReference<Context> contextRef;
    public final PopupWindow popupWindow;
    public final ArrayList<String> groupTitles;
    public final ArrayList<ArrayList<EngageNotification>> groups;

    public NotificationsListExpandableAdapter(Context context, ArrayList<String> groupTitles, ArrayList<ArrayList<EngageNotification>> groups, PopupWindow popupWindow) {
        this.context = context;
        this.contextRef = new SoftReference<>(context);
        this.groupTitles = groupTitles;
        this.groups = groups;
        this.popupWindow = popupWindow;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the group's notifications, while getChild hands back the whole list rather than
        // one item.
        return groups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public ArrayList<EngageNotification> getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their own group, so two groups can share ids;
        // hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Headers reuse a recycled TextView, while child rows below never reuse convertView.
        TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = dp(10);
        header.setPadding(padding, padding, padding, padding);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        header.setText(groupTitles.get(groupPosition));
        return header;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row is built on every call instead of being reused, and that row itself is passed
        // to the close listener.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int padding = dp(12);
        row.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(context);
        // The notification is read straight from groups, not through getChild. A missing extras
        // map or message shows empty text.
        EngageNotification notification = groups.get(groupPosition).get(childPosition);
        String message = notification.extra == null ? null : notification.extra.get("message");
        text.setText(message == null ? "" : message);
        text.setOnClickListener(new ChildClickListener(this, groupPosition, childPosition, 2));
        // Width 0 with weight 1 lets the text take all the width the close mark leaves.
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView close = new TextView(context);
        // The close mark is a glyph string resource shown as plain text.
        close.setText(R.string.far_fa_xmark);
        close.setPadding(padding, 0, 0, 0);
        // The argument order here is child position before group position, the reverse of
        // ChildClickListener's.
        close.setOnClickListener(new GroupChildClickListener(this, childPosition, groupPosition, row));
        row.addView(close);
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel. Example: 12 dp at density 2.0 gives 24 px.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
