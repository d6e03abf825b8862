/*
 * Acts as a click handler for a day row's time choice, where kind selects one of two launch
 * functions. Kind 0 launches ShowDayItem_2ndLaunch, and any other kind launches
 * ShowDayItem_4_1ndLaunch. Both receive the same nine captured values in the same order, including
 * the until-time, selected-index and alpha state holders. Each call starts a new coroutine in the
 * captured scope and returns without waiting, so two quick taps start two independent launches.
 */
package com.ms.engage.ui.schedule

import android.content.Context
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import com.ms.masharemodule.model.LastWeekAvailabilityItem

/**
 * The three state holders are shared with whoever built this action, and any writes the launched
 * work makes to them are what observers of those states see.
 */
class ShowDayItemTimeAction(private val scope: CoroutineScope,
                                     private  val context: Context,
                                     private  val timeIntervals: List<String>,
                                     private val addAvailabilityItems: List<LastWeekAvailabilityItem>,
                                     private val dayIndex: Int,
                                     private  val untilTimeState: MutableState<String>,
                                     private val selectedTimeIndexState: MutableIntState,
                                     private val weekDayDate: String,
                                     private  val sdf: SimpleDateFormat,
                                     private val alphaState: MutableFloatState,
                                     private val kind:Int)
    : () -> Unit {
    override fun invoke() {
        // Every kind other than 0, not only 1, takes the second branch.
        when(kind)
        {
            0->{
                scope.launch {
                    ShowDayItem_2ndLaunch(context,
                        timeIntervals,
                        addAvailabilityItems,
                        dayIndex,
                        untilTimeState,
                        selectedTimeIndexState,
                        weekDayDate,
                        sdf,
                        alphaState)
                }
            }
            else ->{
                scope.launch {
                    ShowDayItem_4_1ndLaunch(
                        context,
                        timeIntervals,
                        addAvailabilityItems,
                        dayIndex,
                        untilTimeState,
                        selectedTimeIndexState,
                        weekDayDate,
                        sdf,
                        alphaState)
                }
            }
        }

    }
}
