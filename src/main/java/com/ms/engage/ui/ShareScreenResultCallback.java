package com.ms.engage.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * The results of ShareScreen's three activity launchers, handed to the screen's result handling
 * under the request code each launcher stands for: kind 0 (resultLauncher) a document picked in
 * the docs browser (100), kind 1 (pickerLauncher) the team members picked for an award (112),
 * kind 2 (previewLauncher) the return from a post's preview (ALERT_PREVIEW).
 */
public final class ShareScreenResultCallback implements ActivityResultCallback<ActivityResult> {

    public final ShareScreen screen;
    public final int kind;

    public ShareScreenResultCallback(ShareScreen screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        int requestCode = kind == 0 ? 100 : kind == 1 ? 112 : ShareScreen.ALERT_PREVIEW;
        screen.onMAMActivityResult(requestCode, result.getResultCode(), result.getData());
    }
}
