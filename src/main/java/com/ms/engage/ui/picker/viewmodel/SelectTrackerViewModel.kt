package com.ms.engage.ui.picker.viewmodel

import androidx.lifecycle.ViewModel
import com.ms.engage.Cache.Cache
import com.ms.engage.model.TrackerFormOptionsModel
import com.ms.engage.utils.RequestUtility
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The option picker of a tracker form column (users, teams or other options by trackerType): the
 * options are loaded from the column's lookup url, else taken from the options cached for the
 * column; selectedTracker holds the ones picked.
 */
class SelectTrackerViewModel : ViewModel(), ICacheModifiedListener {
    private val mutableUiState = MutableStateFlow<PickerStateTracker>(PickerStateTracker.Loading)
    val uiState: StateFlow<PickerStateTracker> = mutableUiState.asStateFlow()

    var selectedTracker: ArrayList<TrackerFormOptionsModel> = arrayListOf()
    var action: Int = 0
    var url: String = ""
    /** 0 users, 1 teams, 2 other options. */
    var trackerType: Int = 0
    var columnId: String = ""
    private val options = ArrayList<TrackerFormOptionsModel>()
    /** The quick-find text; empty shows every option. */
    private var searchText: String = ""

    fun updatedTracker() {
        options.clear()
        if (url.isNotEmpty()) {
            mutableUiState.value = PickerStateTracker.Loading
            RequestUtility.getMultipleTeamListFromUrl(this, url, 1, "")
        } else {
            options.addAll(cachedOptions())
            publish()
        }
    }

    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        if (transaction.requestType == 762 || transaction.requestType == 763) {
            if (!response.isError) {
                options.clear()
                options.addAll(parseOptions(response.response["data"]))
            }
            if (options.isEmpty()) {
                options.addAll(cachedOptions())
            }
            publish()
        }
        return response
    }

    /** Shows only the loaded options whose name contains text (all of them when it is empty). */
    fun filterTrackerList(text: String) {
        searchText = text.trim()
        publish()
    }

    fun addProject(model: TrackerFormOptionsModel) {
        if (action != 10) {
            // A single-choice column keeps one pick.
            selectedTracker.clear()
        }
        if (selectedTracker.none { it.optionId == model.optionId }) {
            selectedTracker.add(model)
        }
        publish()
    }

    fun removeProject(model: TrackerFormOptionsModel) {
        selectedTracker.removeAll { it.optionId == model.optionId }
        publish()
    }

    private fun cachedOptions(): List<TrackerFormOptionsModel> = when (trackerType) {
        0 -> Cache.trackerUserOptions[columnId]
        1 -> Cache.trackerTeamOptions[columnId]
        else -> Cache.trackerOptions[columnId]
    } ?: emptyList()

    /** The options of a lookup answer: a list of {id, name} objects, alone or under one key. */
    private fun parseOptions(data: Any?): List<TrackerFormOptionsModel> {
        val list = when (data) {
            is List<*> -> data
            is Map<*, *> -> data.values.firstOrNull { it is List<*> } as List<*>? ?: emptyList<Any>()
            else -> emptyList<Any>()
        }
        return list.mapNotNull { item ->
            val map = item as? Map<*, *> ?: return@mapNotNull null
            val id = map["id"]?.toString() ?: return@mapNotNull null
            val name = (map["name"] ?: map["title"])?.toString() ?: ""
            TrackerFormOptionsModel(name, id).apply {
                optionId = id
                optionName = name
            }
        }
    }

    private fun publish() {
        val ids = selectedTracker.map { it.optionId }.toSet()
        val other = ArrayList(options.filter { it.optionId !in ids })
        mutableUiState.value = if (searchText.isNotEmpty()) {
            val matches = ArrayList(other.filter { it.optionName.contains(searchText, ignoreCase = true) })
            val selectedMatches = ArrayList(selectedTracker.filter { it.optionName.contains(searchText, ignoreCase = true) })
            if (matches.isEmpty() && selectedMatches.isEmpty()) PickerStateTracker.EMPTY
            else PickerStateTracker.SearchedTracker(selectedMatches, matches)
        } else if (other.isEmpty() && selectedTracker.isEmpty()) {
            PickerStateTracker.EMPTY
        } else {
            PickerStateTracker.ShowTracker(ArrayList(selectedTracker), other)
        }
    }
}
