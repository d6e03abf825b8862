package com.ms.engage.ui.picker.locationpicker

import com.ms.engage.model.OfficeLocationModelLite

/** States of the office location picker, as SelectLocationPickerViewModel emits them. */
sealed class PickerStateLocation {
    object EMPTY : PickerStateLocation()

    object Loading : PickerStateLocation()

    /** The picked locations and the others. */
    data class ShowLocation(val selectedList: ArrayList<OfficeLocationModelLite>, val other: ArrayList<OfficeLocationModelLite>) : PickerStateLocation()

    /** The picked locations whose name holds the quick-find text, while the server is asked for more. */
    data class SearchingLocation(val selectedList: ArrayList<OfficeLocationModelLite>) : PickerStateLocation()

    /** The locations whose name holds the quick-find text. */
    data class SearchedLocation(val selectedList: ArrayList<OfficeLocationModelLite>, val other: ArrayList<OfficeLocationModelLite>) : PickerStateLocation()
}
