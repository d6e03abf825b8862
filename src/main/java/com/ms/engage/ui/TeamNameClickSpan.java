/*
 * Rounded clickable team-name span in a feed details view that opens the team's
 * ProjectDetailsView.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ms.engage.model.FeedActions;

public final class TeamNameClickSpan extends FeedDetailsView.ClickableRoundedBackgroundSpan {
    public final FeedActions actions;
    public final String teamKey;
    public final FeedDetailsView detailsView;

    public TeamNameClickSpan(FeedDetailsView feedDetailView, int i, FeedActions feedAction, String str) {
        feedDetailView.super(i);
        this.actions = feedAction;
        this.teamKey = str;
        this.detailsView = feedDetailView;
    }

    @Override
    public final void onClick(View view) {
        super.onClick(view);
        Intent intent = new Intent((Context) this.detailsView.activityRef.get(), ProjectDetailsView.class);
        // The project id is looked up under teamKey in the action's team collection each time the
        // span is tapped, not when it is built.
        intent.putExtra("projectId", this.actions.getTeam().get(this.teamKey));
        intent.putExtra("FROM_LINK", true);
        // The flag is set before starting, as the other link spans here do.
        this.detailsView.isActivityPerformed = true;
        this.detailsView.startActivity(intent);
    }
}
