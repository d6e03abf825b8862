/*
 * Sends a click on a row of the comment expandable list to one of the adapter's two listeners.
 * Which listener gets it depends on whether the row is a group header, and the positions are fixed
 * when the listener is built.
 */
package com.ms.engage.ui;

import android.view.View;

public final class CommentClickListener implements View.OnClickListener {
    public final boolean isGroup;
    public final int childPosition;
    public final int groupPosition;
    public final CommentListExpandableAdapter adapter;

    public CommentClickListener(CommentListExpandableAdapter commentListExpandableAdapter, boolean isGroup, int childPosition, int groupPosition) {
        this.isGroup = isGroup;
        this.childPosition = childPosition;
        this.groupPosition = groupPosition;
        this.adapter = commentListExpandableAdapter;
    }

    @Override
    public void onClick(View v) {
        if (isGroup) {
            // Group clicks report childPosition as the position and look up its id through
            // getGroupId.
            adapter.itemClickListener.onItemClick(null, v, childPosition,adapter.getGroupId(childPosition));
        } else {
            adapter.childClickListener.onChildClick(null, v,groupPosition, childPosition, childPosition);
        }
    }
}
