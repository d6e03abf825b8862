package com.ms.engage.ui.feed.holder

import android.widget.TextView
import io.noties.markwon.Markwon

/**
 * Work a feed row posts to run once its views are laid out, by case: 0 the row's comment text is
 * laid out, so the comment layout is measured again around it (target the holder, first the feed,
 * second the comment); 1 the comment's text is rendered as Markdown (target the text view, first
 * the Markwon parser, second the text).
 */
class FeedHolderRunnable(
    private val target: Any,
    private val case: Int,
    private val first: Any?,
    private val second: Any?
) : Runnable {
    override fun run() {
        when (case) {
            0 -> (target as BaseFeedHolder).invalidateCommentLayout()
            else -> (first as Markwon).setMarkdown(target as TextView, second as String)
        }
    }
}
