package com.ms.engage.ui.learns

import com.ms.engage.R
import com.ms.engage.model.LearnModel
import com.ms.engage.ui.learns.fragments.LearnListFragment
import com.ms.engage.utils.RequestUtility

/**
 * Course search of the learning screen: courses already known are filtered by name as the query
 * is typed; the server's results (request 673) replace them, paged.
 */
class SearchCourseFragment : LearnListFragment() {
    private var query: String = ""
    private val results = ArrayList<LearnModel>()

    override fun listItems(): List<Any> = results

    override fun sendRequest() {
        if (query.isNotEmpty()) RequestUtility.searchCourses(listener, query, 1) else binding.mSwipeView.isRefreshing = false
    }

    override fun loadMore() {
        page++
        RequestUtility.searchCourses(listener, query, page)
    }

    /** The server's page of results for query; page "1" starts a new list. */
    fun setSearchResult(query: String?, list: ArrayList<LearnModel>, page: String) {
        this.query = query ?: ""
        this.page = page.toIntOrNull() ?: 1
        if (this.page <= 1) results.clear()
        setGotZero(list.isEmpty())
        results.addAll(list)
        // The search answered: an empty list says so instead of "Searching…".
        if (_binding != null) binding.emptyView.setText(R.string.str_no_data_found)
        setListData(true)
    }

    /** Filters the courses already known by name while the query is typed. */
    fun filterSearch(query: String) {
        this.query = query
        results.clear()
        com.ms.engage.Cache.Cache.learnMasterMap.values.filterTo(results) { it.name.contains(query, ignoreCase = true) }
        setGotZero(true)
        setListData(true)
    }

    /** Says that the server is being searched. */
    fun setServerSearchingHint() {
        if (_binding == null) return
        binding.emptyView.setText(R.string.searching_on_server)
        binding.emptyView.visibility = android.view.View.VISIBLE
        binding.mSwipeView.isRefreshing = true
    }
}
