/*
 * Reacts to the compose screen's animation. At start and at end it swaps the touch consumer on
 * touch_event_consumer and clears isAnimationVisible. If an adapter is present, it then posts a
 * ComposeAnimationRunnable with the stored mode and a phase of 0 for start or 1 for end. At end
 * the animation view is also hidden.
 */
package com.ms.engage.ui;

import android.animation.Animator;
import android.view.View;

import com.ms.engage.R;

public final class ComposeAnimatorListener implements Animator.AnimatorListener {
    public final int mode;
    public final MAComposeScreen screen;

    public ComposeAnimatorListener(MAComposeScreen mAComposeScreen, int i) {
        this.mode = i;
        this.screen = mAComposeScreen;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        int id = R.id.touch_event_consumer;
        MAComposeScreen composeScreen = this.screen;
        // The listener installed at start, with code 2, is replaced here by one with code 3.
        composeScreen.findViewById(id).setOnTouchListener(new listeners.TouchConsumeListener(3));
        composeScreen.isAnimationVisible = false;
        if (composeScreen.adapter != null) {
            // Posting defers the runnable until the RecyclerView's current work is done, and it is
            // skipped entirely when the adapter is null.
            composeScreen.messageRecyclerView.post(new ComposeAnimationRunnable(this, mode, 1));
        }
        // The view is hidden only on end. A cancelled animation hides nothing, because
        // onAnimationCancel is empty.
        composeScreen.animationView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        int id = R.id.touch_event_consumer;
        MAComposeScreen composeScreen = this.screen;
        composeScreen.findViewById(id).setOnTouchListener(new listeners.TouchConsumeListener(2));
        composeScreen.isAnimationVisible = false;
        if (composeScreen.adapter != null) {
            composeScreen.messageRecyclerView.post(new ComposeAnimationRunnable(this, mode, 0));
        }
    }
}
