package com.ms.engage.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Swipes over the camera screen's preview switch its mode: a swipe to the left goes to video, to
 * the right back to photo. The screen takes the listener off while a capture runs.
 */
public final class TouchOutsideListener implements View.OnTouchListener {

    public final CameraActivity activity;
    private final GestureDetector detector;

    public TouchOutsideListener(CameraActivity activity, Context context) {
        this.activity = activity;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                if (e2.getX() < e1.getX()) {
                    if (CameraActivity.cameraMode != CameraActivity.VIDEO_MODE) activity.setVideoMode();
                } else if (CameraActivity.cameraMode == CameraActivity.VIDEO_MODE) {
                    activity.setPhotoMode();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
