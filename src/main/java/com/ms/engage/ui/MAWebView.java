/*
 * Shows one web address in an in-app WebView under a header bar, or hands it to a browser tab and
 * closes at once. onMAMCreate reads the extras, puts a scheme on bare addresses, builds the
 * toolbar, spinner and WebView in code, and loads the page. For the signed-in domain it sets the
 * session cookie first. onMAMResume reloads when isRefresh asks for it, but skips the first resume
 * after creation, and the back key walks the page history before it leaves the screen.
 */
package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;

import com.ms.engage.R;
import com.ms.engage.Engage;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToolBar;

/**
 * A plain page viewer (links from messages, help pages, external URLs). Only the given page is
 * shown here; other links open in the browser unless forceOpen keeps them here.
 * Extras: url, title, showHeaderBar, openCustomTab (show in a browser tab instead), forceOpen,
 * isRefresh (reload the page each time the screen comes back), fromAIHelper.
 */
public class MAWebView extends EngageBaseActivity {

    public WebView webView;
    public View loadingIndicator;
    public String baseUrl = "";
    public boolean loadLinksInWebView;
    private boolean reloadOnResume;
    private boolean firstResume = true;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        baseUrl = extras == null ? "" : extras.getString("url", "");
        if (!baseUrl.isEmpty() && !baseUrl.contains("://")) {
            baseUrl = "https://" + baseUrl;
        }
        // The browser-tab path returns before any view is built, so webView stays null on this
        // path.
        if (extras != null && extras.getBoolean("openCustomTab", false) && !baseUrl.isEmpty()) {
            new CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(baseUrl));
            isActivityPerformed = true;
            finish();
            return;
        }
        loadLinksInWebView = extras != null && extras.getBoolean("forceOpen", false);
        reloadOnResume = extras != null && extras.getBoolean("isRefresh", false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerbar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        loadingIndicator = progressBar;
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new WebView(this);
        // Zero height with weight 1 lets the WebView fill all the space left below the toolbar and
        // the spinner.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        MAToolBar headerBar = new MAToolBar(this, toolbar);
        headerBar.setActivityName(extras == null ? "" : extras.getString("title", ""), this, true);
        if (extras != null && !extras.getBoolean("showHeaderBar", true)) {
            headerBar.hide();
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new MAWebViewClient(new MAWebViewHost(this)));
        // Pages of the signed-in domain open with the session.
        if (Engage.domain != null && baseUrl.contains(Engage.domain + "." + Engage.url)) {
            CookieManager.getInstance().setCookie("https://" + Engage.domain + "." + Engage.url, Utility.getCookie());
        }
        // Loading comes after the cookie is set, so the first request for a page of the signed-in
        // domain already carries the session.
        webView.loadUrl(baseUrl);
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        // firstResume skips the resume that follows onMAMCreate, where the page has only just
        // started loading; only later returns to the screen trigger a reload.
        if (reloadOnResume && !firstResume && webView != null) {
            webView.reload();
        }
        firstResume = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history; the key reaches the base class and
        // closes the screen only when there is no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isActivityPerformed = true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
