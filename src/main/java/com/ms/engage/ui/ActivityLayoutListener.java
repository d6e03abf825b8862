package com.ms.engage.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ms.engage.databinding.ActivityBlogSettingBinding;

/**
 * Watches a screen's layout for the keyboard: while it covers more than a quarter of the screen,
 * the bar under the field steps aside (kind 2: FeedDetailsView's bottom navigation; kind 1:
 * BlogSettingFragment's publish button), and comes back once the keyboard is gone.
 */
public final class ActivityLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final Object owner;
    public final int kind;

    public ActivityLayoutListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onGlobalLayout() {
        View root;
        View bar;
        if (kind == 1) {
            ActivityBlogSettingBinding binding = (ActivityBlogSettingBinding) owner;
            root = binding.getRoot();
            bar = binding.publishPostBtn;
        } else {
            FeedDetailsView view = (FeedDetailsView) owner;
            if (view.hideBottomNav) {
                return;
            }
            root = view.getWindow().getDecorView();
            bar = view.bottomNavigationCard;
        }
        if (root == null || bar == null) {
            return;
        }
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int screenHeight = root.getRootView().getHeight();
        boolean keyboardShown = screenHeight - visible.bottom > screenHeight / 4;
        int wanted = keyboardShown ? View.GONE : View.VISIBLE;
        if (bar.getVisibility() != wanted) {
            bar.setVisibility(wanted);
        }
    }
}
