package com.ms.engage.ui;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.TranslationCallBack;
import com.ms.engage.utils.TranslationModel;

/**
 * Puts the translated award label of a feed detail in place, in bold and slightly larger above
 * the description, as the detail draws the original.
 */
public final class TranslationResultListener implements TranslationCallBack {
    public final FeedDetailsView detailsView;

    public TranslationResultListener(FeedDetailsView detailsView) {
        this.detailsView = detailsView;
    }

    @Override
    public void onTranslationSuccess(TranslationModel translationModel) {
        String label = translationModel.getTranslatedMessage();
        if (label.isEmpty() || detailsView.rootView == null || detailsView.feed == null) {
            return;
        }
        TextView descView = detailsView.rootView.findViewById(R.id.award_desc_text_view);
        if (descView == null) {
            return;
        }
        String description = detailsView.feed.strippedDesc == null ? "" : detailsView.feed.strippedDesc;
        SpannableString text = new SpannableString(KUtility.INSTANCE.fromHtml("<b>" + label + "</b><br>" + description));
        text.setSpan(new RelativeSizeSpan(1.1F), 0, Math.min(label.length(), text.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        descView.setText(text);
    }

    /**
     * A failed translation leaves the original label.
     */
    @Override
    public void onTranslationFailure(TranslationModel translationModel) {
    }
}
