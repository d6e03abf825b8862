package com.ms.engage.ui.schedule.viewmodel

import com.ms.masharemodule.model.CalendarSummary
import com.ms.masharemodule.model.MyScheduleModel

/**
 * States of the signed-in user's shift list, as MyScheduleViewModel emits them and
 * MyScheduleListContent draws them.
 */
sealed class ShiftListState {
    object Empty : ShiftListState()

    data class Process(val isProgress: Boolean) : ShiftListState()

    data class ShowList(
        val list: ArrayList<MyScheduleModel>,
        val calendarSummaryList: List<CalendarSummary>,
        val weekWorkingHours: String?,
        val lastUpdatedTime: Int?
    ) : ShiftListState()

    /** The previous list, shown again while a refresh runs. */
    data class RefreshList(
        val list: ArrayList<MyScheduleModel>,
        val calendarSummaryList: List<CalendarSummary>,
        val weekWorkingHours: String?,
        val lastUpdatedTime: Int?
    ) : ShiftListState()

    data class Failed(val msg: String) : ShiftListState()
}
