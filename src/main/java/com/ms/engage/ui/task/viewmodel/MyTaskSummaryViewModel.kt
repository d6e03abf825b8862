package com.ms.engage.ui.task.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.ms.engage.ui.task.fetchStatusColor
import java.util.Locale
import com.ms.engage.Cache.Cache
import com.ms.engage.utils.RequestUtility
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The task overview of a widget (RequestUtility.getMyTaskSummaryList): one row per project or
 * store, PAGE_SIZE a page, filtered by due date (with a custom date range) and sorted by the
 * project order. The rows are kept in Cache.masterMyTaskSummaryList, which the list rows read.
 */
class MyTaskSummaryViewModel : ViewModel(), ICacheModifiedListener {
    private val _uiState = MutableStateFlow<MyTaskSummaryListState>(MyTaskSummaryListState.Progress)
    val uiState: StateFlow<MyTaskSummaryListState> = _uiState.asStateFlow()

    /** The custom range's dates, as the server takes them. */
    @get:JvmName("startDateState")
    val startDate: MutableState<String> = mutableStateOf("")
    @get:JvmName("endDateState")
    val endDate: MutableState<String> = mutableStateOf("")
    private val widgetTitle: MutableState<String> = mutableStateOf("")
    private val orderByDialogShown: MutableState<Boolean> = mutableStateOf(false)
    private val filterDialogShown: MutableState<Boolean> = mutableStateOf(false)

    private var isMobileWidget = false
    private var widgetId = ""
    private var page = 0
    private var isLoading = false

    fun isOrderByDialogShown(): MutableState<Boolean> = orderByDialogShown

    fun isFilterDialogShown(): MutableState<Boolean> = filterDialogShown

    fun getStartDate(): MutableState<String> = startDate

    fun getEndDate(): MutableState<String> = endDate

    /** The widget's title as the server names it, empty until the first page arrives. */
    fun getWidgetTitle(): MutableState<String> = widgetTitle

    private val overDueColor: MutableState<String> = mutableStateOf("#" + fetchStatusColor("DELAYED"))
    private val completedColor: MutableState<String> = mutableStateOf("#" + fetchStatusColor("ON TRACK"))

    /** The colour of the overdue counts, as "#rrggbb". */
    fun getOverDueColor(): MutableState<String> = overDueColor

    /** The colour of the completed counts, as "#rrggbb". */
    fun getCompletedColor(): MutableState<String> = completedColor

    /** The chip colour of a row's status ("Delayed", "At Risk", "On Track"), as "#rrggbb". */
    fun fetchTaskStatusColor(status: String): String = "#" + fetchStatusColor(status.uppercase(Locale.ROOT))

    fun setMobileWidget(isMobileWidget: Boolean) {
        this.isMobileWidget = isMobileWidget
    }

    fun setWidgetId(widgetId: String) {
        this.widgetId = widgetId
    }

    /**
     * Loads the first page (isRefreshCalled keeps the rows on screen while it runs) or, with
     * isLoadMore, the page after the last one loaded.
     */
    fun getTaskSummaryList(
        isRefreshCalled: Boolean,
        isLoadMore: Boolean,
        filterType: String,
        sortOption: String,
        startDate: String,
        endDate: String,
        subFilter: String
    ) {
        if (isLoading) return
        val requestedPage = if (isLoadMore) page + 1 else 1
        if (requestedPage == 1 && !isRefreshCalled) {
            _uiState.value = MyTaskSummaryListState.Progress
        }
        isLoading = true
        page = requestedPage - 1
        RequestUtility.getMyTaskSummaryList(
            this, requestedPage, filterType, sortOption, startDate, endDate, subFilter, isMobileWidget, widgetId
        )
    }

    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        if (transaction.requestType != TASK_SUMMARY) return response
        isLoading = false
        if (response.isError) {
            _uiState.value = MyTaskSummaryListState.Failed(response.errorString ?: "")
            return response
        }
        val data = response.response["data"]
        val rows = when (data) {
            is List<*> -> data
            is Map<*, *> -> {
                (data["widget_title"] ?: data["title"])?.toString()?.let { widgetTitle.value = it }
                (data["projects"] ?: data["sites"] ?: data["list"]) as? List<*> ?: emptyList<Any>()
            }
            else -> emptyList<Any>()
        }
        val loaded = rows.filterIsInstance<Map<*, *>>().map { MyTaskSummary.from(it) }
        page++
        if (page == 1) Cache.masterMyTaskSummaryList.clear()
        Cache.masterMyTaskSummaryList.addAll(loaded)
        val all = ArrayList(Cache.masterMyTaskSummaryList.filterIsInstance<MyTaskSummary>())
        _uiState.value = if (all.isEmpty()) {
            MyTaskSummaryListState.EMPTY
        } else {
            MyTaskSummaryListState.Success(all, loaded.size >= PAGE_SIZE)
        }
        return response
    }

    companion object {
        /** The page size RequestUtility.getMyTaskSummaryList asks for. */
        const val PAGE_SIZE = 10
        const val TASK_SUMMARY = 764
    }
}
