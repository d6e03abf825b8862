package com.ms.engage.ui;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Kind 17: back from the mentions of MAComposeScreen's conversation; when something was done
 * there, the message list redraws.
 */
public final class ComposeResultCallback implements ActivityResultCallback<ActivityResult> {

    public final MAComposeScreen screen;
    public final int kind;

    public ComposeResultCallback(MAComposeScreen screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        screen.isNewScreenOpened = false;
        if (result.getResultCode() == Activity.RESULT_OK && screen.adapter != null) {
            screen.adapter.notifyDataSetChanged();
        }
    }
}
