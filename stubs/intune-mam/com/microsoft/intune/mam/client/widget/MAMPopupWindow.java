// Stand-in for the Intune App SDK (not served here): managed android.widget.PopupWindow.
package com.microsoft.intune.mam.client.widget;

import android.view.View;
import android.widget.PopupWindow;

public class MAMPopupWindow extends PopupWindow {

    public MAMPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
