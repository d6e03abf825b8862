package com.ms.engage.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ms.engage.invitecontacts.ViewSetupTask;

/** The Google Apps sign-up screen's web client ({@link GAppsWebView}): its pages open inside the view. */
public class GAppsWebViewClient extends WebViewClient {

    public final ViewSetupTask owner;

    public GAppsWebViewClient(ViewSetupTask owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
