package com.ms.engage.ui;

import android.app.Activity;

/**
 * Hands MAWebViewClient the screen it serves.
 */
public final class MAWebViewHost {
    public final Activity activity;

    public MAWebViewHost(Activity activity) {
        this.activity = activity;
    }
}
