/*
 * Forwards a click to the comment adapter's child click listener. Instead of the clicked view, it
 * passes a view rebuilt through getChildView from the stored convert view and parent, and it uses
 * the child position as the id.
 */
package com.ms.engage.ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * Implementation of OnClickListener for handling clicks on items in the adapter.
 */
public final class ChildViewClickListener implements View.OnClickListener {
    public final int groupPosition;
    public final int childPosition;
    public final View convertView;
    public final ViewGroup parent;
    public final CommentListExpandableAdapter adapter;

    public ChildViewClickListener(CommentListExpandableAdapter adapter, int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.convertView = convertView;
        this.parent = parent;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // isLastChild is passed as false whatever the child's real place in its group.
        adapter.childClickListener.onChildClick(null, adapter.getChildView(groupPosition, childPosition, false, convertView, parent), groupPosition, childPosition, childPosition);
    }
}
