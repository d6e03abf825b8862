package com.ms.engage.ui.feed.holder

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.View
import com.ms.engage.Cache.Feed
import com.ms.engage.databinding.FeedPostItemsBinding
import com.ms.engage.utils.KUtility
import com.ms.engage.widget.recycler.EmptyRecyclerView

/**
 * A feed row for a wiki page or post (laid out as a post): its text, and a tap opens it in the
 * reader (ClickDispatcher kind 0; category 15 opens the page screen).
 */
class WikiFeedHolder(
    val binding: FeedPostItemsBinding,
    context: Context,
    isFromProject: Boolean,
    listener: View.OnClickListener,
    longClickListener: View.OnLongClickListener,
    handler: Handler,
    recyclerView: EmptyRecyclerView,
    activity: Activity,
    contextMenuListener: View.OnCreateContextMenuListener
) : BaseFeedHolder(
    binding.root,
    binding.smContentView.feedFooterLayout,
    binding.smContentView.feedHeaderLayout,
    binding.smMenuView,
    context,
    isFromProject, listener, longClickListener, handler, recyclerView, activity, contextMenuListener
) {
    override fun onBind(feed: Feed, pos: Int) {
        super.onBind(feed, pos)
        binding.smContentView.postLayout.postText.text = KUtility.fromHtml(feed.fullFeedMessage)
        binding.smContentView.postLayout.root.setOnClickListener(ClickDispatcher(0, this, feed))
    }
}
