package com.ms.engage.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * The Resources the app's screens read through (ChiefHubApp.getLocalResObject). It shares the
 * assets, display metrics and configuration of the resources it wraps.
 */
public class LocalRes extends Resources {

    @SuppressWarnings("deprecation")
    public LocalRes(Resources resources, Context context) {
        super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
    }
}
