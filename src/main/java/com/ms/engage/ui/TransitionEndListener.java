package com.ms.engage.ui;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

/**
 * Kind 1: when a chat row leaves selection mode, the row's layout transition is taken off once it
 * has run, so later binds of the recycled row do not animate.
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
        if (kind == 1 && container != null) {
            container.setLayoutTransition(null);
        }
    }
}
