package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import com.ms.engage.ui.trackers.TrackerDetailsWebView;
import com.ms.engage.R;
import com.ms.engage.Engage;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToolBar;

import java.lang.ref.WeakReference;

/**
 * In-app browser for the domain's own pages (dashboard, custom landing URL, search, tracker
 * views, shortcut apps) signed in with the session cookie. BaseWebViewClient decides per link
 * whether it stays here, opens an app screen, or leaves for another app.
 * Extras: url, headertitle, showHeaderBar, feed_id, fromFallBack, forceOpenURL (always keep the
 * page here), forceHeaderBack, isLiveEvent, fromEPA, key, from_side_navigation (the screen is a
 * menu entry: bottom bar and menu), fromSearch.
 */
public class BaseWebView extends EngageBaseActivity {

    /** The last page shown was the dashboard of the side menu. */
    public static boolean isdashboard = false;

    public WeakReference<Activity> activityRef;
    /** The screen as a context, for the client certificate lookups of its web view client. */
    public WeakReference<Context> contextRef;
    public WebView mWebView;
    public ProgressBar progressBar;
    public MAToolBar headerBar;
    public String baseURL = "";
    public String originalUrl = "";
    public String lastPageUrl = "";
    public String key = "";
    public String feedID = "";
    public String headerTitle = "";
    public boolean loadInWebView;
    public boolean keepInWebView;
    public boolean allowWebViewNavigation = true;
    public boolean openOnHttpError;
    public boolean hasPageError;
    public boolean isLiveEvent;
    public boolean isLHSMenu;
    public boolean fromSearch;
    public boolean fromFallBack;
    public ActivityResultLauncher<Intent> trackerFormLauncher;

    /** Loads the page again, as after a form opened from it was sent. */
    public void refreshWebView() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        activityRef = new WeakReference<>(this);
        contextRef = new WeakReference<>(this);
        trackerFormLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (mWebView != null) {
                mWebView.reload();
            }
        });
        readIntent(getIntent() == null ? null : getIntent().getExtras());

        View content = buildLayout();
        if (isLHSMenu || fromCustomLanding) {
            setMenuDrawer(content);
        } else {
            setContentView(content);
        }
        headerBar = new MAToolBar(this, findViewById(R.id.headerbar));
        boolean showHeaderBar = getIntent() == null || getIntent().getBooleanExtra("showHeaderBar", true);
        headerBar.setActivityName(headerTitle, this, !isLHSMenu || getIntent().getBooleanExtra("forceHeaderBack", false));
        if (!showHeaderBar) {
            headerBar.hide();
        }
        setupWebView();
        loadPage(baseURL);
    }

    private void readIntent(Bundle extras) {
        if (extras == null) {
            return;
        }
        baseURL = extras.getString("url", "");
        originalUrl = baseURL;
        headerTitle = extras.getString("headertitle", "");
        feedID = extras.getString("feed_id", "");
        key = extras.getString("key", "");
        fromFallBack = extras.getBoolean("fromFallBack", false);
        keepInWebView = extras.getBoolean("forceOpenURL", false);
        isLiveEvent = extras.getBoolean("isLiveEvent", false);
        isLHSMenu = extras.getBoolean("from_side_navigation", false);
        fromSearch = extras.getBoolean("fromSearch", false);
        if (!baseURL.isEmpty() && !baseURL.startsWith("http")) {
            baseURL = "https://" + baseURL;
        }
    }

    private View buildLayout() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerbar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mWebView = new WebView(this);
        root.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        mWebView.setWebViewClient(new BaseWebViewClient(this, settings));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        // The domain's pages are opened signed in, with this session's cookie.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        if (Engage.domain != null && Engage.url != null) {
            cookieManager.setCookie("https://" + Engage.domain + "." + Engage.url, Utility.getCookie());
        }
    }

    public void loadPage(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        hasPageError = false;
        lastPageUrl = url;
        mWebView.loadUrl(url);
    }

    /**
     * A domain page asked for the identity provider's sign-in: the web session has ended. The
     * page stops and the app's own session is checked (and renewed) with the provider.
     */
    public static boolean handleOktaUrl(BaseWebView webView) {
        webView.mWebView.stopLoading();
        SharedPreferences preferences = PulsePreferencesUtility.INSTANCE.get(webView);
        webView.handleOktaSessionLogin(preferences, 0);
        return true;
    }

    /** Opens a tracker link: its view in the tracker details screen. */
    public void handleTrackerUrl(String url, boolean isSharedUrl) {
        Intent intent = new Intent(this, TrackerDetailsWebView.class);
        intent.putExtra("url", KUtility.INSTANCE.converTrackerURL(url));
        intent.putExtra("headertitle", headerTitle);
        intent.putExtra("isShared", isSharedUrl);
        isActivityPerformed = true;
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack() && !isLHSMenu) {
            mWebView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isActivityPerformed = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMAMDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onMAMDestroy();
    }
}
