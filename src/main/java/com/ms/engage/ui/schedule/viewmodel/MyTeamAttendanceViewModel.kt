/*
 * Follows the same paging steps as MyAttendanceViewModel, keyed to one coworker. userId remembers
 * whose rows attendanceList holds. Asking for another user clears the list and starts again at
 * page 1, even when a load-more was requested. An answer for a user who is no longer current is
 * dropped. Each emitted list carries Cache.showCoworker, read when the state is emitted.
 */
package com.ms.engage.ui.schedule.viewmodel

import com.ms.engage.Cache.Cache
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ms.engage.communication.RepoProvider
import com.ms.masharemodule.AttendanceRepo
import com.ms.masharemodule.model.AttendanceListItem
import com.ms.masharemodule.model.CoWorker
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The attendance records of one team member picked in the user filter, a page of PAGE_SIZE at a
 * time through AttendanceRepo.
 */
class MyTeamAttendanceViewModel : ViewModel() {
    private val _state = MutableStateFlow<MyTeamAttendanceListState>(MyTeamAttendanceListState.Process(false))
    val stateExpose: StateFlow<MyTeamAttendanceListState> = _state.asStateFlow()

    val repo: AttendanceRepo = RepoProvider.getAttendanceRepo()
    private val attendanceList = ArrayList<AttendanceListItem>()
    /**
     * Id text of the user whose rows attendanceList holds; null before the first call.
     */
    private var userId: String? = null
    private var page = 1
    private var isLastPage = false
    private var isLoading = false

    /**
     * Loads the first page of user's records again (isRefresh keeps the current rows on screen
     * while it runs), or, with isLoadMore, the page after the last one loaded.
     */
    fun getList(isRefresh: Boolean, user: CoWorker, isLoadMore: Boolean = false) {
        val id = user.id.toString()
        // Another user starts from the first page.
        val more = isLoadMore && id == userId
        // A load-more for the same user is dropped past the last page or while a request is
        // running.
        if (more && (isLastPage || isLoading)) {
            return
        }
        // The list is cleared at once, so a refresh for a new user finds it empty and shows
        // Process rather than the previous user's rows.
        if (id != userId) {
            attendanceList.clear()
            userId = id
        }
        // For example, a load-more for user A after A's page 2 requests page 3, but a load-more
        // for user B right after A requests page 1.
        val requestedPage = if (more) page + 1 else 1
        if (!more) {
            _state.value = if (isRefresh && attendanceList.isNotEmpty()) {
                MyTeamAttendanceListState.RefreshList(ArrayList(attendanceList), Cache.showCoworker)
            } else {
                MyTeamAttendanceListState.Process(isRefresh)
            }
        }
        isLoading = true
        viewModelScope.launch {
            val response = repo.getAttendance(id, requestedPage, PAGE_SIZE)
            // For example, A is asked for, then B; when A's answer arrives, "A" differs from
            // userId "B" and is dropped, leaving isLoading for B's request to clear.
            if (id != userId) {
                return@launch
            }
            isLoading = false
            if (response == null) {
                _state.value = if (more) {
                    MyTeamAttendanceListState.ShowList(ArrayList(attendanceList), isLastPage, Cache.showCoworker)
                } else {
                    MyTeamAttendanceListState.Failed("")
                }
                return@launch
            }
            val error = response.ms_errors?.error
            if (error != null) {
                // A failed next page keeps the rows already shown along with the current footer
                // setting.
                _state.value = if (more) {
                    MyTeamAttendanceListState.ShowList(ArrayList(attendanceList), isLastPage, Cache.showCoworker)
                } else {
                    MyTeamAttendanceListState.Failed(error.message ?: "")
                }
                return@launch
            }
            val items = response.ms_response ?: arrayListOf()
            if (!more) {
                attendanceList.clear()
            }
            attendanceList.addAll(items)
            page = requestedPage
            // Fewer than 20 rows closes paging; exactly 20 lets one more request run, and that
            // request returns 0 rows.
            isLastPage = items.size < PAGE_SIZE
            _state.value = if (attendanceList.isEmpty()) {
                MyTeamAttendanceListState.Empty
            } else {
                MyTeamAttendanceListState.ShowList(ArrayList(attendanceList), isLastPage, Cache.showCoworker)
            }
        }
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
