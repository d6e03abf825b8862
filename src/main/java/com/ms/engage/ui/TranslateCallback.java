package com.ms.engage.ui;

import android.content.Context;
import android.view.View;

import com.amazonaws.handlers.AsyncHandler;
import com.amazonaws.services.translate.model.TranslateTextRequest;
import com.amazonaws.services.translate.model.TranslateTextResult;
import com.ms.engage.utils.TranslationModel;

/**
 * Answer of the inline (Amazon) translation of a feed detail's text. It arrives off the main
 * thread; the translated text is stored on the feed and the screen is updated on the main thread
 * the same way as for the other translation service.
 */
public final class TranslateCallback implements AsyncHandler<TranslateTextRequest, TranslateTextResult> {

    public final FeedDetailsView detailsView;
    public final View view;

    public TranslateCallback(FeedDetailsView detailsView, View view) {
        this.detailsView = detailsView;
        this.view = view;
    }

    @Override
    public void onSuccess(TranslateTextRequest request, TranslateTextResult result) {
        String translated = result.getTranslatedText();
        view.post(() -> {
            FeedTranslationListener listener = new FeedTranslationListener(detailsView, view);
            TranslationModel model = new TranslationModel(detailsView.feed, (Context) detailsView.activityRef.get(),
                    request.getText(), request.getSourceLanguageCode(), listener);
            if (translated == null || translated.isEmpty()) {
                listener.onTranslationFailure(model);
            } else {
                detailsView.feed.feedTranslatedText = translated;
                listener.onTranslationSuccess(model);
            }
        });
    }

    @Override
    public void onError(Exception exception) {
        exception.printStackTrace();
        view.post(() -> {
            FeedTranslationListener listener = new FeedTranslationListener(detailsView, view);
            listener.onTranslationFailure(new TranslationModel(detailsView.feed, (Context) detailsView.activityRef.get(),
                    "", "", listener));
        });
    }
}
