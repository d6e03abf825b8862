/*
 * Makes a rounded-background span in the feed details view clickable. When its count is positive,
 * a tap opens the excluded-users list. Otherwise the tap looks up a colleague id in the colleagues
 * map under userKey and opens a profile screen for that id. The self-profile screen is used when
 * the id matches Engage.felixId, and the colleague profile screen is used for any other id.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.ms.engage.Engage;

import java.util.HashMap;

public final class FeedOverflowLinkSpan extends FeedDetailsView.ClickableRoundedBackgroundSpan {
    public final int count;
    public final HashMap colleagues;
    public final String userKey;
    public final FeedDetailsView detailsView;

    public FeedOverflowLinkSpan(FeedDetailsView detailsView, int backgroundColor, int count, HashMap colleagues, String userKey) {
        // ClickableRoundedBackgroundSpan is an inner class of FeedDetailsView, so its constructor
        // needs an enclosing instance, which the qualified detailsView.super call supplies.
        detailsView.super(backgroundColor);
        this.count = count;
        this.colleagues = colleagues;
        this.userKey = userKey;
        this.detailsView = detailsView;
    }

    @Override
    public void onClick(@NonNull View view) {
        super.onClick(view);
        // A positive count means this span stands for a group of users rather than one person, so
        // the tap shows the list instead of opening a profile.
        if (count > 0) {
            FeedDetailsView.openExcludedUsersList(detailsView);
        } else {
            Intent intent;
            // The map must hold a String under userKey, because the cast and the case-insensitive
            // comparison both run on that entry.
            if (((String) colleagues.get(userKey)).equalsIgnoreCase(Engage.felixId))
                intent = new Intent((Context) detailsView.activityRef.get(), SelfProfileView.class);
            else
                intent = new Intent((Context) detailsView.activityRef.get(), ColleagueProfileView.class);

            intent.putExtra("felixId", (String)colleagues.get(userKey));
            intent.putExtra("currentTabNumber", 1);
            intent.putExtra("FROM_LINK", true);
            // The details view is flagged before startActivity, so the flag is already set once
            // the launch begins.
            detailsView.isActivityPerformed = true;
            detailsView.startActivity(intent);
        }
    }
}
