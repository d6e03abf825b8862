/*
 * Makes a rounded-background span in the feed details view clickable, driven by a FeedActions
 * object. If the actions report users still remaining, a tap opens the approval-users list.
 * Otherwise it resolves the colleague id stored under userKey and opens either the self profile or
 * the colleague profile screen, depending on whether that id equals Engage.felixId.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.ms.engage.Engage;
import com.ms.engage.model.FeedActions;

public final class FeedProfileLinkSpan extends FeedDetailsView.ClickableRoundedBackgroundSpan {
    public final FeedActions actions;
    public final String userKey;
    public final FeedDetailsView detailsView;

    public FeedProfileLinkSpan(FeedDetailsView detailsView, int color, FeedActions actions, String userKey) {
        // This qualified superclass call is required because the span base class is an inner class
        // of FeedDetailsView.
        detailsView.super(color);
        this.actions = actions;
        this.userKey = userKey;
        this.detailsView = detailsView;
    }

    @Override
    public void onClick(@NonNull View view) {
        super.onClick(view);
        // getRemainingToUserCount decides between the list and a single profile. Any value above
        // zero goes to the approval list.
        if (actions.getRemainingToUserCount() > 0) {
            FeedDetailsView.openApprovalUsersList(detailsView);
        } else {
            Intent intent;
            if (actions.getColleagues().get(userKey).equalsIgnoreCase(Engage.felixId))
                intent = new Intent((Context) detailsView.activityRef.get(), SelfProfileView.class);
            else
                intent = new Intent((Context) detailsView.activityRef.get(), ColleagueProfileView.class);

            // The same map entry that chose the screen is passed as the felixId extra, together
            // with tab 1 and the FROM_LINK marker.
            intent.putExtra("felixId", actions.getColleagues().get(userKey));
            intent.putExtra("currentTabNumber", 1);
            intent.putExtra("FROM_LINK", true);
            detailsView.isActivityPerformed = true;
            detailsView.startActivity(intent);
        }
    }
}
