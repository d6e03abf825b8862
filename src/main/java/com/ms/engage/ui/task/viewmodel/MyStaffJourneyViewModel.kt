package com.ms.engage.ui.task.viewmodel

import androidx.lifecycle.ViewModel
import com.ms.engage.ui.task.OnBoardingItemStage
import com.ms.engage.ui.task.StageTask
import com.ms.engage.utils.RequestUtility
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The onboarding tasks of the user's staff (RequestUtility.fetchMyStaffList), filtered by stage and
 * status, PAGE_SIZE a page, and their search.
 */
class MyStaffJourneyViewModel : ViewModel(), ICacheModifiedListener {
    private val _state = MutableStateFlow<MyStaffTaskListState>(MyStaffTaskListState.Progress)
    val stateExpose: StateFlow<MyStaffTaskListState> = _state.asStateFlow()

    /** The tasks loaded so far; null until the first page arrives (or when none came). */
    private val _myStaffListItem = MutableStateFlow<ArrayList<StageTask>?>(null)
    val myStaffListItem: StateFlow<ArrayList<StageTask>?> = _myStaffListItem.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val tasks = ArrayList<StageTask>()
    private var page = 0
    private var hasMore = true
    private var isRefreshLoad = false
    private var isSearch = false
    private var pendingRequests = 0

    /**
     * Loads the first page for the stage and status given or, with isLoadMore, the next page while
     * one may follow. isSearchClicked keeps the list on screen while the first page reloads.
     */
    fun fetchMyStaffList(isLoadMore: Boolean, stage: OnBoardingItemStage, status: OnBoardingItemStage, isSearchClicked: Boolean) {
        if (_loading.value || (isLoadMore && !hasMore)) return
        val requestedPage = if (isLoadMore) page + 1 else 1
        isSearch = false
        isRefreshLoad = isSearchClicked && !isLoadMore
        if (requestedPage == 1 && !isSearchClicked) {
            _state.value = MyStaffTaskListState.Progress
        }
        _loading.value = true
        page = requestedPage - 1
        pendingRequests++
        RequestUtility.fetchMyStaffList(this, stage.id, status.id, requestedPage, PAGE_SIZE)
    }

    /** Searches the staff tasks of the stage for searchText, rows startLimit to endLimit. */
    fun doFilterOnBoardingMyStaff(startLimit: Int, endLimit: Int, stage: OnBoardingItemStage, status: OnBoardingItemStage, searchText: String) {
        val limit = (endLimit - startLimit).coerceAtLeast(1)
        isSearch = true
        _loading.value = true
        page = startLimit / limit
        pendingRequests++
        RequestUtility.fetchMyStaffList(this, stage.id, searchText.ifEmpty { status.id }, page + 1, limit)
    }

    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        if (transaction.requestType != MY_STAFF_TASKS) return response
        pendingRequests = (pendingRequests - 1).coerceAtLeast(0)
        if (pendingRequests > 0) return response
        _loading.value = false
        if (response.isError) {
            _state.value = MyStaffTaskListState.Error(response.errorString ?: "")
            return response
        }
        val data = response.response["data"]
        val rows = when (data) {
            is List<*> -> data
            is Map<*, *> -> data["tasks"] as? List<*> ?: emptyList<Any>()
            else -> emptyList<Any>()
        }
        val loaded = rows.filterIsInstance<Map<*, *>>().map { StageTask.from(it) }
        page++
        if (page == 1) tasks.clear()
        tasks.addAll(loaded)
        hasMore = loaded.size >= PAGE_SIZE
        _myStaffListItem.value = if (tasks.isEmpty()) null else ArrayList(tasks)
        _state.value = when {
            tasks.isEmpty() -> MyStaffTaskListState.Empty
            isSearch -> MyStaffTaskListState.SuccessSearch(ArrayList(tasks), false)
            isRefreshLoad -> MyStaffTaskListState.SuccessRefresh(ArrayList(tasks), hasMore)
            else -> MyStaffTaskListState.Success(ArrayList(tasks), hasMore)
        }
        return response
    }

    companion object {
        const val PAGE_SIZE = 20
        const val MY_STAFF_TASKS = 747
    }
}
