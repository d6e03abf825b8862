package com.ms.engage.ui;

import android.widget.PopupWindow;

/**
 * Kind 0: the docs screen's folder path popup closed; the screen forgets it, so the title tap opens
 * a new one.
 */
public final class HierarchyDismissListener implements PopupWindow.OnDismissListener {
    public final DocsBaseActivity activity;
    public final int kind;

    public HierarchyDismissListener(DocsBaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onDismiss() {
        activity.folderHierarchyPopup = null;
    }
}
