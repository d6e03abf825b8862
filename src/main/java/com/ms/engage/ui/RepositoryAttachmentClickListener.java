package com.ms.engage.ui;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import com.ms.engage.R;
import com.ms.engage.widget.MAToast;

/**
 * A video of the attachment preview that cannot be played: the user is told, and the play button
 * shows again. The error is taken, so the player shows no dialog of its own.
 */
public final class RepositoryAttachmentClickListener implements MediaPlayer.OnErrorListener {

    public final AttachmentPreviewActivity activity;

    public RepositoryAttachmentClickListener(AttachmentPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (activity.playImage != null) {
            activity.playImage.setVisibility(View.VISIBLE);
        }
        activity.savedPosition = -1;
        MAToast.makeText(activity, activity.getString(R.string.str_video_cannot_play), Toast.LENGTH_SHORT);
        return true;
    }
}
