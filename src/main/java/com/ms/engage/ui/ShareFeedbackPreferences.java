/*
 * Shows a toolbar above a container that hosts ShareFeedbackPreferencesFragment. The layout is
 * built in code, and the toolbar title comes from MAToolBar.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.ms.engage.widget.MAToolBar;

/**
 * The share and feedback screen of the settings: its header over the list of send feedback, rate
 * the app, write a review and tell a friend (ShareFeedbackPreferencesFragment).
 */
public class ShareFeedbackPreferences extends BaseActivity {

    public MAToolBar uiHelper;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction needs the container to have an id.
        container.setId(View.generateViewId());
        // A height of 0 with weight 1 lets the container fill whatever space the toolbar leaves.
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        uiHelper = new MAToolBar(this, toolbar);
        uiHelper.setActivityName(getString(com.ms.engage.R.string.str_feedback), this, true);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(container.getId(), new ShareFeedbackPreferencesFragment(),
                    ShareFeedbackPreferencesFragment.TAG).commit();
        }
    }
}
