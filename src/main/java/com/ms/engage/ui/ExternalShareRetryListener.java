package com.ms.engage.ui;

import android.content.DialogInterface;
import android.net.Uri;

import java.util.ArrayList;

/**
 * OK of MAComposeScreen's "the shared content could not be sent" alert: the alert closes and the
 * screen goes back to the app that shared, with the composer's result.
 */
public final class ExternalShareRetryListener implements DialogInterface.OnClickListener {

    public final MAComposeScreen screen;
    public final int composerResult;
    public final String returnIntentAction;
    public final ArrayList<Uri> uris;
    public final boolean fromNotification;

    public ExternalShareRetryListener(MAComposeScreen screen, int composerResult, String returnIntentAction,
                                      ArrayList<Uri> uris, boolean fromNotification) {
        this.screen = screen;
        this.composerResult = composerResult;
        this.returnIntentAction = returnIntentAction;
        this.uris = uris;
        this.fromNotification = fromNotification;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        screen.setResult(composerResult);
        screen.isActivityPerformed = true;
        screen.finish();
    }
}
