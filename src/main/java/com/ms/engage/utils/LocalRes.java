package com.ms.engage.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * The Resources the app's screens read through (ChiefHubApp.getLocalResObject). It shares the
 * implementation (assets, display metrics, configuration) and the class loader of the resources it
 * wraps, so drawables and fonts inflate as they do through those.
 */
public class LocalRes extends Resources {

    public LocalRes(Resources resources, Context context) {
        super(resources.getClassLoader());
        setImpl(resources.getImpl());
    }
}
