/*
 * Keeps the picked office locations and a quick-find text, and publishes a new picker state on
 * uiState whenever either one changes or the location list arrives. fetchOfficeLocations sets
 * Loading and sends the request with this view model as listener. cacheModified handles the
 * answer: it merges the parsed locations into the shared Cache list and map, then calls
 * updatedState. updatedState splits Cache.officeLocationListsLite by id into picked and others and
 * emits EMPTY, ShowLocation or SearchedLocation.
 */
package com.ms.engage.ui.picker.locationpicker

import androidx.lifecycle.ViewModel
import com.ms.engage.Cache.Cache
import com.ms.engage.model.OfficeLocationModelLite
import com.ms.engage.utils.RequestUtility
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The office location picker: the company's locations (Cache.officeLocationListsLite, fetched once
 * with request 469), the ones picked and the quick-find filter.
 */
class SelectLocationPickerViewModel : ViewModel(), ICacheModifiedListener {
    /**
     * Starts at Loading, so the screen shows progress until updatedState first runs.
     */
    private val mutableUiState = MutableStateFlow<PickerStateLocation>(PickerStateLocation.Loading)
    val uiState: StateFlow<PickerStateLocation> = mutableUiState.asStateFlow()

    /** The locations picked so far. */
    val selectedList = ArrayList<OfficeLocationModelLite>()
    /**
     * Returns selectedList itself, typed read-only rather than copied, so it reflects later adds
     * and removes.
     */
    val selectedLocations: List<OfficeLocationModelLite>
        get() = selectedList
    private var searchKey = ""

    /**
     * Replaces the pick without publishing; the new pick shows only at the next updatedState.
     */
    fun setSelectedLocations(list: List<OfficeLocationModelLite>) {
        selectedList.clear()
        selectedList.addAll(list)
    }

    fun fetchOfficeLocations() {
        mutableUiState.value = PickerStateLocation.Loading
        RequestUtility.getOfficeLocationLite(this, 1)
    }

    fun addUser(location: OfficeLocationModelLite) {
        // Ids are compared, so adding an already picked id leaves the list as it is but still
        // republishes.
        if (selectedList.none { it.id == location.id }) selectedList.add(location)
        updatedState()
    }

    fun removeUser(location: OfficeLocationModelLite) {
        selectedList.removeAll { it.id == location.id }
        updatedState()
    }

    /** Keeps the locations whose name holds text (any case); an empty text shows them all. */
    fun searchUser(text: String) {
        // Trimmed, so text of only spaces counts as empty and shows every location.
        searchKey = text.trim()
        updatedState()
    }

    /** Publishes the picked locations and the others, filtered by the quick-find text. */
    fun updatedState() {
        val ids = selectedList.map { it.id }.toSet()
        // Others are the cached locations whose id is not picked; with cache A, B, C and B picked,
        // others is A, C.
        val others = ArrayList(Cache.officeLocationListsLite.filter { it.id !in ids })
        if (searchKey.isEmpty()) {
            // Copies selectedList so the emitted state does not change with later edits.
            mutableUiState.value = if (others.isEmpty() && selectedList.isEmpty()) PickerStateLocation.EMPTY
            else PickerStateLocation.ShowLocation(ArrayList(selectedList), others)
            return
        }
        // Case-insensitive substring: the key "lon" matches "London".
        val matches: (OfficeLocationModelLite) -> Boolean = { it.name.contains(searchKey, ignoreCase = true) }
        val selectedMatches = ArrayList(selectedList.filter(matches))
        val otherMatches = ArrayList(others.filter(matches))
        mutableUiState.value = if (selectedMatches.isEmpty() && otherMatches.isEmpty()) PickerStateLocation.EMPTY
        else PickerStateLocation.SearchedLocation(selectedMatches, otherMatches)
    }

    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        // Answers to other request types pass through without a republish.
        if (transaction.requestType != 469) return response
        response.isHandled = true
        if (!response.isError) {
            var data: Any? = response.response["data"]
            // The list may be the data itself or sit under office_locations; any other shape adds
            // nothing.
            if (data is Map<*, *>) data = data["office_locations"]
            (data as? List<*>)?.forEach { item ->
                val map = item as? Map<*, *> ?: return@forEach
                val location = OfficeLocationModelLite(map["id"]?.toString(), map["name"]?.toString())
                synchronized(Cache.officeLocationListsLite) {
                    // A location joins the list only when its id is not yet in the master map,
                    // while the map entry is always overwritten. A repeated id therefore keeps its
                    // first list entry, and the map holds the newest object.
                    if (!Cache.officeLocationMasterLite.containsKey(location.id)) Cache.officeLocationListsLite.add(location)
                    Cache.officeLocationMasterLite[location.id] = location
                }
            }
        }
        // This also runs on error, so Loading gives way to the state of whatever the cache already
        // holds.
        updatedState()
        return response
    }
}
