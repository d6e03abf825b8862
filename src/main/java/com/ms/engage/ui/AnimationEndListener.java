package com.ms.engage.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * The end of the camera screen's mode strip slide: the strip stays where the slide left it (kind 0
 * video mode, shifted left; kind 1 photo mode, back at its place) and fully shown.
 */
public final class AnimationEndListener extends AnimatorListenerAdapter {

    public final View view;
    public final int kind;

    public AnimationEndListener(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (kind == 1) {
            view.setTranslationX(0);
        }
        view.setAlpha(1);
        view.setVisibility(View.VISIBLE);
    }
}
