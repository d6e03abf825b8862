package com.ms.engage.ui.schedule.viewmodel

import com.ms.masharemodule.model.TeamShiftSummary

/** States of the team shift summary sheet, as TeamShiftSummaryViewModel emits them. */
sealed class TeamShiftSummaryState {
    object Empty : TeamShiftSummaryState()

    object Process : TeamShiftSummaryState()

    data class Failed(val msg: String) : TeamShiftSummaryState()

    /** The day's activities, each with its first members. */
    data class Success(val data: MutableList<TeamShiftSummary?>) : TeamShiftSummaryState()

    /** Every member of one activity. */
    data class SuccessDetails(val data: List<TeamShiftSummary>) : TeamShiftSummaryState()
}
