/*
 * Receives a translation result for a direct-message row. When the translated object is a String
 * and the translated text is not empty, it replaces the row's feed text with the localized Subject
 * label, a colon and the text, rendered from HTML. A failure leaves the row unchanged.
 */
package com.ms.engage.ui;

import com.ms.engage.R;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.TranslationCallBack;
import com.ms.engage.utils.TranslationModel;

public final class SubjectTranslationCallback implements TranslationCallBack {
    public final DirectMessagesRecyclerAdapter.DirectMessageHolder holder;
    public final DirectMessagesRecyclerAdapter adapter;

    public SubjectTranslationCallback(DirectMessagesRecyclerAdapter directMessagesRecyclerAdapter, DirectMessagesRecyclerAdapter.DirectMessageHolder directMessageHolder) {
        this.holder = directMessageHolder;
        this.adapter = directMessagesRecyclerAdapter;
    }

    @Override
    public void onTranslationSuccess(TranslationModel translationModel) {
        // Translation objects that are not Strings are ignored here.
        if (translationModel.getTranslationObject() instanceof String) {
            String text = translationModel.getTranslatedMessage();
            if(!text.isEmpty()) {
                holder.feedText.setText(KUtility.INSTANCE.fromHtml(adapter.listView.getString(R.string.str_subject) + ": " + text));
            }
        }
    }

    @Override
    public void onTranslationFailure(TranslationModel translationModel) {
    }
}
