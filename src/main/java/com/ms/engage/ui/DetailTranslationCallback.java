package com.ms.engage.ui;

import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.TranslationCallBack;
import com.ms.engage.utils.TranslationModel;

/**
 * Puts the translated text of a tracker approval request in FeedDetailsView's title once the
 * translation arrives; a failed or empty translation keeps the original text.
 */
public final class DetailTranslationCallback implements TranslationCallBack {

    public final FeedDetailsView view;

    public DetailTranslationCallback(FeedDetailsView view) {
        this.view = view;
    }

    @Override
    public void onTranslationSuccess(TranslationModel translationModel) {
        String translated = translationModel.getTranslatedMessage();
        if (translated == null || translated.isEmpty() || view.isFinishing()) {
            return;
        }
        view.runOnUiThread(() -> {
            TextView title = view.findViewById(R.id.trackerApprovalTitle);
            if (title != null) {
                title.setText(KUtility.INSTANCE.fromHtml(translated));
            }
        });
    }

    @Override
    public void onTranslationFailure(TranslationModel translationModel) {
    }
}
