/*
 * Forwards a click on a comment row element to the adapter's shared item click listener, passing
 * the row position and its adapter item id.
 */
package com.ms.engage.ui;

import android.view.View;

public final class CommentActionListener implements View.OnClickListener
{
    public final int position;
    public final int type;
    public final CommentsListAdapter adapter;


    public CommentActionListener(final CommentsListAdapter paramCommentsListActivity, final int paramInt1, final int paramInt2)
    {
        this.type = paramInt2;
        this.position = paramInt1;
        this.adapter = paramCommentsListActivity;
    }

    @Override
    public final void onClick(final View paramView)
    {
        // Every branch, default included, makes the same onItemClick call with a null AdapterView,
        // so the type given to the constructor does not change the outcome;
        // adapter.itemClickListener must be set before any click arrives.
        switch (this.type)
        {
            default:
                final CommentsListAdapter adapter = this.adapter;
                adapter.itemClickListener.onItemClick(null, paramView, this.position, adapter.getItemId(position));
                return;
            case 1:
                final CommentsListAdapter adapter1 = this.adapter;
                adapter1.itemClickListener.onItemClick(null, paramView, this.position, adapter1.getItemId(position));
                return;
            case 2:
                final CommentsListAdapter adapter2 = this.adapter;
                adapter2.itemClickListener.onItemClick(null, paramView, this.position, adapter2.getItemId(position));
                return;
            case 3:
                final CommentsListAdapter adapter3 = this.adapter;
                adapter3.itemClickListener.onItemClick(null, paramView, this.position, adapter3.getItemId(position));
        }
    }
}
