package com.ms.engage.ui.feed.holder

import android.view.View
import com.ms.engage.Cache.Feed

/**
 * A tap on a task feed's row, by area: 0 the view-post button, 1 the body, 2 the comment count,
 * 3 the comment text. Each opens the task; the comment areas open it at its comments.
 */
class FeedClickListener(private val holder: TaskFeedHolder, private val feed: Feed, private val area: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        holder.openTaskFromLink(feed, area >= 2)
    }
}
