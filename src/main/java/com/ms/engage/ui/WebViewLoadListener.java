package com.ms.engage.ui;

import android.view.View;
import android.webkit.WebView;

import com.ms.engage.widget.CustomWebView;

/**
 * Told when the HTML content of a post has loaded in its web view. Kind 13 is a feed detail's
 * post body: the loaded page is shown (its loading indicator is hidden by the web view).
 */
public final class WebViewLoadListener implements CustomWebView.FeedWebListener {

    public final CustomWebView webView;
    public final int kind;

    public WebViewLoadListener(CustomWebView webView, int kind) {
        this.webView = webView;
        this.kind = kind;
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        webView.setVisibility(View.VISIBLE);
    }
}
