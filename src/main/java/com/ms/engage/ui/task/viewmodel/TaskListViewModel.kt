package com.ms.engage.ui.task.viewmodel

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ms.engage.Cache.AdvancedTask
import com.ms.engage.Cache.TaskCache
import com.ms.engage.utils.Constants
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.TimeUtility
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The task list of the user or of a team, with the filter the filter screen hands back (status,
 * sort, due-date period, team, order), a page of PAGE_SIZE at a time, and the task search.
 */
class TaskListViewModel : ViewModel(), ICacheModifiedListener {
    private val _state = MutableStateFlow<TaskListState>(TaskListState.Progress)
    val stateExpose: StateFlow<TaskListState> = _state.asStateFlow()

    val refreshing: MutableState<Boolean> = mutableStateOf(false)
    val filterState: MutableState<String> = mutableStateOf(Constants.STR_PENDING_TASK)
    /** 0 by priority, else by due date. */
    val sortingState: MutableIntState = mutableIntStateOf(0)
    /** 1 descending, else ascending. */
    val sortOrder: MutableIntState = mutableIntStateOf(0)
    val timePeriodState: MutableState<String> = mutableStateOf("ALL_TIME")
    val selectedFromDate: MutableState<String> = mutableStateOf("")
    val selectedToDate: MutableState<String> = mutableStateOf("")
    /** 0 all teams, 1 the team in selectedSpecificSelectedTeam ("id::name"). */
    val teamState: MutableIntState = mutableIntStateOf(0)
    val selectedSpecificSelectedTeam: MutableState<String> = mutableStateOf("")
    /** The date format of the period's dates as the server takes them. */
    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).apply { timeZone = TimeUtility.getTimeZoneObject() }

    private val tasks = ArrayList<AdvancedTask>()
    private var page = 0
    private var isLoading = false
    private var projectId = ""
    private var filterKey = ""

    /**
     * Loads the first page for the filter given (isRefresh keeps the list on screen while it runs)
     * or, when the filter is unchanged and something is loaded, the next page. needDelay waits a
     * moment first, for the server to take a change just made.
     */
    fun getTaskList(
        context: Context,
        projectId: String?,
        filter: String,
        sortBy: Int,
        timePeriod: String?,
        fromDate: String,
        toDate: String,
        teamState: Int,
        teamId: String?,
        sortOrder: Int,
        isRefresh: Boolean = false,
        needDelay: Boolean = false
    ) {
        val key = listOf(filter, sortBy, timePeriod, fromDate, toDate, teamState, teamId, sortOrder).toString()
        val nextPage = !isRefresh && !needDelay && page > 0 && this.projectId == (projectId ?: "") && filterKey == key
        if (isLoading) return
        this.projectId = projectId ?: ""
        filterKey = key
        val requestedPage = if (nextPage) page + 1 else 1
        if (requestedPage == 1 && !isRefresh) {
            _state.value = TaskListState.Progress
        } else if (isRefresh && tasks.isNotEmpty()) {
            // A refresh shows the list it has, with the refresh indicator, until the new one is in.
            _state.value = TaskListState.SuccessRefresh(ArrayList(tasks), false)
        }
        isLoading = true
        viewModelScope.launch {
            if (needDelay) delay(1000)
            RequestUtility.sendAdvancedTaskFilterRequest(
                this@TaskListViewModel, TASK_LIST, this@TaskListViewModel.projectId.ifEmpty { "00" }, filter,
                timePeriod ?: "ALL_TIME", fromDate, toDate, if (teamState == 1) 1 else 0, teamId ?: "",
                sortBy, sortOrder, requestedPage, PAGE_SIZE
            )
        }
        page = requestedPage - 1
    }

    /** Searches the tasks for query, or for the search saved for offline use when query is null. */
    fun fetchSearch(context: Context, page: Int, query: String?) {
        val text = query ?: KUtility.getSavedModuleSearch(Constants.COMMA + SAVED_SEARCH_SUFFIX + KUtility.getCompanyId(context))
        if (text.isEmpty()) return
        _state.value = TaskListState.Progress
        RequestUtility.getSearchTaskList(this, text, projectId, projectId.isNotEmpty() && projectId != "00")
    }

    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        when (transaction.requestType) {
            TASK_LIST -> {
                isLoading = false
                refreshing.value = false
                if (response.isError) {
                    _state.value = TaskListState.Error(response.errorString ?: "")
                    return response
                }
                val loaded = parseTasks(response.response["data"])
                page++
                if (page == 1) tasks.clear()
                tasks.addAll(loaded)
                val isFooter = loaded.size >= PAGE_SIZE
                _state.value = when {
                    tasks.isEmpty() -> TaskListState.Empty
                    else -> TaskListState.Success(ArrayList(tasks), isFooter)
                }
            }
            SEARCH -> {
                _state.value = if (response.isError) {
                    TaskListState.Error(response.errorString ?: "")
                } else {
                    val found = parseTasks(response.response["data"])
                    if (found.isEmpty()) TaskListState.Empty else TaskListState.SuccessSearch(ArrayList(found), false)
                }
            }
        }
        return response
    }

    /** The tasks of a new_index.json answer: a list of task objects, alone or under "tasks". */
    private fun parseTasks(data: Any?): List<AdvancedTask> {
        val list = when (data) {
            is List<*> -> data
            is Map<*, *> -> data["tasks"] as? List<*> ?: emptyList<Any>()
            else -> emptyList<Any>()
        }
        return list.mapNotNull { item ->
            val map = item as? HashMap<*, *> ?: return@mapNotNull null
            TaskCache.cacheAdvancedTask(map)
            TaskCache.master[map["id"]?.toString()]
        }
    }

    companion object {
        const val PAGE_SIZE = 20
        const val TASK_LIST = 148
        const val SEARCH = 326
        /** Key part of the search saved for offline use. */
        const val SAVED_SEARCH_SUFFIX = "task_search"
    }
}
