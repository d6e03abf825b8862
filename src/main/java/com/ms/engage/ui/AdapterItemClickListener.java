/*
 * Forwards a click on a comment-list row to the adapter's item click listener. It passes the
 * clicked view, the stored position and the group id the adapter reports for that position, and
 * the AdapterView argument is always null. Every action value, unknown ones included, makes the
 * same call, so the action field does not change the outcome.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Implementation of OnClickListener for handling clicks on items in the adapter.
 */
public final class AdapterItemClickListener implements View.OnClickListener {
    public final int action;
    public final int position;
    public final CommentListExpandableAdapter adapter;

    /**
     * Position and action are fixed when the listener is built, so a click reports the position
     * the row had at that moment.
     */
    public AdapterItemClickListener(CommentListExpandableAdapter adapter, int position, int action) {
        this.action = action;
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0:
                adapter.itemClickListener.onItemClick(null, view, position, adapter.getGroupId(position));
                break;
            case 1:
                adapter.itemClickListener.onItemClick(null, view, position, adapter.getGroupId(position));
                break;
            case 2:
                adapter.itemClickListener.onItemClick(null, view, position, adapter.getGroupId(position));
                break;
            case 3:
                adapter.itemClickListener.onItemClick(null, view, position, adapter.getGroupId(position));
                break;
            default:
                adapter.itemClickListener.onItemClick(null, view, position, adapter.getGroupId(position));
                break;
        }
    }
}
