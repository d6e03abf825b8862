package com.ms.engage.ui

import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Cache.Project
import com.ms.engage.R
import com.ms.engage.utils.RequestUtility
import java.util.Locale

/**
 * The team search of the teams screens: the known teams and those the server found
 * (MATeamsCache.searchProjectsList) narrowed to the typed text (doFilter); setSearchData shows
 * the server's answer for a query.
 */
class SearchTeamFragment : BaseTeamFragment() {

    private var query = ""

    override val teams: List<Project>
        get() {
            val text = query.trim().lowercase(Locale.getDefault())
            val all = LinkedHashMap<String, Project>()
            for (team in MATeamsCache.projects) all[team.id] = team
            for (team in MATeamsCache.searchProjectsList) all[team.id] = team
            return all.values.filter { text.isEmpty() || (it.name ?: "").lowercase(Locale.getDefault()).contains(text) }
        }

    override fun request() {
        RequestUtility.refreshTeamsRequest(requireActivity() as ms.imfusion.comm.ICacheModifiedListener)
    }

    fun setListData() {
        setListData(true)
    }

    /** Narrows the shown teams to the typed text; when none has it, the empty text says so (as the People search's does). */
    fun doFilter(query: String?) {
        this.query = query ?: ""
        if (view != null) binding.emptyView.setText(R.string.no_results_available)
        setListData(true)
    }

    /** The server answered the search for query: its teams are shown. */
    fun setSearchData(query: String?) {
        this.query = query ?: ""
        setListData(true)
    }
}
