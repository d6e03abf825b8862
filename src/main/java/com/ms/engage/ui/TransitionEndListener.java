package com.ms.engage.ui;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

/**
 * When a chat row leaves selection mode (kind 0: MessageListAdapter, kind 1:
 * MessageListRecyclerView), the row's layout transition is taken off once it has run, so later
 * binds of the recycled row do not animate.
 */
public final class TransitionEndListener implements LayoutTransition.TransitionListener {

    public final int kind;

    public TransitionEndListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
    }

    @Override
    public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
        if (container != null) {
            container.setLayoutTransition(null);
        }
    }
}
