/*
 * Runs when a notification row's fade-out ends. It takes the group and child index from the
 * GroupChildClickListener, removes that entry from the list the adapter's getChild returns, drops
 * it from Cache and redraws.
 */
package com.ms.engage.ui;

import android.view.animation.Animation;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageNotification;

import java.util.ArrayList;

/**
 * Once a notification row has faded out (GroupChildClickListener), the notification is removed
 * from its group and consumed, and the popup's list redraws.
 */
public final class NotificationFadeOutListener implements Animation.AnimationListener {
    public final GroupChildClickListener clickListener;

    public NotificationFadeOutListener(GroupChildClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        NotificationsListExpandableAdapter adapter = clickListener.adapter;
        ArrayList<EngageNotification> group = adapter.getChild(clickListener.groupPosition, clickListener.childIndex);
        // A stale index, for a list that is already shorter, removes nothing, but the redraw below
        // still runs.
        if (clickListener.childIndex < group.size()) {
            EngageNotification notification = group.remove(clickListener.childIndex);
            Cache.getInstance().removeEngageNotification(notification);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
