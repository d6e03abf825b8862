package com.ms.engage.ui;

import android.widget.SeekBar;

/**
 * The seek bar of an audio attachment in ShareScreen: dragging it moves the playing recording.
 */
public final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    public final ShareScreen screen;
    public final int kind;

    public SeekBarChangeListener(ShareScreen screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && screen.mediaPlayer != null) {
            screen.mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
