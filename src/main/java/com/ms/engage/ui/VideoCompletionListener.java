package com.ms.engage.ui;

import android.media.MediaPlayer;
import android.view.View;

/**
 * A video of the attachment preview played to its end (kind 2): the play button shows again and
 * the next play starts from the beginning.
 */
public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    public final AttachmentPreviewActivity activity;
    public final int kind;

    public VideoCompletionListener(AttachmentPreviewActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        activity.savedPosition = -1;
        if (activity.playImage != null) {
            activity.playImage.setVisibility(View.VISIBLE);
        }
        if (activity.mController != null) {
            activity.mController.hide();
        }
    }
}
