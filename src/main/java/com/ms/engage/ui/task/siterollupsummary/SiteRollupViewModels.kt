/*
 * Holds the roll-up of one site for the level screens. Each request puts the state into progress
 * and asks RequestUtility for the roll-up. The answer comes back through cacheModified, which
 * parses the parent levels and child sites and emits an empty, failed or success state. The base
 * class keeps the shared filter, date and dialog state and the last parsed lists. The four
 * subclasses only map those outcomes onto their own sealed state types and expose the lists under
 * level-specific names.
 */
package com.ms.engage.ui.task.siterollupsummary

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.ms.engage.utils.RequestUtility
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The task roll-up of one site (RequestUtility.fetchTaskRollUpSummary, v2/tasks/rollup_summary.json):
 * the parent levels and the child sites with their status, for one due-date filter. Each level
 * screen has its own subclass, which only names its states.
 */
abstract class SiteRollupLevelViewModel<S>(initial: S) : ViewModel(), ICacheModifiedListener {
    /**
     * Starts at the state the subclass passes in, which is Progress for each shown subclass, and
     * is replaced only by request and cacheModified.
     */
    private val _uiState = MutableStateFlow(initial)
    val uiState: StateFlow<S> = _uiState.asStateFlow()

    /** The due-date filter key (LAST_WEEK, THIS_MONTH, CUSTOM_DATE_RANGE...). */
    val dueDateFilter: MutableState<String?> = mutableStateOf("LAST_WEEK")
    /**
     * Dates of a custom range. loadData sends whatever they hold, including empty strings,
     * whatever the filter is.
     */
    val startDate: MutableState<String> = mutableStateOf("")
    val endDate: MutableState<String> = mutableStateOf("")
    val showDialog: MutableState<Boolean> = mutableStateOf(false)
    val selectedParentId: MutableState<String> = mutableStateOf("")

    /**
     * The lists of the last successful answer, replaced as a whole on each one. levelData and
     * parents therefore hand out the same list instances that the Success state carries.
     */
    private var levels: ArrayList<LevelDetails> = ArrayList()
    private var children: ArrayList<LevelSummary> = ArrayList()

    /** The child sites opened from this screen, latest last. */
    val backStack: ArrayList<LevelSummary> = ArrayList()

    /**
     * Each subclass maps the four outcomes onto its own sealed state, so the shared loading code
     * never names a level.
     */
    protected abstract fun progress(): S
    protected abstract fun empty(): S
    protected abstract fun failed(msg: String): S
    protected abstract fun success(level: ArrayList<LevelDetails>, children: ArrayList<LevelSummary>): S

    /** Asks for the roll-up of siteId with the given filter; custom ranges use startDate and endDate. */
    fun loadData(siteId: String, filter: String) {
        // The dates come from this view model's own state rather than from the caller.
        request(siteId, filter, startDate.value, endDate.value)
    }

    protected fun request(siteId: String, filter: String, from: String, to: String) {
        // Progress is emitted before the call so the screen shows the spinner until cacheModified
        // replaces it. An empty filter is sent as LAST_WEEK.
        _uiState.value = progress()
        RequestUtility.fetchTaskRollUpSummary(this, siteId, filter.ifEmpty { "LAST_WEEK" }, from, to, false, 0, 0)
    }

    fun addToBackStack(item: LevelSummary) {
        backStack.add(item)
    }

    protected fun levelData(): ArrayList<LevelSummary> = children

    protected fun parents(): ArrayList<LevelDetails> = levels

    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        // Answers of other request types pass through untouched. A null transaction or response
        // gives null.
        if (transaction.requestType != TASK_ROLLUP_SUMMARY) return response
        if (response.isError) {
            // A failure keeps the lists of the previous answer, and a missing error text becomes
            // an empty message.
            _uiState.value = failed(response.errorString ?: "")
            return response
        }
        // The rows are read under "data" when that is a map, and otherwise from the top level of
        // the response.
        val data = response.response["data"] as? Map<*, *> ?: response.response
        levels = SiteRollupParser.levels(data)
        children = SiteRollupParser.children(data)
        // Emptiness is judged by the levels alone. An answer with no levels but three children
        // emits the empty state, and those children are not shown.
        _uiState.value = if (levels.isEmpty()) empty() else success(levels, children)
        return response
    }

    companion object {
        /**
         * Matched against the transaction's request type so that only roll-up answers are parsed.
         */
        const val TASK_ROLLUP_SUMMARY = 766
    }
}

class SiteRollupCountryViewModel : SiteRollupLevelViewModel<SiteRollupCountryListState>(SiteRollupCountryListState.Progress) {
    override fun progress() = SiteRollupCountryListState.Progress
    override fun empty() = SiteRollupCountryListState.EMPTY
    override fun failed(msg: String) = SiteRollupCountryListState.Failed(msg)
    override fun success(level: ArrayList<LevelDetails>, children: ArrayList<LevelSummary>) =
        SiteRollupCountryListState.Success(level, children)

    fun getCountryLevelData(): ArrayList<LevelSummary>? = levelData()

    fun getCountryParent(): ArrayList<LevelDetails>? = parents()
}

class SiteRollupRegionViewModel : SiteRollupLevelViewModel<SiteRollupRegionListState>(SiteRollupRegionListState.Progress) {
    override fun progress() = SiteRollupRegionListState.Progress
    override fun empty() = SiteRollupRegionListState.EMPTY
    override fun failed(msg: String) = SiteRollupRegionListState.Failed(msg)
    override fun success(level: ArrayList<LevelDetails>, children: ArrayList<LevelSummary>) =
        SiteRollupRegionListState.Success(level, children)

    fun getRegionLevelData(): ArrayList<LevelSummary>? = levelData()

    fun getRegionParent(): ArrayList<LevelDetails>? = parents()
}

class SiteRollupDivisionViewModel : SiteRollupLevelViewModel<SiteRollupDivisionListState>(SiteRollupDivisionListState.Progress) {
    override fun progress() = SiteRollupDivisionListState.Progress
    override fun empty() = SiteRollupDivisionListState.EMPTY
    override fun failed(msg: String) = SiteRollupDivisionListState.Failed(msg)
    override fun success(level: ArrayList<LevelDetails>, children: ArrayList<LevelSummary>) =
        SiteRollupDivisionListState.Success(level, children)

    fun getDivisionLevelData(): ArrayList<LevelSummary>? = levelData()

    fun getDivisionParent(): ArrayList<LevelDetails>? = parents()
}

class SiteRollupAreaViewModel : SiteRollupLevelViewModel<SiteRollupAreaListState>(SiteRollupAreaListState.Progress) {
    override fun progress() = SiteRollupAreaListState.Progress
    override fun empty() = SiteRollupAreaListState.EMPTY
    override fun failed(msg: String) = SiteRollupAreaListState.Failed(msg)
    override fun success(level: ArrayList<LevelDetails>, children: ArrayList<LevelSummary>) =
        SiteRollupAreaListState.Success(level, children)

    fun getAreaLevelData(): ArrayList<LevelSummary>? = levelData()

    fun getAreaParent(): ArrayList<LevelDetails>? = parents()

    /** Reloads the area of userSiteId for a filter and range (isRefresh only marks a pull-to-refresh). */
    fun getSiteRollupAreaDetails(isRefresh: Boolean, filter: String, startDate: String, endDate: String, userSiteId: String) {
        // Unlike loadData, the range comes from the caller, and the stored startDate and endDate
        // are left as they are.
        request(userSiteId, filter, startDate, endDate)
    }
}
