package com.ms.engage.ui;

import android.media.MediaPlayer;

/**
 * Kind 2: an audio message of MessageListAdapter played to its end: its row goes back to the play
 * button and the player is released.
 */
public final class CompletionListener implements MediaPlayer.OnCompletionListener {

    public final MessageListAdapter adapter;
    public final int kind;

    public CompletionListener(MessageListAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        adapter.stopAudioPlay(false);
    }
}
