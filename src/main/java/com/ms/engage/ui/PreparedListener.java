package com.ms.engage.ui;

import android.media.MediaPlayer;

/**
 * Kind 0: an audio message of MessageListAdapter prepared again (after a reset) starts playing.
 */
public final class PreparedListener implements MediaPlayer.OnPreparedListener {

    public final MessageListAdapter adapter;
    public final int kind;

    public PreparedListener(MessageListAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }
}
