package com.ms.engage.ui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.ms.engage.R;

/**
 * Ends the collapse animation of the bottom audio player: the player view leaves its parent and
 * the bottom navigation no longer sits below it.
 */
public final class PlayerCollapseListener implements Animation.AnimationListener {

    public final BaseActivity activity;
    public final RelativeLayout parent;
    public final View playerView;

    public PlayerCollapseListener(BaseActivity activity, RelativeLayout parent, View playerView) {
        this.activity = activity;
        this.parent = parent;
        this.playerView = playerView;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        parent.removeView(playerView);
        View bottomNavigation = parent.findViewById(R.id.bottom_navigation);
        if (bottomNavigation != null && bottomNavigation.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomNavigation.getLayoutParams();
            params.removeRule(RelativeLayout.BELOW);
            bottomNavigation.setLayoutParams(params);
        }
        activity.refreshBottomBarUi();
        activity.updateBottomBarLayout();
    }
}
