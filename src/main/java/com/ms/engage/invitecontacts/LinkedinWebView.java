package com.ms.engage.invitecontacts;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.ms.engage.ui.BaseActivity;

/**
 * Stand-in: importing colleagues from LinkedIn needs LinkedIn's sign-in service, which this build
 * does not carry. The screen is the web view the sign-in task prepares (ViewSetupTask type 0:
 * cookies and stored LinkedIn credentials cleared, JavaScript on, the view shown); no LinkedIn
 * page is opened and no contacts come back.
 */
public class LinkedinWebView extends BaseActivity {

    public WebView webView;
    public Context context;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        context = this;
        webView = new WebView(this);
        new ViewSetupTask(this, 0).execute();
    }
}
