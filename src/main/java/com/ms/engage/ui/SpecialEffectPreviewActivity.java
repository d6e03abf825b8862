/*
 * Builds its layout in code: a toolbar, a stage where the animation view lies over the message
 * bubble, and a row with two effect buttons and Send. Both effect buttons and the first call at
 * the end of onMAMCreate go through playEffect, which records the choice in selectedEffect and
 * loads and starts the matching animation. Send puts selectedEffect into the result. start opens
 * the screen for a result, using one constant as both the request code and the result code.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.ms.engage.R;
import com.ms.engage.widget.MAToolBar;

/**
 * The preview of a chat message sent with an effect (opened from MAComposeScreen's effect
 * option): the message in its bubble under the chosen effect's animation, buttons to pick the
 * balloons or the confetti, and Send, which hands the choice back to the chat as result
 * MAComposeScreen.RESULT_SPECIAL_EFFECT_PREVIEW with the extra "selectedEffect"
 * ("effectBalloons" or "effectConfetti").
 */
public class SpecialEffectPreviewActivity extends BaseActivity {

    public static final String EXTRA_MESSAGE = "message";
    public static final String EFFECT_BALLOONS = "effectBalloons";
    public static final String EFFECT_CONFETTI = "effectConfetti";

    /**
     * Balloons are chosen, and played, until another button is tapped.
     */
    public String selectedEffect = EFFECT_BALLOONS;
    public LottieAnimationView animationView;

    /** Opens the preview of message; its result comes back to the chat screen. */
    public static void start(Activity activity, String message) {
        Intent intent = new Intent(activity, SpecialEffectPreviewActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        // The same constant comes back as the result code when Send is tapped.
        activity.startActivityForResult(intent, MAComposeScreen.RESULT_SPECIAL_EFFECT_PREVIEW);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerBar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout stage = new FrameLayout(this);
        TextView bubble = new TextView(this);
        // A null or empty message shows the placeholder text instead.
        bubble.setText(message != null && !message.isEmpty() ? message : getString(R.string.str_your_text_here));
        // These paddings are raw pixels, not dp.
        bubble.setPadding(32, 24, 32, 24);
        bubble.setBackgroundResource(R.drawable.chat_msg_grey_rounded_bg);
        // Placed at the bottom end of the stage, like a sent message.
        stage.addView(bubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
        animationView = new LottieAnimationView(this);
        // Added after the bubble, so the animation is drawn over it.
        stage.addView(animationView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Zero height with weight 1, so the stage takes all the space between the toolbar and the
        // buttons.
        root.addView(stage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        buttons.addView(effectButton(R.string.str_effect_balloons, EFFECT_BALLOONS));
        buttons.addView(effectButton(R.string.str_effect_confetti, EFFECT_CONFETTI));
        Button send = new Button(this);
        send.setText(R.string.str_send);
        send.setOnClickListener(v -> {
            Intent result = new Intent();
            result.putExtra("selectedEffect", selectedEffect);
            // Pressing back instead of Send returns no effect to the chat.
            setResult(MAComposeScreen.RESULT_SPECIAL_EFFECT_PREVIEW, result);
            isActivityPerformed = true;
            finish();
        });
        buttons.addView(send);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.str_send), this, true);
        // Runs after setContentView, so the default effect plays as soon as the screen opens.
        playEffect(selectedEffect);
    }

    private View effectButton(int label, String effect) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(v -> playEffect(effect));
        return button;
    }

    /** The effect becomes the chosen one and its animation plays once over the message. */
    public void playEffect(String effect) {
        selectedEffect = effect;
        // Any effect other than EFFECT_CONFETTI gets the balloons animation, while selectedEffect
        // keeps the string as given.
        animationView.setAnimation(EFFECT_CONFETTI.equals(effect) ? R.raw.party_popper_confetti : R.raw.balloons_animation);
        animationView.playAnimation();
    }
}
