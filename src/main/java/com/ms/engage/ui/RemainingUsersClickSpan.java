package com.ms.engage.ui;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * The "+N others" part of a user list in a feed detail: a tap opens every user of the approval list.
 */
public final class RemainingUsersClickSpan extends FeedDetailsView.ClickableRoundedBackgroundSpan {
    public final FeedDetailsView detailsView;

    public RemainingUsersClickSpan(FeedDetailsView detailsView, int color) {
        // Qualified super call: the base span is an inner class of FeedDetailsView.
        detailsView.super(color);
        this.detailsView = detailsView;
    }

    @Override
    public void onClick(@NonNull View view) {
        super.onClick(view);
        FeedDetailsView.openApprovalUsersList(detailsView);
    }
}
