/*
 * Receives a translation result and writes it into one option of a FeedDetailsView. The stored
 * position chooses the child: mode 0 targets a CheckBox in container, and any other mode targets a
 * RadioButton in optionsRadioGroup. The text is replaced only when the translation object is a
 * String and the translated message is non-empty. Failures are ignored, so the option keeps its
 * original text.
 */
package com.ms.engage.ui;

import android.widget.CheckBox;
import android.widget.RadioButton;

import com.ms.engage.utils.TranslationCallBack;
import com.ms.engage.utils.TranslationModel;

public final class TranslationTextCallback implements TranslationCallBack {

    public final int mode;

    /**
     * Child index in the chosen container. The cast in the success callback requires the child at
     * this index to be a CheckBox or RadioButton, according to the mode.
     */
    public final int position;

    public final FeedDetailsView feedDetailsView;

    public TranslationTextCallback(FeedDetailsView feedDetailsView, int pos, int i) {

        this.mode = i;
        this.position = pos;
        this.feedDetailsView = feedDetailsView;
    }

    @Override
    public final void onTranslationFailure(TranslationModel tm) {
    }

    @Override
    public final void onTranslationSuccess(TranslationModel tm) {

        int mode = this.mode;
        FeedDetailsView feedDetailsViewLocal = this.feedDetailsView;
        int pos = position;
        switch (mode) {
            case 0:
                if (!(tm.getTranslationObject() instanceof String)) {
                    return;
                }
                String translatedString = tm.getTranslatedMessage();
                // Returning on an empty result keeps an empty translation from blanking the option
                // label.
                if (translatedString.isEmpty()) {
                    return;
                }
                CheckBox checkBox = (CheckBox) feedDetailsViewLocal.container.getChildAt(pos);
                checkBox.setText(translatedString);
                return;
            default:
                if (tm.getTranslationObject() instanceof String) {

                    String translatedMessage = tm.getTranslatedMessage();
                    if (translatedMessage.isEmpty()) {

                        return;
                    }

                    RadioButton radio = (RadioButton) feedDetailsViewLocal.optionsRadioGroup.getChildAt(pos);
                    radio.setText(translatedMessage);
                }
                return;
        }
    }
}
