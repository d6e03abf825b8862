package com.ms.engage.ui.people.fragment

import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.Cache.RecentCache
import com.ms.engage.ui.people.ColleaguesListView
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.ICacheModifiedListener

private const val PAGE_SIZE = 20

/** The colleagues lately opened (kept on the device, nothing to ask for). */
class RecentColleagueFragment : BaseColleaguesFragment() {
    override fun users(): List<EngageUser> = RecentCache.recentlyAccessedPeople.toList()
}

/** The colleagues the user follows. */
class IAmFollowingColleagueFragment : BaseColleaguesFragment() {
    override fun users(): List<EngageUser> = MAColleaguesCache.colleaguesList.filterNotNull()
    override fun sendRequest(listener: ICacheModifiedListener, offset: Int) =
        RequestUtility.refreshColleaguesRequest(listener, offset, PAGE_SIZE)
}

/** The user's followers. */
class MyFollowerColleagueFragment : BaseColleaguesFragment() {
    override fun users(): List<EngageUser> = MAColleaguesCache.followers.filterNotNull()
    override fun sendRequest(listener: ICacheModifiedListener, offset: Int) =
        RequestUtility.sendMyFollowersRequest(listener, PAGE_SIZE, offset, false)
}

/** Everyone in the company (of the chosen locations, when some are chosen). */
class EveryoneColleagueFragment : BaseColleaguesFragment() {
    // A copy (Vector.toArray holds its lock): the request thread fills the list while the screen reads it.
    override fun users(): List<EngageUser> = ArrayList(MAColleaguesCache.everyone).filterNotNull()
    override fun sendRequest(listener: ICacheModifiedListener, offset: Int) =
        RequestUtility.sendEveryoneRequest(listener, PAGE_SIZE, offset.toString(), Cache.selectedLocations)
}

/** The people of the screen's filter (its filter_users extra). */
class FilterColleagueFragment : BaseColleaguesFragment() {
    override fun users(): List<EngageUser> = MAColleaguesCache.locationBaseEveryone.filterNotNull()
    override fun sendRequest(listener: ICacheModifiedListener, offset: Int) =
        RequestUtility.sendEveryoneFilterUserRequest(listener, PAGE_SIZE, offset.toString(), (activity as? ColleaguesListView)?.filterUsers ?: "")
}

/** People searched by name: among all colleagues as typed, from the server on search. */
class SearchColleagueFragment : BaseColleaguesFragment() {
    private var serverQuery = ""

    override fun users(): List<EngageUser> =
        if (serverQuery.isNotEmpty()) MAColleaguesCache.searchColleaguesList.filterNotNull() else MAColleaguesCache.allColleagues

    override fun sendRequest(listener: ICacheModifiedListener, offset: Int) {
        if (serverQuery.isEmpty() || offset > 0) { isReqSend = false; return }
        RequestUtility.sendSearchColleagueRequest(serverQuery, listener, requireContext().applicationContext, false, "")
    }

    /** Redraws the search results. */
    fun setListData() = setListData(false)

    /** Asks the server for the people matching the query. */
    fun doFilter(query: String) {
        serverQuery = query.trim()
        onRefresh()
    }

    /** While the server is asked, the empty text says the search runs. */
    fun setServerSearchingHint() {
        if (view != null) binding.emptyView.setText(com.ms.engage.R.string.searching_on_server)
    }
}
