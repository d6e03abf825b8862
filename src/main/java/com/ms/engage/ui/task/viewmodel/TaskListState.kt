package com.ms.engage.ui.task.viewmodel

import com.ms.engage.Cache.AdvancedTask

/** States of the task list, as TaskListViewModel emits them. isFooter: another page may follow. */
sealed class TaskListState {
    object Empty : TaskListState()

    object Progress : TaskListState()

    data class Error(val msg: String) : TaskListState()

    /** Not a data class: a page loaded again holds the same cached tasks, changed in place, and an equal state is not sent again. */
    class Success(val list: ArrayList<AdvancedTask>, val isFooter: Boolean) : TaskListState()

    /** The list as it was, shown while a refresh loads it again. */
    data class SuccessRefresh(val list: ArrayList<AdvancedTask>, val isFooter: Boolean) : TaskListState()

    /** Tasks matching a search. */
    data class SuccessSearch(val list: ArrayList<AdvancedTask>, val isFooter: Boolean) : TaskListState()
}
