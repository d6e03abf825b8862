package com.ms.engage.ui;

/**
 * Posted to the chat screen's message list when its special-effect animation starts (phase 0) or
 * ends (phase 1): the list redraws its rows, so the rows hidden or dimmed under the animation show
 * their current state.
 */
public final class ComposeAnimationRunnable implements Runnable {
    public final ComposeAnimatorListener listener;
    public final int mode;
    public final int phase;

    public ComposeAnimationRunnable(ComposeAnimatorListener listener, int mode, int phase) {
        this.listener = listener;
        this.mode = mode;
        this.phase = phase;
    }

    @Override
    public void run() {
        if (listener.screen.adapter != null) {
            listener.screen.adapter.notifyDataSetChanged();
        }
    }
}
