package com.ms.engage.ui.ideas.fragments

import com.ms.engage.Cache.Cache
import com.ms.engage.model.Idea
import ms.imfusion.comm.ICacheModifiedListener

/** Ideas searched by title (among those loaded); with no query it shows them all. */
class SearchIdeaFragment : BaseIdeaListFragment() {
    private var query: String = ""

    override fun listItems(): List<Any> =
        Cache.allIdeasList.filterIsInstance<Idea>().filter { query.isEmpty() || it.title.contains(query, ignoreCase = true) }

    override fun sendRequest(listener: ICacheModifiedListener, page: Int) {
        // The search works on the ideas already loaded; a refresh only redraws them.
        isReqSend = false
        if (view != null) binding.swipeRefreshLayout.isRefreshing = false
        setListData()
    }

    fun doFilter(searchQuery: String) {
        query = searchQuery.trim()
        setListData()
    }

    /** Back to the unfiltered ideas. */
    fun attacheRecent() {
        query = ""
        setListData()
    }
}
