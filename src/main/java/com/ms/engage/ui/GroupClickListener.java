/*
 * Forwards a click on a row to the owning adapter's item click listener, rebuilding the row
 * through the adapter first. Action 0 expects a CommentListExpandableAdapter and uses getGroupView
 * and getGroupId. Any other action expects a CommentsListAdapter and uses getView and getItemId.
 */
package com.ms.engage.ui;

import android.view.View;
import android.view.ViewGroup;

public final class GroupClickListener implements View.OnClickListener {
    public final int action;
    public final int position;
    public final View convertView;
    public final ViewGroup parent;
    /**
     * Typed as Object because it holds either adapter; pairing an action with the wrong adapter
     * throws ClassCastException on click.
     */
    public final Object adapter;

    public GroupClickListener(Object caller, int position, View convertView, ViewGroup parent, int action) {
        this.action = action;
        this.position = position;
        this.convertView = convertView;
        this.parent = parent;
        this.adapter = caller;
    }

    @Override
    public void onClick(View view) {

        switch (this.action) {
            case 0:
                CommentListExpandableAdapter commentListExpandableAdapter = (CommentListExpandableAdapter) adapter;
                // isExpanded is passed as false whatever the group's real state, and the
                // AdapterView argument is null.
                commentListExpandableAdapter.itemClickListener.onItemClick(null, commentListExpandableAdapter.getGroupView(position, false, convertView, parent), position, commentListExpandableAdapter.getGroupId(position));
                break;
            default:
                CommentsListAdapter commentsListAdapter = (CommentsListAdapter) adapter;
                commentsListAdapter.itemClickListener.onItemClick(null, commentsListAdapter.getView(position, convertView, parent), position, commentsListAdapter.getItemId(position));
                break;
        }
    }
}
