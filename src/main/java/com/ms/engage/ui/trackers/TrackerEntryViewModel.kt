/*
 * Requests one tracker entry's details with itself as the listener and turns the answer into a
 * TrackerEntryViewState. That state is Loading while the request is out, then Error, Empty when
 * there are no fields, or Success with the fields, the edit right and the tracker view id.
 */
package com.ms.engage.ui.trackers

import androidx.lifecycle.ViewModel
import com.ms.engage.utils.RequestUtility
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/** The fields of one tracker entry (RequestUtility.getTrackerEntryDetails). */
class TrackerEntryViewModel : ViewModel(), ICacheModifiedListener {
    private val _viewState = MutableStateFlow(TrackerEntryViewState())
    val viewState: StateFlow<TrackerEntryViewState> = _viewState.asStateFlow()

    /** Loads the entry; isRefresh keeps what is shown until the answer comes. */
    fun getData(trackerEntryId: String, isRefresh: Boolean) {
        // A refresh keeps a Success that is already shown on screen. A first load, or a reload
        // after an error or an empty result, shows Loading.
        if (!isRefresh || _viewState.value.data !is Success) {
            _viewState.value = TrackerEntryViewState(Loading)
        }
        RequestUtility.getTrackerEntryDetails(trackerEntryId, this)
    }

    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        // Answers to other request types are returned unchanged.
        if (transaction.requestType != TRACKER_ENTRY_DETAILS) return response
        if (response.isError) {
            _viewState.value = TrackerEntryViewState(Error(response.errorString ?: ""))
            return response
        }
        val data = response.response["data"]
        // The fields are the data list itself, or else the map's "fields", falling back to its
        // "columns".
        val fields = when (data) {
            is List<*> -> data
            is Map<*, *> -> (data["fields"] ?: data["columns"]) as? List<*> ?: emptyList<Any>()
            else -> emptyList<Any>()
        }
        val entry = data as? Map<*, *>
        // toBoolean is true only for "true" in any case, so a missing can_edit gives false. List
        // data has no map, so it gives false and an empty view id.
        _viewState.value = TrackerEntryViewState(if (fields.isEmpty()) Empty else Success(ArrayList(fields),
            entry?.get("can_edit")?.toString().toBoolean(), entry?.get("tracker_view_id")?.toString() ?: ""))
        return response
    }

    companion object {
        const val TRACKER_ENTRY_DETAILS = 741
    }
}
