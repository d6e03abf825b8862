package com.ms.engage.ui.picker.viewmodel

import com.ms.engage.Cache.Project

/** States of the team picker, as SelectProjectViewModel emits them. */
sealed class PickerStateProject {
    object EMPTY : PickerStateProject()

    object Loading : PickerStateProject()

    /** The picked teams and the others. */
    data class ShowProject(val selectedList: ArrayList<Project>, val other: ArrayList<Project>) : PickerStateProject()

    /** The teams whose name holds the quick-find text. */
    data class SearchedProject(val selectedList: ArrayList<Project>, val other: ArrayList<Project>) : PickerStateProject()

    /** Nothing cached matches query; the server is being asked. */
    data class SearchingProjectOnServer(val query: String) : PickerStateProject()
}
