/*
 * Lists the cached transcripts by name and opens a transcript's URL in BaseWebView with its name
 * in the header bar. Paging is by offset, not by page number: the first request starts at 0, and
 * each loadMore uses the count already cached as the next offset, so the base page counter is
 * never used.
 */
package com.ms.engage.ui.learns.fragments

import android.content.Intent
import com.ms.engage.Cache.Cache
import com.ms.engage.model.TranscriptModel
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.BaseWebView
import com.ms.engage.utils.RequestUtility

/** The user's transcripts, paged (request 662). */
class MyTranscriptsFragment : LearnListFragment() {
    override fun listItems(): List<Any> = Cache.transcriptsModelArrayList

    override fun label(item: Any): String = (item as TranscriptModel).name

    /** A transcript opens its page. */
    override fun onItemClick(item: Any) {
        val transcript = item as TranscriptModel
        // A transcript without a URL ignores the tap.
        if (transcript.url.isEmpty()) return
        val intent = Intent(requireContext(), BaseWebView::class.java)
        intent.putExtra("url", transcript.url)
        intent.putExtra("headertitle", transcript.name)
        intent.putExtra("showHeaderBar", true)
        (activity as? BaseActivity)?.isActivityPerformed = true
        startActivity(intent)
    }

    override fun sendRequest() {
        RequestUtility.getMyTranscripts(listener, 0)
    }

    override fun loadMore() {
        // For example, with 20 transcripts cached the next request starts at offset 20.
        RequestUtility.getMyTranscripts(listener, Cache.transcriptsModelArrayList.size)
    }
}
