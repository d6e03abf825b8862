// Stand-in for the Intune App SDK (not served here): managed android.widget.PopupMenu.
package com.microsoft.intune.mam.client.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

public class MAMPopupMenu extends PopupMenu {

    public MAMPopupMenu(Context context, View anchor) {
        super(context, anchor);
    }

    public MAMPopupMenu(Context context, View anchor, int gravity) {
        super(context, anchor, gravity);
    }

    public MAMPopupMenu(Context context, View anchor, int gravity, int popupStyleAttr, int popupStyleRes) {
        super(context, anchor, gravity, popupStyleAttr, popupStyleRes);
    }
}
