/*
 * Keeps one growing list of a staff member's courses and publishes each change as a
 * StaffCourseListState holding a copy of it. getUserCourseList and loadMore both go through load,
 * which marks a request in flight and stores the page before the one requested. cacheModified then
 * clears that mark, advances page, merges the rows and picks the next state. Calls made while
 * isLoading is set are dropped.
 */
package com.ms.engage.ui.learns

import androidx.lifecycle.ViewModel
import com.ms.engage.utils.Constants
import com.ms.engage.utils.RequestUtility
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The courses of one staff member in one status (RequestUtility.getStaffLearnCourseList),
 * Constants.STAFF_COURSE_PAGE_LIMIT a page.
 */
class StaffCourseListViewModel : ViewModel(), ICacheModifiedListener {
    private val _state = MutableStateFlow<StaffCourseListState>(StaffCourseListState.Progress)
    val stateExpose: StateFlow<StaffCourseListState> = _state.asStateFlow()

    /** Whether the last page was full, so that another may follow. */
    var canLoadMore = false
        private set

    private val courses = ArrayList<StaffCourseModel>()
    private var page = 0
    private var isLoading = false
    private var isRefresh = false

    /** Whether the first page is loading again while the courses stay on screen. */
    fun isRefreshing(): Boolean = isLoading && isRefresh

    /** Loads the first page; isRefresh keeps the courses on screen while it runs. */
    fun getUserCourseList(courseState: String, felixId: String, isRefresh: Boolean = false) {
        if (isLoading) return
        // A first load over courses already shown counts as a refresh even when the caller did not
        // ask for one. The list is therefore not replaced by the full-screen progress state.
        this.isRefresh = isRefresh || courses.isNotEmpty()
        if (!this.isRefresh) {
            _state.value = StaffCourseListState.Progress
        }
        load(courseState, felixId, 1)
    }

    /** Loads the page after the last one loaded. */
    fun loadMore(courseState: String, felixId: String) {
        if (isLoading || !canLoadMore) return
        isRefresh = false
        _state.value = StaffCourseListState.UpdateFooter(ArrayList(courses))
        load(courseState, felixId, page + 1)
    }

    private fun load(courseState: String, felixId: String, requestedPage: Int) {
        isLoading = true
        // page holds the last page actually loaded, and storing one below the request lets the
        // page++ in cacheModified land on it. For example, loadMore after page 2 stores 2 and the
        // answer makes it 3, while a first load stores 0 and becomes 1.
        page = requestedPage - 1
        RequestUtility.getStaffLearnCourseList(courseState, felixId, this, requestedPage)
    }

    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        // Responses of any other request type pass through here, and isLoading stays set.
        if (transaction.requestType != STAFF_COURSES) return response
        isLoading = false
        if (response.isError) {
            // A failure with nothing loaded shows the empty state. Otherwise the courses already
            // shown are kept, and the error text travels with them.
            _state.value = if (courses.isEmpty()) StaffCourseListState.EMPTY
            else StaffCourseListState.Failed(response.errorString ?: "", ArrayList(courses))
            return response
        }
        val data = response.response["data"]
        // The payload's "data" may be the row list itself or a map that holds it under "courses".
        // Anything else counts as zero rows.
        val rows = when (data) {
            is List<*> -> data
            is Map<*, *> -> data["courses"] as? List<*> ?: emptyList<Any>()
            else -> emptyList<Any>()
        }
        val loaded = rows.filterIsInstance<Map<*, *>>().map { StaffCourseModel.from(it) }
        page++
        if (page == 1) courses.clear()
        courses.addAll(loaded)
        // A full page allows another loadMore, while a shorter page, including one with zero rows,
        // stops paging.
        canLoadMore = loaded.size >= Constants.STAFF_COURSE_PAGE_LIMIT
        _state.value = when {
            courses.isEmpty() -> StaffCourseListState.EMPTY
            // Refreshing is emitted only for a first page that replaced a list already on screen.
            // First loads and later pages give Success.
            page == 1 && isRefresh -> StaffCourseListState.Refreshing(ArrayList(courses))
            else -> StaffCourseListState.Success(ArrayList(courses))
        }
        isRefresh = false
        return response
    }

    companion object {
        const val STAFF_COURSES = 727
    }
}
