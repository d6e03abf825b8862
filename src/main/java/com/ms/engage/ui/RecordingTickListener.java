/*
 * Chronometer tick handler for video recording in CameraActivity. Each tick recomputes whole
 * elapsed seconds from baseTime and stores them on the activity. Recording stops once the limit is
 * reached; otherwise the indicator blinks and the elapsed time is shown.
 */
package com.ms.engage.ui;

import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;

import com.ms.engage.utils.Constants;

public final class RecordingTickListener implements Chronometer.OnChronometerTickListener {

    /**
     * Must come from SystemClock.elapsedRealtime(), since each tick subtracts it from that clock.
     */
    public final long baseTime;
    public final CameraActivity activity;

    public RecordingTickListener(CameraActivity activity, long baseTime) {
        this.baseTime = baseTime;
        this.activity = activity;
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        long elapsedMillis = SystemClock.elapsedRealtime() - baseTime;
        activity.recordingStartTime = (elapsedMillis / 1000);
        // Whole seconds are scaled back to milliseconds and compared with three times
        // MAX_DURATION_RECORD, so the check moves in one-second steps.
        if (activity.recordingStartTime * 1000 >= Constants.MAX_DURATION_RECORD * 3) {
            activity.stopVideoRecording();
        } else {
            // blink the recording indicator every second
            if (activity.recordingStartTime % 2 == 0)
                activity.recordingImage.setVisibility(View.VISIBLE);
            else
                activity.recordingImage.setVisibility(View.INVISIBLE);

            // Shows hours as a fixed "00", then minutes and seconds, each padded to two digits;
            // for example, 125 seconds gives 125/60 = 2 and 125%60 = 5, shown as "00:02:05".
            String seconds = String.format("00:%02d", activity.recordingStartTime / 60) + ":";
            seconds += String.format("%02d", activity.recordingStartTime % 60);
            activity.recordingTime.setText(seconds);
        }
    }
}
