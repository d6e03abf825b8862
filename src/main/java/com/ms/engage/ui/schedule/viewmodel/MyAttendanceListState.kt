package com.ms.engage.ui.schedule.viewmodel

import com.ms.masharemodule.model.AttendanceListItem

/** States of the signed-in user's attendance list, as MyAttendanceViewModel emits them. */
sealed class MyAttendanceListState {
    /** Nothing requested yet. */
    class AllEmpty : MyAttendanceListState()

    /** No record; buttonLabel names the add button, empty for its default text. */
    data class Empty(val buttonLabel: String) : MyAttendanceListState()

    data class Process(val isRefresh: Boolean) : MyAttendanceListState()

    /** isRemoveFooter is true once the last page is in, so no load-more footer is drawn. */
    data class ShowList(val list: ArrayList<AttendanceListItem>, val isRemoveFooter: Boolean) : MyAttendanceListState()

    /** The records already shown, kept while a refresh runs. */
    data class RefreshList(val list: ArrayList<AttendanceListItem>) : MyAttendanceListState()

    data class Failed(val msg: String) : MyAttendanceListState()
}
