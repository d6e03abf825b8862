package com.ms.engage.ui.learns.fragments

import com.ms.engage.Cache.Cache
import com.ms.engage.utils.RequestUtility

/** The user's transcripts, paged (request 662). */
class MyTranscriptsFragment : LearnListFragment() {
    override fun listItems(): List<Any> = Cache.transcriptsModelArrayList

    override fun onItemClick(item: Any) {}

    override fun sendRequest() {
        RequestUtility.getMyTranscripts(listener, 0)
    }

    override fun loadMore() {
        RequestUtility.getMyTranscripts(listener, Cache.transcriptsModelArrayList.size)
    }
}
