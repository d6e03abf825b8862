/*
 * Receives callbacks from an Android SpeechRecognizer and writes the best recognized phrase into a
 * text field. It works for either a feed details screen or a chat compose screen. Whether
 * composeScreen is set decides which: the feed constructor leaves it null, and each callback
 * branches on it.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.ms.engage.R;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.TextAwesome;

import java.util.ArrayList;

/**
 * Appends recognized speech to the FeedDetailsView comment box. On both a result and an error, the
 * mic icon turns gray and isExpanded2 is set to true. Built with a chat screen (MAComposeScreen),
 * it appends to the chat's message field instead, and the screen is ready to listen again.
 */
public final class SpeechRecognitionListener implements RecognitionListener {
    public final TextAwesome micIcon;
    public final SpeechRecognizer recognizer;
    public final FeedDetailsView detailsView;

    public SpeechRecognitionListener(FeedDetailsView feedDetailView, TextAwesome textAwesome, SpeechRecognizer speechRecognizer) {
        this.micIcon = textAwesome;
        this.recognizer = speechRecognizer;
        this.detailsView = feedDetailView;
    }

    /**
     * This field is not final and is set only by the chat constructor. A non-null value selects
     * the chat behaviour in every callback.
     */
    public MAComposeScreen composeScreen;

    public SpeechRecognitionListener(MAComposeScreen composeScreen, TextAwesome textAwesome, SpeechRecognizer speechRecognizer) {
        this.micIcon = textAwesome;
        this.recognizer = speechRecognizer;
        this.detailsView = null;
        this.composeScreen = composeScreen;
    }

    @Override
    public final void onBeginningOfSpeech() {
        // Hides the soft keyboard once the user starts speaking. It uses the chat screen when
        // present and otherwise the feed's activity.
        Utility.hideKeyboard(composeScreen != null ? composeScreen : detailsView.activityRef.get());
    }

    /**
     * The buffer, end-of-speech, event, partial-result, ready and RMS callbacks do nothing. Only a
     * final result or an error changes the screen.
     */
    @Override
    public final void onBufferReceived(byte[] bArr) {
    }

    @Override
    public final void onEndOfSpeech() {
    }

    @Override
    public final void onError(int i) {
        // The error code is ignored, so every error is handled the same way.
        if (composeScreen != null) {
            micIcon.setTextColor(ContextCompat.getColor(composeScreen, R.color.header_gray));
            composeScreen.isFirstLoad = true;
            return;
        }
        micIcon.setTextColor(ContextCompat.getColor((Context) detailsView.activityRef.get(), R.color.header_gray));
        detailsView.isExpanded2 = true;
    }

    @Override
    public final void onEvent(int i, Bundle bundle) {
    }

    @Override
    public final void onPartialResults(Bundle bundle) {
    }

    @Override
    public final void onReadyForSpeech(Bundle bundle) {
    }

    @Override
    public final void onResults(Bundle bundle) {
        if (composeScreen != null) {
            micIcon.setTextColor(ContextCompat.getColor(composeScreen, R.color.header_gray));
            // The key is SpeechRecognizer's results list, in which the first entry is the top
            // match.
            ArrayList<String> results = bundle.getStringArrayList("results_recognition");
            // With no result or no message field nothing is appended, but the recognizer is still
            // stopped and the flag is still set.
            if (results != null && !results.isEmpty() && composeScreen.messageInput != null) {
                Editable message = composeScreen.messageInput.getText();
                // A space is inserted before the phrase, so saying "hello" into "Hi" gives "Hi
                // hello". Setting the text again and moving the selection to its length leaves the
                // cursor after the added words.
                message.append(" ").append(results.get(0));
                composeScreen.messageInput.setText(message);
                composeScreen.messageInput.setSelection(composeScreen.messageInput.getText().length());
            }
            recognizer.stopListening();
            composeScreen.isFirstLoad = true;
            return;
        }
        micIcon.setTextColor(ContextCompat.getColor((Context) detailsView.activityRef.get(), R.color.header_gray));
        ArrayList<String> stringArrayList = bundle.getStringArrayList("results_recognition");
        Editable text = detailsView.commentEditText.getText();
        text.append(" ").append(stringArrayList.get(0));
        detailsView.commentEditText.setText(text);
        EditText editText = detailsView.commentEditText;
        editText.setSelection(editText.getText().length());
        // Listening is stopped after each result, so each session yields one phrase.
        recognizer.stopListening();
        detailsView.isExpanded2 = true;
    }

    @Override
    public final void onRmsChanged(float f) {
    }
}
