package com.ms.engage.ui;

import android.hardware.Camera;

/**
 * When the camera reports an error, it is released and reopened on the same camera id.
 */
public final class CameraErrorListener implements Camera.ErrorCallback {
    public final int cameraId;
    public final CameraActivity cameraActivity;

    public CameraErrorListener(CameraActivity cameraActivity, int cameraId) {
        super();
        this.cameraId = cameraId;
        this.cameraActivity = cameraActivity;
    }

    @Override
    public final void onError(int error, Camera camera) {
        CameraActivity activity = cameraActivity;
        activity.camera.release();
        try {
            // A failed reopen leaves activity.camera null rather than pointing at the camera that
            // was already released.
            activity.camera = Camera.open(cameraId);
        } catch (Exception ex){
            activity.camera = null;
        }
    }
}
