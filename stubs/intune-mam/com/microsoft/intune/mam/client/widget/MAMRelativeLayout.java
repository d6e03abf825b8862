// Stand-in for the Intune App SDK (not served here): managed android.widget.RelativeLayout.
package com.microsoft.intune.mam.client.widget;

import android.content.Context;
import android.widget.RelativeLayout;

public class MAMRelativeLayout extends RelativeLayout {

    public MAMRelativeLayout(Context context) {
        super(context);
    }
}
