/*
 * Three view models share one roll-up summary request and differ only in which site they ask about
 * and which row type they build. fetch saves the sort choice and sends the request for siteId().
 * cacheModified picks the child rows out of the answer and hands them to the subclass's emit. Each
 * emit maps the rows with the text, store, names and childCount helpers, orders them with sorted
 * and publishes a success state. The sort saved by the last fetch is the one applied when an
 * answer comes in.
 */
package com.ms.engage.ui.task.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.ms.engage.Cache.TaskCache
import com.ms.engage.model.DistrictTaskSummary
import com.ms.engage.model.RegionTaskSummary
import com.ms.engage.model.StoreTaskSummary
import com.ms.engage.model.TaskCacheHelper
import com.ms.engage.utils.RequestUtility
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction
import java.util.Locale

/**
 * The task summaries of the sites under one site (the roll-up answer, v2/tasks/rollup_summary.json,
 * over all time): regions, districts of the selected region (TaskCache.selectedRegion) or stores.
 * sortFilter orders the rows: 0 delayed first, 1 name A-Z, 2 name Z-A.
 */
abstract class SiteTaskViewModel : ViewModel(), ICacheModifiedListener {
    protected val state = MutableStateFlow<BaseTaskListState>(BaseTaskListState.Progress)
    val stateExpose: StateFlow<BaseTaskListState> = state.asStateFlow()

    /**
     * Starts at 1, name A-Z, and is replaced by every fetch before its answer is read.
     */
    private var sortFilter = 1

    protected abstract fun siteId(): String

    protected abstract fun emit(rows: List<Map<*, *>>, sortFilter: Int)

    protected fun fetch(forced: Boolean, sortFilter: Int) {
        this.sortFilter = sortFilter
        // A forced call keeps the current rows on screen instead of showing Progress.
        if (!forced) state.value = BaseTaskListState.Progress
        RequestUtility.fetchTaskRollUpSummary(this, siteId(), "ALL_TIME", "", "", false, 0, 0)
    }

    /**
     * Any sortFilter other than 1 or 2 puts DELAYED rows first. sortedByDescending on a Boolean
     * places true before false and, being stable, keeps the server's order within each group.
     * Names are compared lowercased in the root locale, so "alpha" comes before "Beta".
     */
    protected fun <T> sorted(list: List<T>, sortFilter: Int, name: (T) -> String, status: (T) -> String): ArrayList<T> =
        ArrayList(
            when (sortFilter) {
                1 -> list.sortedBy { name(it).lowercase(Locale.ROOT) }
                2 -> list.sortedByDescending { name(it).lowercase(Locale.ROOT) }
                else -> list.sortedByDescending { status(it).equals("DELAYED", true) }
            }
        )

    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        if (transaction.requestType != TASK_SITE_SUMMARY) return response
        if (response.isError) {
            state.value = BaseTaskListState.Failed(response.errorString ?: "")
            return response
        }
        // The rows may sit under "data" or at the top level of the answer, and either "children"
        // or "childrens" is accepted. Entries that are not maps are dropped, and an answer with no
        // rows gives EMPTY without calling emit.
        val data = response.response["data"] as? Map<*, *> ?: response.response
        val rows = (data["children"] ?: data["childrens"]) as? List<*> ?: emptyList<Any>()
        val maps = rows.filterIsInstance<Map<*, *>>()
        if (maps.isEmpty()) state.value = BaseTaskListState.EMPTY else emit(maps, sortFilter)
        return response
    }

    protected fun text(map: Map<*, *>, key: String): String = map[key]?.toString() ?: ""

    /**
     * Reads the key from "store_details" when that map has it, else from the row itself. Going
     * through text lets 12, 12.7 and "12.7" all give 12, while a missing or unparseable value
     * gives 0.
     */
    protected fun store(map: Map<*, *>, key: String): Int =
        ((map["store_details"] as? Map<*, *>)?.get(key) ?: map[key])?.toString()?.toDoubleOrNull()?.toInt() ?: 0

    /**
     * A list of admins becomes their names joined by ", ", so admins named A and B give "A, B". An
     * entry with no "name" contributes its own text instead.
     */
    protected fun names(map: Map<*, *>, key: String): String = when (val value = map[key]) {
        is List<*> -> value.joinToString(", ") { (it as? Map<*, *>)?.get("name")?.toString() ?: it.toString() }
        null -> ""
        else -> value.toString()
    }

    /**
     * Here "childrens" is tried before "children", the reverse of cacheModified. A list is counted
     * by its entries, and a number is taken as the count itself.
     */
    protected fun childCount(map: Map<*, *>): Int = when (val value = map["childrens"] ?: map["children"]) {
        is List<*> -> value.size
        is Number -> value.toInt()
        else -> 0
    }

    companion object {
        const val TASK_SITE_SUMMARY = 766
    }
}

