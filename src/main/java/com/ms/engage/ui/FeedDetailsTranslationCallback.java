/*
 * Fills the award description view of a FeedDetailsView after a translation attempt. A bold title,
 * enlarged by a 1.1 relative size span, is placed above the feed's stripped description. On
 * success the translated title is used, and on failure the original pollLable1.
 */
package com.ms.engage.ui;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.TranslationCallBack;
import com.ms.engage.utils.TranslationModel;

public final class FeedDetailsTranslationCallback implements TranslationCallBack {
    public final FeedDetailsView detailsView;

    public FeedDetailsTranslationCallback(FeedDetailsView detailsView) {
        this.detailsView = detailsView;
    }

    @Override
    public final void onTranslationFailure(TranslationModel translationModel) {
        String strongText = "<b>" + detailsView.feed.pollLable1 + "</b><br>" + detailsView.feed.strippedDesc;
        SpannableString word = new SpannableString(KUtility.INSTANCE.fromHtml(strongText));
        // The size span starts at 0 and covers as many characters as the untranslated title has.
        word.setSpan(new RelativeSizeSpan(1.1f), 0, detailsView.feed.pollLable1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) detailsView.rootView.findViewById(R.id.award_desc_text_view)).setText(word);
    }

    @Override
    public final void onTranslationSuccess(TranslationModel translationModel) {
        Object object = translationModel.getTranslationObject();
        // Only String translation objects are handled. An empty translation leaves the current
        // text unchanged.
        if (object instanceof String) {
            String translatedString = translationModel.getTranslatedMessage();
            if (!translatedString.isEmpty()) {
                String strongText = CalendarUtils.stringBuilderOf("<b>", translatedString, "</b><br>").append(detailsView.feed.strippedDesc).toString();
                SpannableString word = new SpannableString(KUtility.INSTANCE.fromHtml(strongText));
                // Math.min keeps the span end within the converted text when it is shorter than
                // the translated title.
                word.setSpan(new RelativeSizeSpan(1.1f), 0, Math.min(translatedString.length(), word.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) detailsView.rootView.findViewById(R.id.award_desc_text_view)).setText(word);
            }
        }
    }
}
