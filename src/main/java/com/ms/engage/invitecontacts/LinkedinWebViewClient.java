package com.ms.engage.invitecontacts;

/*
 * Stand-in web view client of the LinkedIn sign-in screen (an outside sign-in service this
 * project does not rebuild): it keeps every page inside the web view. No token is ever stored.
 */

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class LinkedinWebViewClient extends WebViewClient {

    public final ViewSetupTask owner;

    public LinkedinWebViewClient(ViewSetupTask owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
