package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the screen-wide background of a popup. Kind 5: the docs screen's folder path popup
 * closes when the background around its list is touched.
 */
public final class PopupTouchListener implements View.OnTouchListener {
    public final DocsBaseActivity activity;
    public final int kind;

    public PopupTouchListener(DocsBaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && activity.folderHierarchyPopup != null
                && activity.folderHierarchyPopup.isShowing()) {
            activity.folderHierarchyPopup.dismiss();
            return true;
        }
        return false;
    }
}
