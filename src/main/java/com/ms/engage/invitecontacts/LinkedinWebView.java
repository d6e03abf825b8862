package com.ms.engage.invitecontacts;

/*
 * Stand-in for the LinkedIn sign-in web view (an outside sign-in service this project does not
 * rebuild). It runs the same setup as the other sign-in web views (ViewSetupTask type 0: cookies
 * and stored LinkedIn credentials cleared, the web view configured with LinkedinWebViewClient),
 * then shows a plain page saying that LinkedIn sign-in is not available and answers
 * RESULT_CANCELED, so the caller turns the LinkedIn contacts off.
 */

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.ms.engage.ui.BaseActivity;

public class LinkedinWebView extends BaseActivity {

    public static final String STAND_IN_PAGE = "<html><body><p>LinkedIn sign-in is not available in this build.</p></body></html>";

    public WebView webView;
    public Context context;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        context = this;
        webView = new WebView(this);
        webView.loadData(STAND_IN_PAGE, "text/html", "UTF-8");
        setResult(RESULT_CANCELED);
        new ViewSetupTask(this, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            isActivityPerformed = true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
