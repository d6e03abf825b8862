/*
 * Starts a fade-out on a notification row when it is tapped. The end of the animation is handed to
 * a NotificationFadeOutListener, which is given this listener and so its group, child index and
 * view.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ms.engage.R;

public final class GroupChildClickListener implements View.OnClickListener {
    public final int childIndex;
    public final int groupPosition;
    public final View itemView;
    public final NotificationsListExpandableAdapter adapter;

    public GroupChildClickListener(NotificationsListExpandableAdapter adapter, int childIndex, int groupPosition, View itemView) {
        this.childIndex = childIndex;
        this.groupPosition = groupPosition;
        this.itemView = itemView;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int groupPosition = this.groupPosition;
        NotificationsListExpandableAdapter adapter = this.adapter;
        int childrenCount = adapter.getChildrenCount(groupPosition);
        // The child index is checked against the group's current size, so a row whose index is no
        // longer within the group is ignored.
        if (this.childIndex < childrenCount) {
            Context context = adapter.contextRef.get();
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
            // The 500 ms duration overrides the one in the fade_out resource.
            animation.setDuration(500L);

            itemView.startAnimation(animation);
            animation.setAnimationListener(new NotificationFadeOutListener(this));
        }
    }
}
