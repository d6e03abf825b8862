package com.ms.engage.model;

import android.view.View;

/** The press animations of CommonHelper.kt under a class name, for Java callers. */
public final class ViewAnimationHelper {

    private ViewAnimationHelper() {
    }

    public static void startViewAnimation(float nextFloat, float prevFloat, View view) {
        CommonHelperKt.startViewAnimation(nextFloat, prevFloat, view);
    }

    public static int startViewAnimationAndGetId(float nextFloat, float prevFloat, View view) {
        return CommonHelperKt.startViewAnimationAndGetId(nextFloat, prevFloat, view);
    }
}
