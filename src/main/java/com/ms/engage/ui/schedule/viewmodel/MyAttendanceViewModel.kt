/*
 * Keeps one growing list of the signed-in user's attendance records and publishes it through a
 * StateFlow. getList is the only entry point. A first-page call, whether the first load or a
 * refresh, replaces the list when its answer arrives, and a load-more call appends the next page.
 * page, isLastPage and isLoading carry the paging position from one call to the next. Every list
 * it emits is a fresh copy of attendanceList, so the screen does not hold the list that later
 * answers change.
 */
package com.ms.engage.ui.schedule.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ms.engage.communication.RepoProvider
import com.ms.masharemodule.AttendanceRepo
import com.ms.masharemodule.model.AttendanceListItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The signed-in user's attendance records, a page of PAGE_SIZE at a time through AttendanceRepo.
 */
class MyAttendanceViewModel : ViewModel() {
    /**
     * AllEmpty until the first getList, so nothing is drawn before a request is made.
     */
    private val _state = MutableStateFlow<MyAttendanceListState>(MyAttendanceListState.AllEmpty())
    val stateExpose: StateFlow<MyAttendanceListState> = _state.asStateFlow()

    val repo: AttendanceRepo = RepoProvider.getAttendanceRepo()
    /**
     * Rows of every page loaded so far, in page order; only copies of it leave this class.
     */
    private val attendanceList = ArrayList<AttendanceListItem>()
    /**
     * Number of the last page that loaded successfully; a load-more asks for page + 1.
     */
    private var page = 1
    private var isLastPage = false
    /**
     * True from the moment a request starts until its answer arrives; only load-more calls check
     * it.
     */
    private var isLoading = false

    /**
     * Loads the first page again (isRefresh keeps the current rows on screen while it runs), or,
     * with isLoadMore, the page after the last one loaded.
     */
    fun getList(isRefresh: Boolean, isLoadMore: Boolean = false) {
        // First-page loads are never blocked here, so a refresh can start even while a load-more
        // is running.
        if (isLoadMore && (isLastPage || isLoading)) {
            return
        }
        // For example, after pages 1 and 2 have loaded, page is 2 and a load-more requests page 3.
        val requestedPage = if (isLoadMore) page + 1 else 1
        // A load-more leaves the state as it is, so the shown rows and their footer stay until the
        // answer arrives.
        if (!isLoadMore) {
            _state.value = if (isRefresh && attendanceList.isNotEmpty()) {
                MyAttendanceListState.RefreshList(ArrayList(attendanceList))
            } else {
                MyAttendanceListState.Process(isRefresh)
            }
        }
        isLoading = true
        viewModelScope.launch {
            val response = repo.getAttendance(page = requestedPage, limit = PAGE_SIZE)
            // Cleared before the outcome is checked, so a failed page can be asked for again.
            isLoading = false
            if (response == null) {
                _state.value = if (isLoadMore) {
                    MyAttendanceListState.ShowList(ArrayList(attendanceList), isLastPage)
                } else {
                    MyAttendanceListState.Failed("")
                }
                return@launch
            }
            val error = response.ms_errors?.error
            if (error != null) {
                // A failed next page keeps the rows already shown.
                _state.value = if (isLoadMore) {
                    MyAttendanceListState.ShowList(ArrayList(attendanceList), isLastPage)
                } else {
                    MyAttendanceListState.Failed(error.message ?: "")
                }
                return@launch
            }
            // A missing body counts as zero rows, which marks the last page.
            val items = response.ms_response ?: arrayListOf()
            if (!isLoadMore) {
                attendanceList.clear()
            }
            attendanceList.addAll(items)
            // page moves forward only when a page has loaded successfully.
            page = requestedPage
            // For example, 20 rows leave the list open for more, while 7 rows close it; if the
            // final page holds exactly 20, one more request returns 0 rows and closes it.
            isLastPage = items.size < PAGE_SIZE
            _state.value = if (attendanceList.isEmpty()) {
                MyAttendanceListState.Empty("")
            } else {
                MyAttendanceListState.ShowList(ArrayList(attendanceList), isLastPage)
            }
        }
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
