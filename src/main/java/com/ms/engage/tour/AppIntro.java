package com.ms.engage.tour;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.ui.BaseActivity;

import java.util.ArrayList;

/**
 * A tour screen: one slide after the other, with Skip and Next (Done on the last slide). The
 * screens that must not interrupt it (the privacy policy prompt) test for this type. A subclass
 * adds its slides and says what happens when the tour ends.
 */
public abstract class AppIntro extends BaseActivity {

    private final ArrayList<CharSequence> slides = new ArrayList<>();
    private int current;
    private TextView slideText;
    private Button nextButton;

    /** Adds the slides through {@link #addSlide(CharSequence)}. */
    protected abstract void init(Bundle savedInstanceState);

    /** The tour was left with Skip. */
    protected abstract void onSkipPressed();

    /** The last slide was passed with Done. */
    protected abstract void onDonePressed();

    protected void addSlide(CharSequence text) {
        slides.add(text);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        init(savedInstanceState);
        int padding = Math.round(24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        slideText = new TextView(this);
        slideText.setGravity(Gravity.CENTER);
        slideText.setTextSize(20);
        root.addView(slideText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button skipButton = new Button(this);
        skipButton.setText(R.string.str_skip);
        skipButton.setOnClickListener(v -> onSkipPressed());
        nextButton = new Button(this);
        nextButton.setOnClickListener(v -> {
            if (current >= slides.size() - 1) {
                onDonePressed();
            } else {
                current++;
                showSlide();
            }
        });
        buttons.addView(skipButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(nextButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        setContentView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        showSlide();
    }

    private void showSlide() {
        slideText.setText(slides.isEmpty() ? "" : slides.get(current));
        nextButton.setText(current >= slides.size() - 1 ? R.string.str_done : R.string.str_next);
    }
}
