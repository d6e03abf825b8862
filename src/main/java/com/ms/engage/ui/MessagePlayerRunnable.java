/*
 * Runnable that starts video playback for the message currently shown by a MessageListAdapter. It
 * looks up the player view inside that message's view and starts the player with the stored URL.
 */
package com.ms.engage.ui;

import androidx.media3.ui.PlayerView;

import com.ms.engage.R;

public final class MessagePlayerRunnable implements Runnable {
    public final MessageListAdapter adapter;
    public final String mediaUrl;

    public MessagePlayerRunnable(MessageListAdapter messageListAdapter, String str) {
        this.mediaUrl = str;
        this.adapter = messageListAdapter;
    }

    @Override
    public void run() {
        // If no message view is current by the time this runs, nothing happens.
        if (adapter.currentView != null) {
            PlayerView playerView = adapter.currentView.findViewById(R.id.player_view);
            adapter.startVideoPlayer(playerView, mediaUrl, adapter.playingMessage, adapter.currentView, true);
        }
    }
}
