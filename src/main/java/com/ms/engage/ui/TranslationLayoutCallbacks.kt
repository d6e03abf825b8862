package com.ms.engage.ui

import android.os.Handler
import android.os.Looper
import com.amazonaws.handlers.AsyncHandler
import com.amazonaws.services.translate.model.TranslateTextRequest
import com.amazonaws.services.translate.model.TranslateTextResult
import com.ms.engage.Cache.Comment
import com.ms.engage.Cache.Feed
import com.ms.engage.utils.TranslationCallBack
import com.ms.engage.utils.TranslationModel

// The answers of the feed list's translate actions (ViewActionClickListener): the translated
// text is kept on the comment or feed, which then shows it, and its row is redrawn (which also
// takes the progress away); a failed translation only redraws the row, in the original text.

private val mainHandler = Handler(Looper.getMainLooper())

private fun showComment(comment: Comment, translated: String?, feedsAdapter: FeedsListRecyclerAdapter, position: Int) {
    if (!translated.isNullOrEmpty()) {
        comment.commentTranslatedText = translated
        comment.isShowingTranslatedlText = true
    }
    feedsAdapter.notifyItemChanged(position)
}

private fun showFeed(feed: Feed, translated: String?, feedsAdapter: FeedsListRecyclerAdapter, position: Int) {
    if (!translated.isNullOrEmpty()) {
        feed.feedTranslatedText = translated
        feed.isShowingTranslatedlText = true
    }
    feedsAdapter.notifyItemChanged(position)
}

/** A comment's inline (Amazon) translation; the answer comes off the main thread. */
class SetCommentTranslationLayoutCallback(
    private val position: Int,
    private val comment: Comment,
    private val feedsAdapter: FeedsListRecyclerAdapter
) : AsyncHandler<TranslateTextRequest, TranslateTextResult> {
    override fun onSuccess(request: TranslateTextRequest?, result: TranslateTextResult?) {
        mainHandler.post { showComment(comment, result?.translatedText, feedsAdapter, position) }
    }

    override fun onError(exception: Exception?) {
        mainHandler.post { showComment(comment, null, feedsAdapter, position) }
    }
}

/** A comment's translation by the other service; the comment is the model's object. */
class SetCommentTranslationLayoutListener(
    private val feedsAdapter: FeedsListRecyclerAdapter,
    private val position: Int
) : TranslationCallBack {
    override fun onTranslationSuccess(translationModelObject: TranslationModel) {
        val comment = translationModelObject.translationObject as? Comment ?: return
        showComment(comment, translationModelObject.translatedMessage, feedsAdapter, position)
    }

    override fun onTranslationFailure(translationModelObject: TranslationModel) {
        feedsAdapter.notifyItemChanged(position)
    }
}

/** A feed's inline (Amazon) translation; the answer comes off the main thread. */
class SetTranslationLayoutCallback(
    private val position: Int,
    private val feed: Feed,
    private val feedsAdapter: FeedsListRecyclerAdapter
) : AsyncHandler<TranslateTextRequest, TranslateTextResult> {
    override fun onSuccess(request: TranslateTextRequest?, result: TranslateTextResult?) {
        mainHandler.post { showFeed(feed, result?.translatedText, feedsAdapter, position) }
    }

    override fun onError(exception: Exception?) {
        mainHandler.post { showFeed(feed, null, feedsAdapter, position) }
    }
}

/** A feed's translation by the other service. */
class SetTranslationLayoutListener(
    private val position: Int,
    private val feed: Feed,
    private val feedsAdapter: FeedsListRecyclerAdapter
) : TranslationCallBack {
    override fun onTranslationSuccess(translationModelObject: TranslationModel) {
        showFeed(feed, translationModelObject.translatedMessage, feedsAdapter, position)
    }

    override fun onTranslationFailure(translationModelObject: TranslationModel) {
        feedsAdapter.notifyItemChanged(position)
    }
}
