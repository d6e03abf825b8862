package com.ms.engage.invitecontacts;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The LinkedIn sign-in screen's web client (see {@link LinkedinWebView}, a stand-in): pages open
 * inside the view.
 */
public class LinkedinWebViewClient extends WebViewClient {

    private final ViewSetupTask task;

    public LinkedinWebViewClient(ViewSetupTask task) {
        this.task = task;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
