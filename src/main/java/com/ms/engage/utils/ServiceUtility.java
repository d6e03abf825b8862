package com.ms.engage.utils;

import android.content.Context;

/** Holds the application context for the push service's helpers, set when the service starts. */
public class ServiceUtility {

    private static final ServiceUtility INSTANCE = new ServiceUtility();

    private Context context;

    public static ServiceUtility getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
