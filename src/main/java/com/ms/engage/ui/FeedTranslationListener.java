/*
 * Receives the result of translating a feed and updates the feed details screen to match. Both
 * callbacks act only when the translated object is a Feed. They set that feed's translated flag,
 * swap the toggle label between "translate" and "see original", and hide the progress spinner.
 * They then render either the original or the translated text into feed_txt. A successful callback
 * with null translated text is routed to the failure path.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.TextView;

import com.ms.engage.Cache.Feed;
import com.ms.engage.R;
import com.ms.engage.utils.TranslationCallBack;
import com.ms.engage.utils.TranslationModel;

public final class FeedTranslationListener implements TranslationCallBack {
    public final View view;
    public final FeedDetailsView feedDetailsView;

    public FeedTranslationListener(FeedDetailsView feedDetailsView, View view) {
        this.view = view;
        this.feedDetailsView = feedDetailsView;
    }

    @Override
    public final void onTranslationFailure(TranslationModel translationModel) {
        FeedDetailsView feedDetailsView = this.feedDetailsView;
        // A null model or a non-Feed object is ignored, and the screen then stays as it was,
        // spinner included.
        if (translationModel != null) {
            try {
                if (translationModel.getTranslationObject() instanceof Feed) {
                    Feed feed = (Feed) translationModel.getTranslationObject();
                    if (feed != null) {
                        // The flag is set on the Feed returned by the model. The text fields below
                        // belong to feedDetailsView.feed, which may be a different object.
                        feed.isShowingTranslatedlText = false;
                        // The stale translation is cleared so that the full original message is
                        // what gets shown.
                        feedDetailsView.feed.feedTranslatedText = "";
                        ((TextView) feedDetailsView.rootView.findViewById(R.id.translation_txt)).setText(R.string.str_translate_text);
                        this.view.findViewById(R.id.translation_action_progress).setVisibility(View.GONE);
                        String str = feedDetailsView.feed.fullFeedMessage;
                        feedDetailsView.setFeedText((TextView) feedDetailsView.rootView.findViewById(R.id.feed_txt), str);
                        // The whole feed view is refreshed only when openFeedDetail returns true;
                        // otherwise only the text and label change.
                        if (feedDetailsView.openFeedDetail()) {
                            feedDetailsView.refreshFeedView();
                        }
                    }
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    @Override
    public final void onTranslationSuccess(TranslationModel translationModel) {
        FeedDetailsView feedDetailsView = this.feedDetailsView;
        if (translationModel != null) {
            try {
                if (translationModel.getTranslationObject() instanceof Feed) {
                    Feed feed = (Feed) translationModel.getTranslationObject();
                    if (feed != null) {
                        // The flag is set to true before the null check, and onTranslationFailure
                        // then sets it back to false. For example, a null translation ends with
                        // the flag false and the original text shown.
                        feed.isShowingTranslatedlText = true;
                        // Newlines become <br> because the text is rendered as markup by
                        // setFeedText; a null translated text is handled as a failure.
                        if (feed.feedTranslatedText == null) {
                            onTranslationFailure(translationModel);
                            return;
                        }
                        feedDetailsView.feed.feedTranslatedText = feed.feedTranslatedText.replaceAll("\n", "<br>");
                        ((TextView) feedDetailsView.rootView.findViewById(R.id.translation_txt)).setText(R.string.str_see_original);
                        this.view.findViewById(R.id.translation_action_progress).setVisibility(View.GONE);
                        // The text with <br> line breaks is read back from feedDetailsView.feed,
                        // not from the translated Feed.
                        String str = feedDetailsView.feed.feedTranslatedText;
                        feedDetailsView.setFeedText((TextView) feedDetailsView.rootView.findViewById(R.id.feed_txt), str);
                        // Only on success is the feed status updated from the translated feed's
                        // category.
                        feedDetailsView.updateFeedStatus(feed.category);
                        if (feedDetailsView.openFeedDetail()) {
                            feedDetailsView.refreshFeedView();
                        }
                    }
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }
}
