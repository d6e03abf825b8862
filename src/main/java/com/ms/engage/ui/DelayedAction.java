package com.ms.engage.ui;

/**
 * Kind 2: a moment after ShareScreen opened the hashtag chooser, the chooser fills its tags.
 */
public final class DelayedAction implements Runnable {

    public final ShareScreen screen;
    public final int kind;

    public DelayedAction(ShareScreen screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (screen.hashTagFragment != null && screen.hashTagFragment.isAdded()) {
            screen.hashTagFragment.setData();
        }
    }
}
