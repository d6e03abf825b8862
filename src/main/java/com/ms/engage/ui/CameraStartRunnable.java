/*
 * Starts video recording on the camera screen. It shows and starts the elapsed-time chronometer,
 * stops any audio playback and locks the screen to its current orientation, then starts the media
 * recorder. Only after the recorder has started is the activity marked as recording and are the
 * controls put into their recording state: camera switch and flash hidden, recording bar shown,
 * capture icon changed. Any exception is caught and printed, so run never throws to its caller.
 */
package com.ms.engage.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;

import com.ms.engage.R;
import com.ms.engage.service.AudioExoService;

public final class CameraStartRunnable implements Runnable {
    public final View anchorView;
    public final CameraActivity cameraActivity;

    public CameraStartRunnable(CameraActivity activity, View view) {
        super();
        this.anchorView = view;
        this.cameraActivity = activity;
    }

    @Override
    public final void run() {
        View view = anchorView;
        CameraActivity activity = cameraActivity;
        try {
            int previousTimeVisibility = activity.recordingTime.getVisibility();
            activity.recordingTime.setVisibility(View.VISIBLE);
            // The base time is taken once, just before the chronometer starts, so the tick
            // listener measures from the same moment the displayed timer does.
            final long base = SystemClock.elapsedRealtime();
            activity.recordingTime.setOnChronometerTickListener(new RecordingTickListener(activity, base));
            activity.recordingTime.start();
            AudioExoService.Companion.stopPlaying(activity._instance.get());
            // The earlier requested orientation is kept so that it can be restored if the recorder
            // fails to start.
            int previousOrientation = activity.getRequestedOrientation();
            // Locking to the current orientation keeps the screen from rotating mid-recording; the
            // top bar is shown only in portrait.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                activity.findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                activity.findViewById(R.id.top_layout).setVisibility(View.GONE);
            }
            // The recorder starts after the UI and orientation are set; if it throws, the timer,
            // its visibility and the orientation are restored and isRecording stays false.
            try {
                activity.mediaRecorder.start();
            } catch (Exception startError) {
                activity.recordingTime.stop();
                activity.recordingTime.setVisibility(previousTimeVisibility);
                activity.setRequestedOrientation(previousOrientation);
                throw startError;
            }
            // This is reached only when start() returned normally, so isRecording is set only for
            // a running recorder.
            activity.isRecording = true;
            activity.switchCameraView.setClickable(false);
            activity.switchCameraView.setVisibility(View.GONE);
            activity.recordingLayout.setVisibility(View.VISIBLE);
            activity.flashImage.setVisibility(View.GONE);
            activity.captureButton.setImageResource(R.drawable.start_record);
            activity.cancelText.setVisibility(View.GONE);
            Rect locationRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
