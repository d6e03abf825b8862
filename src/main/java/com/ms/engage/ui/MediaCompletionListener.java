package com.ms.engage.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ms.engage.R;

/**
 * An audio attachment's player reached its end: its play button shows play again and, in the
 * attachment preview, the position goes back to the start. Kind 4 is the share screen's audio
 * cards (in container_layout), where the player is the one made for the last card.
 */
public final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    public final Activity activity;
    public final int kind;

    public MediaCompletionListener(AttachmentPreviewActivity activity) {
        this(activity, 0);
    }

    public MediaCompletionListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (activity instanceof AttachmentPreviewActivity) {
            AttachmentPreviewActivity preview = (AttachmentPreviewActivity) activity;
            preview.audioPlaying = false;
            if (preview.playButton != null) {
                preview.playButton.setText(R.string.fas_fa_play);
            }
            if (preview.seekBar != null) {
                preview.seekBar.setProgress(0);
            }
            if (preview.startDurationView != null) {
                preview.startDurationView.setText("00:00");
            }
        } else if (kind == 4) {
            View container = activity.findViewById(R.id.container_layout);
            if (container instanceof ViewGroup) {
                ViewGroup cards = (ViewGroup) container;
                for (int i = 0; i < cards.getChildCount(); i++) {
                    View playButton = cards.getChildAt(i).findViewById(R.id.img_play);
                    if (playButton instanceof TextView) {
                        ((TextView) playButton).setText(R.string.fas_fa_play);
                    }
                }
            }
        }
    }
}
