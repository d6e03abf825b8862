/*
 * Wraps one of two calendar screens in an object whose content() draws it. The first constructor
 * stores the inputs of Availability and sets number to 0; the second stores those of
 * ShowAddEventScreen and sets number to 1. Each constructor sets the other screen's fields to
 * null, so content() relies on number to pick the set that was filled in.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.ms.masharemodule.CalendarRepo
import com.ms.masharemodule.ui.calendar.ShowAddEventScreen
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.NativeMethodHandler

class CalendarScreenContent {

    // region private fields
    private val paddingValues: PaddingValues?
    private val startDayOfWeek: Int
    private val weekState:WeekCalendarState?
    private val storeScheduleList:SnapshotStateList<*>?
    private val lazyListState:LazyListState?
    private val nativeMethodHandler:NativeMethodHandler?
    private val mainEventInfo:CalendarRepo?
    private val colorModel:ColorModel?
    private val calenderViewModel:CalenderViewModel?
    // endregion

    private var number:Int = 0

    /**
     * Availability form, number 0: it sets the event-screen fields to null. All five inputs given
     * here are read later with non-null assertions, so each must be present.
     */
    constructor(
        paddings: PaddingValues,
        startDayOfWeek:Int,
        weekState: WeekCalendarState,
        storeScheduleList: SnapshotStateList<*>,
        lazyListState: LazyListState){
        number = 0
        paddingValues = paddings
        this.startDayOfWeek = startDayOfWeek
        this.weekState = weekState
        this.storeScheduleList = storeScheduleList
        this.lazyListState = lazyListState
        mainEventInfo = null
        colorModel = null
        nativeMethodHandler = null
        calenderViewModel = null
    }

    /**
     * Event form, number 1: only mainEventInfo is asserted non-null later. colorModel,
     * nativeMethodHandler and calenderViewModel may stay null and are passed on as they are.
     */
    constructor(
        mainEventInfo: CalendarRepo,
        colorModel: ColorModel?,
        nativeMethodHandler: NativeMethodHandler?,
        calenderViewModel: CalenderViewModel?){
        number = 1
        paddingValues = null
        startDayOfWeek = 0
        weekState = null
        storeScheduleList = null
        lazyListState = null
        this.mainEventInfo = mainEventInfo
        this.colorModel = colorModel
        this.nativeMethodHandler = nativeMethodHandler
        this.calenderViewModel = calenderViewModel
    }
    @Composable
    fun content(){
        if (number == 0) {
            // storeScheduleList is stored with a star type and cast here to a list of String, so
            // it is expected to hold strings.
            Availability(
                paddingValues!!, startDayOfWeek, weekState!!,
                storeScheduleList!! as SnapshotStateList<String>, lazyListState!!
            )
        }
        else {
            ShowAddEventScreen(
                mainEventInfo!!, colorModel, nativeMethodHandler,
                calenderViewModel
            )
        }
    }

}
