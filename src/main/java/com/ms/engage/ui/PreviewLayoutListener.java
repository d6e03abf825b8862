package com.ms.engage.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ms.engage.utils.UiUtility;

/**
 * Layout changes of the attachment preview with a grid of items: while the keyboard is up (the
 * visible part of the screen is much shorter than the screen), the grid gives its room to the
 * caption; it shows again once the keyboard is down.
 */
public final class PreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final AttachmentPreviewActivity activity;

    public PreviewLayoutListener(AttachmentPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        View root = activity.rootLayout;
        if (root == null || activity.mediaGrid == null) {
            return;
        }
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int hidden = root.getRootView().getHeight() - visible.height();
        boolean keyboardShown = hidden > UiUtility.dpToPx(activity, 150);
        int visibility = keyboardShown ? View.GONE : View.VISIBLE;
        if (activity.mediaGrid.getVisibility() != visibility) {
            activity.mediaGrid.setVisibility(visibility);
        }
    }
}
