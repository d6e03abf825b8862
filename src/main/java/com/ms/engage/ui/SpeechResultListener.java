/*
 * Receives speech recognition callbacks for the compose screen and writes the recognised text into
 * its message box. When speech begins it hides the keyboard. Both an error and a result set the
 * mic icon back to the header gray color and set the screen's isFirstLoad flag to true. A result
 * also appends the first match to the message.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import androidx.core.content.ContextCompat;

import com.ms.engage.R;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.TextAwesome;

import java.util.ArrayList;

public final class SpeechResultListener implements RecognitionListener {
    public final TextAwesome micIcon;
    public final SpeechRecognizer speechRecognizer;
    public final MAComposeScreen composeScreen;

    public SpeechResultListener(MAComposeScreen composeScreen, TextAwesome micIcon, SpeechRecognizer speechRecognizer) {
        this.micIcon = micIcon;
        this.speechRecognizer = speechRecognizer;
        this.composeScreen = composeScreen;
    }

    @Override
    public void onBeginningOfSpeech() {
        Utility.hideKeyboard(composeScreen._instance.get());
    }

    @Override
    public void onReadyForSpeech(Bundle bundle) {
    }

    @Override
    public void onBufferReceived(byte[] bytes) {
    }

    @Override
    public void onRmsChanged(float v) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    /**
     * The error code is not checked; every error gets the same reset.
     */
    @Override
    public void onError(int i) {
        int c = ContextCompat.getColor(composeScreen._instance.get(), R.color.header_gray);
        micIcon.setTextColor(c);
        composeScreen.isFirstLoad=true;
    }

    @Override
    public void onResults(Bundle results) {
        int c = ContextCompat.getColor(composeScreen._instance.get(), R.color.header_gray);
        micIcon.setTextColor(c);
        // Only the first entry of the recognition list is used.
        ArrayList<String> matches = results
                .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if(composeScreen.messageInput!=null) {
            // The match is appended after a space, so existing text "hi" and match "there" give
            // "hi there". The cursor is then moved to the end of the text.
            composeScreen.messageInput.setText(composeScreen.messageInput.getText() + " " + matches
                    .get(0));
            composeScreen.messageInput.setSelection(composeScreen.messageInput.getText().length());
        }
        // Listening stops after the first result set, so a new recognition has to be started for
        // more input.
        speechRecognizer.stopListening();
        composeScreen.isFirstLoad=true;
    }

    @Override
    public void onPartialResults(Bundle bundle) {
    }

    @Override
    public void onEvent(int i, Bundle bundle) {
    }
}
