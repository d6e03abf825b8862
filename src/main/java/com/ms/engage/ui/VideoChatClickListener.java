/*
 * Starts playback of the bound video-chat message in the holder's player by handing the tap to the
 * list view that owns the holder. The message and holder are fixed when the listener is built.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.Cache.EngageMMessage;

public final class VideoChatClickListener implements View.OnClickListener {
    public final EngageMMessage message;
    public final MessageListRecyclerView.LeftVideoChatItemHolder holder;

    public VideoChatClickListener(MessageListRecyclerView.LeftVideoChatItemHolder leftVideoChatItemHolder, EngageMMessage engageMMessage) {
        this.message = engageMMessage;
        this.holder = leftVideoChatItemHolder;
    }

    @Override
    public void onClick(View view) {
        holder.recyclerView.playVideo(message, holder.player);
    }
}
