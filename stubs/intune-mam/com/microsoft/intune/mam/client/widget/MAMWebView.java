// Stand-in for the Intune App SDK (not served here): managed android.webkit.WebView.
package com.microsoft.intune.mam.client.widget;

import android.content.Context;
import android.webkit.WebView;

public class MAMWebView extends WebView {

    public MAMWebView(Context context) {
        super(context);
    }
}
