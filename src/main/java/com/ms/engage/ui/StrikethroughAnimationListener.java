/*
 * Animation listener that draws a strikethrough across a TextView one character at a time. The
 * span is created at zero width when the animation starts, and each repeat of the animation
 * extends it by one character. The text is also turned grey at the start.
 */
package com.ms.engage.ui;

import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.view.animation.Animation;
import android.widget.TextView;

import com.ms.engage.R;

public final class StrikethroughAnimationListener implements Animation.AnimationListener{

    /**
     * Counts how many leading characters are struck through. It starts at 0, so the first span
     * covers nothing.
     */
    public int charIndex;
    public final TextView textView;
    public final ToDoListActivityOld activity;
    public Spannable spannable;
    public StrikethroughSpan strikeSpan;

    public StrikethroughAnimationListener(ToDoListActivityOld activity, TextView textView) {
        this.textView = textView;
        this.activity = activity;
        charIndex = 0;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // extend the strikethrough by one character on each repeat
        charIndex++;
        // Calling setSpan again with the same span object moves it instead of adding a new one.
        // Example: for the text "Buy", the third repeat covers all 3 characters, and any later
        // repeat is ignored by the length check.
        if (spannable != null && charIndex <= spannable.length())
            spannable.setSpan(strikeSpan, 0, charIndex , Spannable.SPAN_INCLUSIVE_INCLUSIVE);

    }

    @Override
    public void onAnimationStart(Animation animation) {
        strikeSpan = new StrikethroughSpan();
        // The TextView's text must already be a Spannable, or this cast throws.
        spannable = (Spannable) textView.getText();
        spannable.setSpan(strikeSpan, 0, charIndex , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setTextColor(activity.getResources().getColor(R.color.grey_about));
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }
}
