package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on the video of the attachment preview (kind 3): a tap plays or pauses it, as the play
 * button does.
 */
public final class VideoTouchListener implements View.OnTouchListener {

    public final AttachmentPreviewActivity activity;
    public final int kind;

    public VideoTouchListener(AttachmentPreviewActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && activity.playImage != null) {
            activity.onClick(activity.playImage);
        }
        return true;
    }
}
