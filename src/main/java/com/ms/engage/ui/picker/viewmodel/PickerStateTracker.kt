package com.ms.engage.ui.picker.viewmodel

import com.ms.engage.model.TrackerFormOptionsModel

/** States of the tracker option picker, as SelectTrackerViewModel emits them. */
sealed class PickerStateTracker {
    object EMPTY : PickerStateTracker()

    object Loading : PickerStateTracker()

    /** The picked options and the others. */
    data class ShowTracker(val selectedList: ArrayList<TrackerFormOptionsModel>, val other: ArrayList<TrackerFormOptionsModel>) : PickerStateTracker()

    /** The options matching the quick-find text. */
    data class SearchedTracker(val selectedList: ArrayList<TrackerFormOptionsModel>, val other: ArrayList<TrackerFormOptionsModel>) : PickerStateTracker()
}
