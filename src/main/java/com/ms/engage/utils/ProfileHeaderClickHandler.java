package com.ms.engage.utils;

/**
 * Receives the translation of a team name asked for by UiUtility.formatConversation. The result
 * is kept in Utility.translationasterHashMap by TranslationUtility, so the next format of the
 * name shows it; nothing else is needed here.
 */
public class ProfileHeaderClickHandler implements TranslationCallBack {

    @Override
    public void onTranslationSuccess(TranslationModel translationModelObject) {
    }

    @Override
    public void onTranslationFailure(TranslationModel translationModelObject) {
    }
}
