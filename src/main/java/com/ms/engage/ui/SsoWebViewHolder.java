package com.ms.engage.ui;

import android.webkit.CookieManager;

/**
 * What SsoWebViewClient works on: the sign-on screen and the cookie store it reads the session
 * from.
 */
public final class SsoWebViewHolder {
    public final SSOAppsWebView activity;
    /** The same sign-on screen, under the name the client certificate callback reads it by. */
    public final SSOAppsWebView host;
    public final CookieManager cookieManager;

    public SsoWebViewHolder(SSOAppsWebView activity, CookieManager cookieManager) {
        this.activity = activity;
        this.host = activity;
        this.cookieManager = cookieManager;
    }
}
