package com.ms.engage.ui.feed.recognition;

import com.ms.engage.utils.ExoPlayerUtil;

/**
 * A task posted on a view, chosen by kind: 26, after a recognition feed list has laid out its
 * rows, plays the video most in view (when the fragment still has its views).
 */
public final class RecognitionFeedAutoPlayTask implements Runnable {
    private final Object target;
    private final int kind;

    public RecognitionFeedAutoPlayTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 26) {
            BaseRecognitionFeedListFragment fragment = (BaseRecognitionFeedListFragment) target;
            if (fragment.get_binding() != null) {
                ExoPlayerUtil.onScroll(fragment.getBinding().feedsLayoutId.directMsgRecycler);
            }
        }
    }
}
