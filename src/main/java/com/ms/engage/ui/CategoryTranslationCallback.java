/*
 * Handles the result of a translation request for a to-do item's category: on success it rewrites
 * the holder's category label with the translated text, and on failure it leaves the label as it
 * was.
 */
package com.ms.engage.ui;

import com.ms.engage.R;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.TranslationCallBack;
import com.ms.engage.utils.TranslationModel;

public final class CategoryTranslationCallback implements TranslationCallBack {
    public final ToDoViewHolder holder;
    public final ToDoRecyclerAdapterNew adapter;

    public CategoryTranslationCallback(ToDoRecyclerAdapterNew adapter, ToDoViewHolder holder) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onTranslationSuccess(TranslationModel translationModel) {
        if (translationModel.getTranslationObject() instanceof String) {
            String translatedText = translationModel.getTranslatedMessage();
            // An empty translation is skipped, so the label keeps its current text.
            if (!translatedText.isEmpty()) {
                // Rebuilds the label as the localized category prefix, a colon and the
                // translation, then passes it through fromHtml so any markup is rendered.
                holder.categoryText.setText(KUtility.INSTANCE.fromHtml(adapter.context.getString(R.string.str_category) + " : " + translatedText));
            }
        }
    }

    @Override
    public final void onTranslationFailure(TranslationModel translationModel) {
    }
}
