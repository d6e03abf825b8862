package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.R;

/**
 * Delayed steps of ColleagueProfileView. kind 0: after a failed profile fetch, the loader goes
 * away, and the screen closes when it has no colleague to show. kind 1: the learn tab opens (the
 * screen was started with "openLearnModule"), once the info tab has settled.
 */
public final class ProfileDelayedTask implements Runnable {
    public final ColleagueProfileView profileView;
    public final int kind;

    public ProfileDelayedTask(ColleagueProfileView profileView, int kind) {
        this.profileView = profileView;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (profileView.isFinishing()) {
            return;
        }
        if (kind == 0) {
            View loader = profileView.findViewById(R.id.loader_layout);
            if (loader != null) {
                loader.setVisibility(View.GONE);
            }
            if (profileView.colleague == null) {
                profileView.markActivityAsPerformed();
                profileView.finish();
            }
        } else {
            profileView.selectedTabIndex = profileView.tabLabels.indexOf(ConfigurationCache.LearnsLabel);
            profileView.showLearnTab();
        }
    }
}
