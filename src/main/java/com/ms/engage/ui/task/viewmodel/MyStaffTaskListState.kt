package com.ms.engage.ui.task.viewmodel

import com.ms.engage.ui.task.StageTask

/** States of the staff onboarding task list, as MyStaffJourneyViewModel emits them. isFooter: another page may follow. */
sealed class MyStaffTaskListState {
    object Progress : MyStaffTaskListState()

    object Empty : MyStaffTaskListState()

    data class Error(val msg: String) : MyStaffTaskListState()

    data class Success(val list: ArrayList<StageTask>, val isFooter: Boolean) : MyStaffTaskListState()

    /** The list loaded again after a refresh. */
    data class SuccessRefresh(val list: ArrayList<StageTask>, val isFooter: Boolean) : MyStaffTaskListState()

    /** Tasks matching a search. */
    data class SuccessSearch(val list: ArrayList<StageTask>, val isFooter: Boolean) : MyStaffTaskListState()
}
