package com.ms.engage.ui.wikis

import android.os.Bundle
import com.ms.engage.Cache.Post
import com.ms.engage.ui.post.PostReplies
import com.ms.engage.utils.Constants
import com.ms.engage.utils.RequestUtility

/** The wikis lately read. */
class RecentWikiFragment : BaseWikiListFragment() {
    override val modeId = Constants.RECENT_WIKI_ID
    companion object { fun getInstance() = RecentWikiFragment() }
}

/** The pinned wikis. */
class PinnedWikiFragment : BaseWikiListFragment() {
    override val modeId = Constants.PINNED_WIKI_ID
    companion object { fun getInstance() = PinnedWikiFragment() }
}

/** The user's draft wikis. */
class DraftWikisFragment : BaseWikiListFragment() {
    override val modeId = Constants.DRAFT_WIKIS_ID
    companion object { fun getInstance() = DraftWikisFragment() }
}

/** The wikis the user wrote. */
class MyWikiFragment : BaseWikiListFragment() {
    override val modeId = Constants.MY_WIKIS_ID
    companion object { fun getInstance() = MyWikiFragment() }
}

/** All wikis. */
class AllWikiFragment : BaseWikiListFragment() {
    override val modeId = Constants.ALL_WIKIS_ID
    companion object { fun getInstance() = AllWikiFragment() }
}

/** The wikis of the team the screen was opened for (WikiListView.storedProjectID). */
class ProjectWikiFragment : BaseWikiListFragment() {
    override val modeId = Constants.ALL_WIKIS_ID
    companion object { fun getInstance() = ProjectWikiFragment() }
}

/** The child wikis of one wiki (argument "parentId"), kept under that id. */
class SubWikiFragment : BaseWikiListFragment() {
    override val modeId: String get() = arguments?.getString("parentId") ?: ""

    override fun sendRequest(offset: Int) {
        isReqSend = true
        RequestUtility.getSubWikisById(parentActivity, modeId, parentActivity, offset / PAGE_SIZE + 1, PAGE_SIZE)
    }

    companion object {
        fun getInstance(parentId: String) = SubWikiFragment().apply {
            arguments = Bundle().apply { putString("parentId", parentId) }
        }
    }
}

/** Wikis searched by name: among those loaded as the query is typed, from the server on search. */
class SearchWikiFragment : BaseWikiListFragment() {
    override val modeId = Constants.ALL_WIKIS_ID
    private var query = ""
    private var serverResults: List<Post>? = null

    override fun listItems(): List<Post> {
        val source = serverResults ?: super.listItems()
        return if (query.isEmpty()) source else source.filter { (it.name ?: "").contains(query, ignoreCase = true) }
    }

    override fun sendRequest(offset: Int) {
        if (query.isEmpty()) { setListData(true); return }
        isReqSend = true
        RequestUtility.searchProjectPostsOrWikis(parentActivity, WikiListView.storedProjectID, parentActivity, 297, offset / PAGE_SIZE + 1, PAGE_SIZE, query)
    }

    fun setListData() = setListData(false)

    /** Search results came in (obj of the answer to 297, the wikis found as JSON): they replace what was listed. */
    fun setServerData(data: String) {
        serverResults = PostReplies.readPosts(data) ?: super.listItems()
        // The answer replaces the searching hint: nothing found says so.
        if (view != null && listItems().isEmpty()) binding.emptyView.setText(com.ms.engage.R.string.no_results_available)
        setListData(true)
    }

    /** While the server is asked, the empty text says the search runs. */
    fun setServerSearchingHint() {
        if (view != null) binding.emptyView.setText(com.ms.engage.R.string.searching_on_server)
    }

    fun doFilter(searchQuery: String) {
        query = searchQuery.trim()
        serverResults = null
        setListData(false)
    }
}
