package com.ms.engage.ui;

import android.webkit.CookieManager;

/**
 * What SsoWebViewClient works on: the sign-on screen and the cookie store it reads the session
 * from.
 */
public final class SsoWebViewHolder {
    public final SSOAppsWebView activity;
    public final CookieManager cookieManager;

    public SsoWebViewHolder(SSOAppsWebView activity, CookieManager cookieManager) {
        this.activity = activity;
        this.cookieManager = cookieManager;
    }
}
