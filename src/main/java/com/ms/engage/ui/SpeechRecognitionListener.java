package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.ms.engage.AppResources;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.TextAwesome;

import java.util.ArrayList;

/**
 * Appends recognized speech to the FeedDetailsView comment box. On both a result and an error, the
 * mic icon turns gray and isExpanded2 is set to true.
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

    @Override
    public final void onBeginningOfSpeech() {
        // Hides the keyboard as soon as the user starts speaking.
        Utility.hideKeyboard((Activity) detailsView.activityRef.get());
    }

    @Override
    public final void onBufferReceived(byte[] bArr) {
    }

    @Override
    public final void onEndOfSpeech() {
    }

    @Override
    public final void onError(int i) {
        micIcon.setTextColor(ContextCompat.getColor((Context) detailsView.activityRef.get(), AppResources.color.header_gray));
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
        micIcon.setTextColor(ContextCompat.getColor((Context) detailsView.activityRef.get(), AppResources.color.header_gray));
        // Same key as SpeechRecognizer.RESULTS_RECOGNITION, with the best match at index 0. At
        // least one result is expected here.
        ArrayList<String> stringArrayList = bundle.getStringArrayList("results_recognition");
        Editable text = detailsView.commentEditText.getText();
        // The existing text is kept and a space is added before the new words, so "hi" becomes "hi
        // there". An empty box therefore starts with a space.
        text.append(" ").append(stringArrayList.get(0));
        detailsView.commentEditText.setText(text);
        EditText editText = detailsView.commentEditText;
        // Moves the cursor to the end of the appended text.
        editText.setSelection(editText.getText().length());
        recognizer.stopListening();
        detailsView.isExpanded2 = true;
    }

    @Override
    public final void onRmsChanged(float f) {
    }
}
