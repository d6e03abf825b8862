package com.ms.engage.ui;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ms.engage.utils.Utility;

/**
 * The special message options sheet of MAComposeScreen: the keyboard goes away while the sheet is
 * open.
 */
public final class SpecialMessageSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final MAComposeScreen screen;

    public SpecialMessageSheetCallback(MAComposeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            Utility.hideKeyboard(screen);
        }
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
    }
}
