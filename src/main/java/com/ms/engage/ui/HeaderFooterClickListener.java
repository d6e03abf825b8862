package com.ms.engage.ui;

import android.view.View;

/**
 * A tap on the "more comments" row (kind 0 above the comments, 1 below): the spinner shows and
 * the screen loads the next comments.
 */
public final class HeaderFooterClickListener implements View.OnClickListener {

    public final CommentListExpandableRecyclerAdapter adapter;
    public final HeaderFooterViewHolder holder;
    public final int kind;

    public HeaderFooterClickListener(CommentListExpandableRecyclerAdapter adapter, HeaderFooterViewHolder holder, int kind) {
        this.adapter = adapter;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (holder.loadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        holder.loadingView.setVisibility(View.VISIBLE);
        holder.moreView.setVisibility(View.GONE);
        if (adapter.loadMoreListener != null) {
            adapter.loadMoreListener.onLoadMore();
        }
    }
}
