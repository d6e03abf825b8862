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

/*
 * The answers of the feed list's translate action (ViewActionClickListener): the translated text
 * is kept on the feed or comment, which then shows it, and its row is redrawn on the main thread
 * (which also hides the row's progress). A failed translation only redraws the row. The same
 * for a comment of a detail screen's comment list (CommentListExpandableRecyclerAdapter).
 */

private fun redraw(feedsAdapter: FeedsListRecyclerAdapter, position: Int) {
    Handler(Looper.getMainLooper()).post { feedsAdapter.notifyItemChanged(position) }
}

/** Amazon Translate's answer for a comment. */
class SetCommentTranslationLayoutCallback(
    val position: Int,
    val comment: Comment,
    val feedsAdapter: FeedsListRecyclerAdapter
) : AsyncHandler<TranslateTextRequest, TranslateTextResult> {

    override fun onSuccess(request: TranslateTextRequest?, result: TranslateTextResult?) {
        val text = result?.translatedText
        if (!text.isNullOrEmpty()) {
            comment.commentTranslatedText = text
            comment.isShowingTranslatedlText = true
        }
        redraw(feedsAdapter, position)
    }

    override fun onError(exception: Exception?) {
        redraw(feedsAdapter, position)
    }
}

/** Google translation's answer for a comment. */
class SetCommentTranslationLayoutListener(
    val feedsAdapter: FeedsListRecyclerAdapter,
    val position: Int
) : TranslationCallBack {

    override fun onTranslationSuccess(translationModelObject: TranslationModel) {
        val comment = translationModelObject.translationObject as? Comment
        if (comment != null && translationModelObject.translatedMessage.isNotEmpty()) {
            comment.commentTranslatedText = translationModelObject.translatedMessage
            comment.isShowingTranslatedlText = true
        }
        redraw(feedsAdapter, position)
    }

    override fun onTranslationFailure(translationModelObject: TranslationModel) {
        redraw(feedsAdapter, position)
    }
}

/** Amazon Translate's answer for a feed. */
class SetTranslationLayoutCallback(
    val position: Int,
    val feed: Feed,
    val feedsAdapter: FeedsListRecyclerAdapter
) : AsyncHandler<TranslateTextRequest, TranslateTextResult> {

    override fun onSuccess(request: TranslateTextRequest?, result: TranslateTextResult?) {
        val text = result?.translatedText
        if (!text.isNullOrEmpty()) {
            feed.feedTranslatedText = text
            feed.isShowingTranslatedlText = true
        }
        redraw(feedsAdapter, position)
    }

    override fun onError(exception: Exception?) {
        redraw(feedsAdapter, position)
    }
}

/** Google translation's answer for a feed. */
class SetTranslationLayoutListener(
    val position: Int,
    val feed: Feed,
    val feedsAdapter: FeedsListRecyclerAdapter
) : TranslationCallBack {

    override fun onTranslationSuccess(translationModelObject: TranslationModel) {
        if (translationModelObject.translatedMessage.isNotEmpty()) {
            feed.feedTranslatedText = translationModelObject.translatedMessage
            feed.isShowingTranslatedlText = true
        }
        redraw(feedsAdapter, position)
    }

    override fun onTranslationFailure(translationModelObject: TranslationModel) {
        redraw(feedsAdapter, position)
    }
}

private fun redraw(commentAdapter: CommentListExpandableRecyclerAdapter, position: Int) {
    Handler(Looper.getMainLooper()).post { commentAdapter.notifyItemChanged(position) }
}

/** Amazon Translate's answer for a comment of a comment list. */
class CommentListTranslationCallback(
    val position: Int,
    val comment: Comment,
    val commentAdapter: CommentListExpandableRecyclerAdapter
) : AsyncHandler<TranslateTextRequest, TranslateTextResult> {

    override fun onSuccess(request: TranslateTextRequest?, result: TranslateTextResult?) {
        val text = result?.translatedText
        if (!text.isNullOrEmpty()) {
            comment.commentTranslatedText = text
            comment.isShowingTranslatedlText = true
        }
        redraw(commentAdapter, position)
    }

    override fun onError(exception: Exception?) {
        redraw(commentAdapter, position)
    }
}

/** Google translation's answer for a comment of a comment list. */
class CommentListTranslationListener(
    val commentAdapter: CommentListExpandableRecyclerAdapter,
    val position: Int
) : TranslationCallBack {

    override fun onTranslationSuccess(translationModelObject: TranslationModel) {
        val comment = translationModelObject.translationObject as? Comment
        if (comment != null && translationModelObject.translatedMessage.isNotEmpty()) {
            comment.commentTranslatedText = translationModelObject.translatedMessage
            comment.isShowingTranslatedlText = true
        }
        redraw(commentAdapter, position)
    }

    override fun onTranslationFailure(translationModelObject: TranslationModel) {
        redraw(commentAdapter, position)
    }
}
