/*
 * On a click, asks the RightVideoChatItemHolder's owner to play the stored message in that
 * holder's player.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.Cache.EngageMMessage;

public final class VideoChatClickListener2 implements View.OnClickListener {
    public final EngageMMessage messageItem;
    public final MessageListRecyclerView.RightVideoChatItemHolder rightVideoChatItemHolder;

    public VideoChatClickListener2(MessageListRecyclerView.RightVideoChatItemHolder holder, EngageMMessage mItem) {
        this.messageItem = mItem;
        this.rightVideoChatItemHolder = holder;
    }

    @Override
    public void onClick(View view) {
        rightVideoChatItemHolder.owner.playVideo(messageItem, rightVideoChatItemHolder.player);
    }
}
