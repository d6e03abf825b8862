package com.ms.engage.ui;

import android.media.MediaPlayer;

/**
 * The audio message player of a chat is ready (kind 1): its sound starts driving the waveform
 * shown while it plays.
 */
public final class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {

    public final MessageListRecyclerView adapter;
    public final int kind;

    public PlaybackPreparedListener(MessageListRecyclerView adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        adapter.link(mediaPlayer);
    }
}
