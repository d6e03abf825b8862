package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.R;
import com.ms.engage.widget.TextAwesome;

/**
 * Mute button of a video message in a chat: turns the sound of its player off or on. The player
 * view's tag keeps the state (TRUE for sound on), which the holder reads again when playback
 * becomes ready.
 */
public final class MuteClickListener implements View.OnClickListener {

    public final MessageListRecyclerView.LeftVideoChatItemHolder holder;

    public MuteClickListener(MessageListRecyclerView.LeftVideoChatItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        boolean soundOn = Boolean.TRUE.equals(holder.videoPlayerView.getTag());
        boolean turnOn = !soundOn;
        if (holder.videoPlayerView.getPlayer() != null) {
            holder.videoPlayerView.getPlayer().setVolume(turnOn ? 1f : 0f);
        }
        holder.videoPlayerView.setTag(turnOn);
        TextAwesome icon = holder.videoPlayerView.findViewById(R.id.mute);
        icon.setText(turnOn ? R.string.fa_volume_up : R.string.far_fa_volume_slash);
    }
}
