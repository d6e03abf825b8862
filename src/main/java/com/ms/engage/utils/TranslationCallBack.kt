package com.ms.engage.utils

// Told when a TranslationModel's text has been translated, or could not be.
interface TranslationCallBack {
    fun onTranslationSuccess(translationModelObject: TranslationModel)

    fun onTranslationFailure(translationModelObject: TranslationModel) {
    }
}
