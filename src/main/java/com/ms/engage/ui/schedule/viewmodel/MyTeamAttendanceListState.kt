package com.ms.engage.ui.schedule.viewmodel

import com.ms.masharemodule.model.AttendanceListItem

/** States of the attendance list of a picked team member, as MyTeamAttendanceViewModel emits them. */
sealed class MyTeamAttendanceListState {
    object Empty : MyTeamAttendanceListState()

    data class Process(val isRefresh: Boolean) : MyTeamAttendanceListState()

    /**
     * isRemoveFooter is true once the last page is in, so no load-more footer is drawn;
     * showCoworkerFilter says whether the team member picker is shown above the list.
     */
    data class ShowList(val list: ArrayList<AttendanceListItem>, val isRemoveFooter: Boolean, val showCoworkerFilter: Boolean = false) : MyTeamAttendanceListState()

    /** The records already shown, kept while a refresh runs. */
    data class RefreshList(val list: ArrayList<AttendanceListItem>, val showCoworkerFilter: Boolean = false) : MyTeamAttendanceListState()

    data class Failed(val msg: String) : MyTeamAttendanceListState()
}
