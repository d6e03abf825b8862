package com.ms.engage.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.ms.engage.invitecontacts.ViewSetupTask;

import java.lang.ref.WeakReference;

/**
 * The Google Apps sign-up page of a domain (extra "domain"): a web view the setup task (type 1)
 * prepares and posts the domain's /gapps page into.
 */
public class GAppsWebView extends BaseActivity {

    public static WeakReference<GAppsWebView> instanceRef;

    public WebView webView;
    public String domain = "";

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        instanceRef = new WeakReference<>(this);
        if (getIntent().getExtras() != null) {
            domain = getIntent().getExtras().getString("domain", "");
        }
        webView = new WebView(this);
        new ViewSetupTask(this, 1).execute();
    }
}
