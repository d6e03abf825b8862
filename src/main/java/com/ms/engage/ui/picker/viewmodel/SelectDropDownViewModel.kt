package com.ms.engage.ui.picker.viewmodel

import androidx.lifecycle.ViewModel
import com.ms.engage.Cache.Cache
import com.ms.engage.model.TrackerChoiceModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The drop-down picker of a tracker form question: its choices (Cache.trackerChoiceModelArrayList,
 * loaded with the form), the ones picked and the quick-find filter.
 */
class SelectDropDownViewModel : ViewModel() {
    private val mutableUiState = MutableStateFlow<PickerStateDropDown>(PickerStateDropDown.Loading)
    val uiState: StateFlow<PickerStateDropDown> = mutableUiState.asStateFlow()

    private val selected = ArrayList<TrackerChoiceModel>()
    /** The choices picked so far. */
    val selectedDropdown: ArrayList<TrackerChoiceModel>
        get() = ArrayList(selected)
    private var action = 0
    private var searchKey = ""

    fun setSelectedDropdown(list: List<TrackerChoiceModel>) {
        selected.clear()
        selected.addAll(list)
    }

    /** The picker's mode; 10 picks several choices. */
    fun setAction(action: Int) {
        this.action = action
    }

    fun getSelectedDropDown(): ArrayList<TrackerChoiceModel> = selectedDropdown

    fun updatedDropdown() {
        searchKey = ""
        publish()
    }

    fun addChoice(choice: TrackerChoiceModel) {
        if (action != 10) {
            // A single-choice question keeps one pick.
            selected.clear()
        }
        if (selected.none { it.id == choice.id }) {
            selected.add(choice)
        }
        publish()
    }

    fun removeChoice(choice: TrackerChoiceModel) {
        selected.removeAll { it.id == choice.id }
        publish()
    }

    /** Keeps the choices whose name holds text (any case); an empty text shows them all. */
    fun search(text: String) {
        searchKey = text.trim()
        publish()
    }

    private fun publish() {
        val ids = selected.map { it.id }.toSet()
        val others = ArrayList(Cache.trackerChoiceModelArrayList.filter { it.id !in ids })
        if (searchKey.isEmpty()) {
            mutableUiState.value = if (others.isEmpty() && selected.isEmpty()) {
                PickerStateDropDown.EMPTY
            } else {
                PickerStateDropDown.ShowDropDown(ArrayList(selected), others)
            }
            return
        }
        val matches: (TrackerChoiceModel) -> Boolean = { it.name?.contains(searchKey, ignoreCase = true) == true }
        val selectedMatches = ArrayList(selected.filter(matches))
        val otherMatches = ArrayList(others.filter(matches))
        mutableUiState.value = if (selectedMatches.isEmpty() && otherMatches.isEmpty()) {
            PickerStateDropDown.EMPTY
        } else {
            PickerStateDropDown.SearchedDropDown(selectedMatches, otherMatches)
        }
    }
}
