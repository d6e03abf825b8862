package com.ms.engage.ui;

import java.util.Locale;

/**
 * Kind 3 (AttachmentPreviewActivity): while the previewed audio plays, moves the seek bar and the
 * elapsed time along every 100 ms. Kind 6 (MessageListRecyclerView.refreshRecyclerView): redraws
 * the message list.
 */
public final class HideRecordingRunnable implements Runnable {

    public final Object owner;
    public final int kind;

    public HideRecordingRunnable(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 6) {
            ((MessageListRecyclerView) owner).notifyDataSetChanged();
            return;
        }
        AttachmentPreviewActivity activity = (AttachmentPreviewActivity) owner;
        if (activity.mediaPlayer == null || activity.isFinishing()) {
            return;
        }
        try {
            int position = activity.mediaPlayer.getCurrentPosition();
            int duration = activity.mediaPlayer.getDuration();
            if (activity.seekBar != null) {
                if (duration > 0 && activity.seekBar.getMax() != duration) {
                    activity.seekBar.setMax(duration);
                }
                activity.seekBar.setProgress(position);
            }
            if (activity.startDurationView != null) {
                int seconds = position / 1000;
                activity.startDurationView.setText(String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60));
            }
            if (activity.mediaPlayer.isPlaying()) {
                activity.handler.postDelayed(this, 100);
            }
        } catch (IllegalStateException e) {
            // The player was released while the update was queued.
        }
    }
}
