package com.ms.engage;

/**
 * The build constants the Android build generates for the app; this build writes none, so they
 * stand here. A release build: debug logging stays off.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;

    private BuildConfig() {
    }
}
