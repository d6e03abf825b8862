package com.ms.engage.ui;

import android.widget.TextView;

import com.ms.engage.R;

/**
 * Run on the UI thread by VolumeIconAnimTask once the audio stopped: the volume icon goes back to
 * the plain volume glyph.
 */
public final class IconResetRunnable implements Runnable {

    public final TextView textView;
    public final int kind;

    public IconResetRunnable(TextView textView, int kind) {
        this.textView = textView;
        this.kind = kind;
    }

    @Override
    public void run() {
        textView.setText(R.string.fad_fa_volume);
    }
}
