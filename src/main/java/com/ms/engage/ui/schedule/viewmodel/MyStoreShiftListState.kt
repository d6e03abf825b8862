/*
 * Sealed set of the states the store shift list can take, so a when over it can cover every case.
 * The first group serves list loading and refresh, and the MyStoreShiftList* group carries the
 * outcome of a store shift request along with its settings.
 */
package com.ms.engage.ui.schedule.viewmodel

import com.ms.masharemodule.model.CalendarSummary
import com.ms.masharemodule.model.MyStoreScheduleModel

/**
 * States of the store (my location) shift list, as MyStoreScheduleViewModel emits them and the
 * store schedule screens draw them.
 */
sealed class MyStoreShiftListState {
    object Empty : MyStoreShiftListState()

    data class Process(val isProgress: Boolean) : MyStoreShiftListState()

    /**
     * ShowList and RefreshList hold the same three fields, so a refresh can redraw the earlier
     * list in the same form.
     */
    data class ShowList(
        val list: ArrayList<MyStoreScheduleModel>,
        val calendarSummaryList: List<CalendarSummary>,
        val workHoursThisWeek: String
    ) : MyStoreShiftListState()

    /** The previous list, shown again while a refresh runs. */
    data class RefreshList(
        val list: ArrayList<MyStoreScheduleModel>,
        val calendarSummaryList: List<CalendarSummary>,
        val workHoursThisWeek: String
    ) : MyStoreShiftListState()

    /**
     * msg may be null, unlike Failed in the other schedule state classes.
     */
    data class Failed(val msg: String?) : MyStoreShiftListState()

    /**
     * Besides the list and summary, it carries the total shift hours, which may be null, and the
     * advanced setting persistent text, with a flag saying whether that setting changed.
     */
    data class MyStoreShiftListSuccess(
        val scheduleList: ArrayList<MyStoreScheduleModel>,
        val calendarSummaryList: List<CalendarSummary>,
        val totalShiftHours: Int?,
        val isAdvancedSettingUpdated: Boolean,
        val scheduleAdvancedSettingPersistentText: String
    ) : MyStoreShiftListState()

    object MyStoreShiftListError : MyStoreShiftListState()

    object MyStoreShiftListFailure : MyStoreShiftListState()

    object MyStoreShiftShowLoader : MyStoreShiftListState()

    object MyStoreCalendarSummaryError : MyStoreShiftListState()
}