class RegionTaskViewModel : SiteTaskViewModel() {
    /**
     * The region list is asked for with an empty site id.
     */
    override fun siteId() = ""

    fun fetchRegionTask(isRefresh: Boolean = false, sortFilterSelected: Int) = fetch(isRefresh, sortFilterSelected)

    override fun emit(rows: List<Map<*, *>>, sortFilter: Int) {
        val list = rows.map { map ->
            RegionTaskSummary().apply {
                name = text(map, "name")
                regionId = text(map, "id")
                // regionName repeats the name read just above.
                regionName = name
                status = text(map, "status")
                managerName = names(map, "admins")
                mLink = text(map, "link")
                executionPercentage = store(map, "execution_percentage")
                districtCount = childCount(map)
            }
        }
        state.value = BaseTaskListState.SuccessRegion(sorted(list, sortFilter, { it.name }, { it.status }))
    }
}

class DistrictTaskViewModel : SiteTaskViewModel() {
    /**
     * With no region selected the id is empty, which is the same request the region list sends.
     */
    override fun siteId() = TaskCache.selectedRegion?.id ?: ""

    fun fetchDistrictTasks(forced: Boolean, sortFilter: Int) = fetch(forced, sortFilter)

    override fun emit(rows: List<Map<*, *>>, sortFilter: Int) {
        val list = rows.map { map ->
            DistrictTaskSummary().apply {
                name = text(map, "name")
                areaName = text(map, "id")
                status = text(map, "status")
                managerName = names(map, "admins")
                mLink = text(map, "link")
                executionPercentage = store(map, "execution_percentage")
                storeCount = childCount(map)
            }
        }
        // The district rows are also kept in TaskCacheHelper.districtTaskSummaries, replaced on
        // each answer and held in the server's order rather than the sorted one.
        TaskCacheHelper.districtTaskSummaries.clear()
        TaskCacheHelper.districtTaskSummaries.addAll(list)
        state.value = BaseTaskListState.SuccessDistrict(sorted(list, sortFilter, { it.name }, { it.status }))
    }
}

// The district picked is its store route's "id" (the district row's areaName), which the route hands the model.
class StoreTaskViewModel(private val handle: SavedStateHandle = SavedStateHandle()) : SiteTaskViewModel() {
    /**
     * With the default constructor the handle is empty, so the site id is also empty.
     */
    override fun siteId() = handle.get<String>("id") ?: ""

    fun fetchStoreTask(isRefresh: Boolean = false, sortFilter: Int) = fetch(isRefresh, sortFilter)

    override fun emit(rows: List<Map<*, *>>, sortFilter: Int) {
        val list = rows.map { map ->
            StoreTaskSummary().apply {
                id = text(map, "id")
                name = text(map, "name")
                status = text(map, "status")
                location = text(map, "location")
                managerName = names(map, "admins")
                mLink = text(map, "link")
                // Like the other counts, these come from "store_details" when that map holds them.
                completed = store(map, "complete_task_count")
                overdue = store(map, "overdue_task_count")
                pending = store(map, "pending_task_count")
                executionPercentage = store(map, "execution_percentage")
            }
        }
        state.value = BaseTaskListState.SuccessStore(sorted(list, sortFilter, { it.name }, { it.status }))
    }
}
