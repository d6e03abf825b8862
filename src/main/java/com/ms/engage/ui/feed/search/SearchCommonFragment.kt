package com.ms.engage.ui.feed.search

import com.ms.engage.Cache.DirectMessage
import com.ms.engage.Cache.FeedsCache

/**
 * The search page the direct messages screen puts in its container when the server search is not
 * offered: doFilter lists the loaded messages whose subject, text or sender holds the query.
 */
class SearchCommonFragment : SearchFeedsFragment() {

    fun doFilter(query: String) {
        val text = query.trim()
        results.clear()
        if (text.isNotEmpty()) {
            for (feed in FeedsCache.directMessagesList) {
                val subject = (feed as? DirectMessage)?.dmSubject
                if (subject?.contains(text, true) == true ||
                    feed.fullFeedMessage?.contains(text, true) == true ||
                    feed.feedMessage?.contains(text, true) == true ||
                    feed.fromUserName?.contains(text, true) == true
                ) results.add(feed)
            }
        }
        isGotEmpty = true
        if (view == null) return
        // The recent texts may be showing: the results get the message rows back.
        adapter = null
        setListData()
    }
}
