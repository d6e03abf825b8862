package com.ms.engage.ui;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

/**
 * The back handler of a detail screen: on back (gesture, key or the toolbar's up) it stands aside
 * and lets the dispatcher close the screen.
 */
public final class CloseOnBackCallback extends OnBackPressedCallback {
    private final ComponentActivity activity;

    public CloseOnBackCallback(ComponentActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        setEnabled(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
