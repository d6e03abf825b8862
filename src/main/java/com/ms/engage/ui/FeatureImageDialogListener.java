package com.ms.engage.ui;

import android.content.DialogInterface;

/**
 * The "go on without a featured image" button of ShareScreen's featured image prompt (kind 0 an
 * alert sent now, 1 a post to everyone, 2 a scheduled post): the post is sent as it is.
 */
public final class FeatureImageDialogListener implements DialogInterface.OnClickListener {

    public final ShareScreen screen;
    public final String text;
    public final int kind;

    public FeatureImageDialogListener(ShareScreen screen, String text, int kind) {
        this.screen = screen;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        screen.submitShare(text);
    }
}
