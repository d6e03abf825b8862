package com.ms.engage.ui.picker.viewmodel

import com.ms.engage.model.TrackerChoiceModel

/** States of the drop-down picker of a tracker form, as SelectDropDownViewModel emits them. */
sealed class PickerStateDropDown {
    object EMPTY : PickerStateDropDown()

    object Loading : PickerStateDropDown()

    /** The picked choices and the others. */
    data class ShowDropDown(val selectedList: ArrayList<TrackerChoiceModel>, val other: ArrayList<TrackerChoiceModel>) : PickerStateDropDown()

    /** The choices whose name holds the quick-find text. */
    data class SearchedDropDown(val selectedList: ArrayList<TrackerChoiceModel>, val other: ArrayList<TrackerChoiceModel>) : PickerStateDropDown()
}
