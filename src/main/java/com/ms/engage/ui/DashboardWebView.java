package com.ms.engage.ui;

import android.os.Bundle;

/**
 * The domain's dashboard page ("domain_landing_page" O, or the HOME_URL shortcut) as a menu
 * screen: the page in the in-app browser with the bottom bar and menu.
 * Extras as BaseWebView: url, headertitle, from_side_navigation, FromLogin.
 */
public class DashboardWebView extends BaseWebView {

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        if (getIntent() != null && !getIntent().hasExtra("from_side_navigation")) {
            getIntent().putExtra("from_side_navigation", true);
        }
        super.onMAMCreate(savedInstanceState);
        isdashboard = true;
    }
}
