package com.ms.engage.ui;

import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.annotation.RequiresApi;

/**
 * Registers a screen's handler for the system back gesture (API 33 and later).
 */
public final class BackInvokedHelper {

    private BackInvokedHelper() {
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    public static void register(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }
}
