package com.ms.engage.ui;

import android.view.SurfaceHolder;

/**
 * The camera screen's preview surface: a surface that goes away while the camera is open stops
 * any recording, so the recorder never writes to a dead surface.
 */
public final class SurfaceCallback implements SurfaceHolder.Callback {

    public final CameraActivity activity;

    public SurfaceCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (activity.isRecording) {
            activity.stopRecordingAndReset();
        }
    }
}
