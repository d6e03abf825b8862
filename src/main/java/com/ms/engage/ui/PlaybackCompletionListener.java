package com.ms.engage.ui;

import android.media.MediaPlayer;

/**
 * An audio message of a chat played to its end (kind 1): the player is released, the waveform
 * gives way to the message's wave image and the message no longer counts as playing.
 */
public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    public final MessageListRecyclerView adapter;
    public final int kind;

    public PlaybackCompletionListener(MessageListRecyclerView adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        adapter.stopAudioPlay(false);
    }
}
