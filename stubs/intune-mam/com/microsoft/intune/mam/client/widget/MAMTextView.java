// Stand-in for the Intune App SDK (not served here): managed android.widget.TextView.
package com.microsoft.intune.mam.client.widget;

import android.content.Context;
import android.widget.TextView;

public class MAMTextView extends TextView {

    public MAMTextView(Context context) {
        super(context);
    }
}
