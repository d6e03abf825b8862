package com.ms.engage.ui;

import com.ms.engage.utils.TranslationCallBack;
import com.ms.engage.utils.TranslationModel;
import com.ms.engage.utils.Utility;

/**
 * A Google translation's answer for a screen's text. Kind 2: the description of a quiz's "how it
 * works" page (HowItWorksQuizFragment.editText) is shown translated; a failed or empty
 * translation keeps the original.
 */
public final class TranslationCallback implements TranslationCallBack {

    public final Object owner;
    public final int kind;

    public TranslationCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onTranslationSuccess(TranslationModel translationModel) {
        String translated = translationModel.getTranslatedMessage();
        if (translated == null || translated.isEmpty()) {
            return;
        }
        if (kind == 2 && owner instanceof HowItWorksQuizFragment) {
            HowItWorksQuizFragment fragment = (HowItWorksQuizFragment) owner;
            if (fragment.editText != null) {
                fragment.editText.post(() -> fragment.editText.fromHtml(Utility.decodeTags(translated)));
            }
        }
    }

    @Override
    public void onTranslationFailure(TranslationModel translationModel) {
    }
}
