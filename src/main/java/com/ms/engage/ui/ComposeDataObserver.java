package com.ms.engage.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * Main-thread handlers of MAComposeScreen. Kind 1 (recordHandler): a recording that failed to
 * start or was too short to send puts the recording controls back. Kind 0 (dataObserver): the
 * messages changed, so the list redraws.
 */
public final class ComposeDataObserver extends Handler {

    public final MAComposeScreen screen;
    public final int kind;

    public ComposeDataObserver(MAComposeScreen screen, int kind) {
        super(Looper.getMainLooper());
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        if (kind == 1) {
            screen.resetRecordingViews();
        } else if (screen.adapter != null) {
            screen.adapter.notifyDataSetChanged();
        }
    }
}
