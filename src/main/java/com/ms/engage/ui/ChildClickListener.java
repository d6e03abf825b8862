/*
 * Routes a click on a child row of one of two expandable adapters. Actions 0 and 1 cast the
 * adapter to CommentListExpandableAdapter and forward the click to its child click listener,
 * passing the child position as both the position and the id. Any other action treats the adapter
 * as a NotificationsListExpandableAdapter: it dismisses its popup, fetches the notification list
 * for that child and hands one entry to Utility.handleItemClick.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.ms.engage.Cache.EngageNotification;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;

/**
 * Implementation of OnClickListener for handling clicks on items in the adapter.
 */
public final class ChildClickListener implements View.OnClickListener {
    public final int action;
    public final int groupPosition;
    public final int childPosition;
    /**
     * Held as the common base type and cast in onClick according to action, so an action paired
     * with the other adapter type throws ClassCastException on click.
     */
    public final BaseExpandableListAdapter adapter;

    public ChildClickListener(BaseExpandableListAdapter adapter, int groupPosition, int childPosition, int action) {
        this.action = action;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {

        switch (this.action) {
            case 0:
                ((CommentListExpandableAdapter) adapter).childClickListener.onChildClick(null, view, groupPosition, childPosition, childPosition);
                break;
            case 1:
                ((CommentListExpandableAdapter) adapter).childClickListener.onChildClick(null, view, groupPosition, childPosition, childPosition);
                break;
            default:
                NotificationsListExpandableAdapter notificationsListExpandableAdapter = (NotificationsListExpandableAdapter) adapter;
                // The popup is closed before the item is handled, and a null popup is skipped.
                if (notificationsListExpandableAdapter.popupWindow != null)
                    notificationsListExpandableAdapter.popupWindow.dismiss();
                // For this adapter a child is a list of notifications, and the entry is picked
                // with childPosition again; for example, group 0 and child 2 hand nObj.get(2) to
                // the handler.
                ArrayList<EngageNotification> nObj = notificationsListExpandableAdapter.getChild(groupPosition, childPosition);
                // A null or empty list makes the click do nothing beyond closing the popup.
                if (nObj != null && nObj.size() > 0)
                    Utility.handleItemClick(nObj.get(childPosition), notificationsListExpandableAdapter.context);
                break;
        }
    }
}
