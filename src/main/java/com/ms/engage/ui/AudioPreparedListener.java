package com.ms.engage.ui;

import android.media.MediaPlayer;

import java.util.Locale;

/**
 * Kind 0: AttachmentPreviewActivity's audio is ready to play; the seek bar spans its length and
 * the total time shows.
 */
public final class AudioPreparedListener implements MediaPlayer.OnPreparedListener {

    public final AttachmentPreviewActivity activity;
    public final int kind;

    public AudioPreparedListener(AttachmentPreviewActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        int duration = player.getDuration();
        if (activity.seekBar != null) {
            activity.seekBar.setMax(duration);
        }
        if (activity.totalDurationView != null && duration > 0) {
            int seconds = duration / 1000;
            activity.totalDurationView.setText(String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60));
        }
    }
}
