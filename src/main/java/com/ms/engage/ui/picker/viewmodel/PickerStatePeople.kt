package com.ms.engage.ui.picker.viewmodel

import com.ms.engage.Cache.EngageUser

/** States of the people picker, as SelectPeopleViewModel emits them. */
sealed class PickerStatePeople {
    object EMPTY : PickerStatePeople()

    object Loading : PickerStatePeople()

    /** Typing a search: only the picked users are listed until results come in. */
    data class SearchingPeople(val selectedList: ArrayList<EngageUser>) : PickerStatePeople()

    /** Search results (other) beside the picked users. */
    data class SearchedPeople(val selectedList: ArrayList<EngageUser>, val other: ArrayList<EngageUser>) : PickerStatePeople()

    /** The picked users and the others; isMoreAvailable when another page can be loaded. */
    data class ShowPeople(
        val selectedList: ArrayList<EngageUser>,
        val other: ArrayList<EngageUser>,
        val isMoreAvailable: Boolean = false
    ) : PickerStatePeople()
}
