/*
 * Timer task that animates a volume icon in ColleagueInfoFragment while its audio plays. Each tick
 * advances the fragment's shared volumeState through three icons. When audio has stopped, or the
 * audio layout is gone, the task resets the icon instead. A TimerTask runs off the UI thread, so
 * every change to the view is posted through runOnUiThread.
 */
package com.ms.engage.ui;

import android.widget.TextView;

import com.ms.engage.R;

import java.util.TimerTask;

public final class VolumeIconAnimTask extends TimerTask {
    public final TextView textView;
    public final ColleagueInfoFragment fragment;

    public VolumeIconAnimTask(ColleagueInfoFragment fragment, TextView textView) {
        this.textView = textView;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // cycle the volume icon while audio is playing, otherwise reset it
        if (fragment.audioLayout != null && fragment.isAudioPlaying) {
            // Cycle: -1 shows the volume-up icon and moves to 1, 1 shows volume-down and moves to
            // 2, and any other state shows the plain volume icon and returns to -1.
            int value = R.string.fad_fa_volume;
            if (fragment.volumeState == -1) {
                fragment.volumeState = 1;
                value = R.string.fad_fa_volume_up;
            } else if (fragment.volumeState == 1) {
                fragment.volumeState = 2;
                value = R.string.fad_fa_volume_down;
            } else {
                fragment.volumeState = -1;
            }
            fragment.getBaseActivity().runOnUiThread(new CollabCountRunnable(textView, value,0));
        } else {
            // purge() only removes tasks that were already cancelled from the timer's queue. The
            // icon is then put back in its reset state on the UI thread.
            fragment.volumeTimer.purge();
            fragment.getBaseActivity().runOnUiThread(new IconResetRunnable(textView,0));
        }
    }
}
