package com.ms.engage.ui;

import android.view.View;

/**
 * Scroll listener of the feed detail's scroll view (set up with the speech input). Kind 0: the
 * videos of the comment rows and of the attachment gallery play or pause as they scroll in and
 * out of sight.
 */
public final class SpeechScrollChangeListener implements View.OnScrollChangeListener {
    public final FeedDetailsView feedDetailsView;
    public final int kind;

    public SpeechScrollChangeListener(FeedDetailsView feedDetailsView, int kind) {
        this.feedDetailsView = feedDetailsView;
        this.kind = kind;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (kind == 0) {
            feedDetailsView.updateVideoPlayStateOnScroll();
        }
    }
}
