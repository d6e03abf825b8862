package com.ms.engage.ui.learns

import com.ms.engage.utils.TranslationCallBack
import com.ms.engage.utils.TranslationModel

/** The course player's title, translated: a non-empty translation replaces the header's title. */
class InitIntentListener(private val activity: LearnDetailsWebView) : TranslationCallBack {
    override fun onTranslationSuccess(translationModelObject: TranslationModel) {
        val txt = translationModelObject.translatedMessage
        if (txt.isNotEmpty()) {
            activity.headerBar.setActivityName(txt, activity.instance.get(), true, true)
        }
    }

    /** The untranslated title stays. */
    override fun onTranslationFailure(translationModelObject: TranslationModel) {
    }
}
