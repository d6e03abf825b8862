/*
 * Acts as a click handler that, on each call, launches ShowDayItem_2ndLaunch in the captured scope
 * with the availability items, day index, date, time intervals, formatter and expanded state.
 * invoke returns at once and the launched work runs later, so the click itself changes nothing.
 */
package com.ms.engage.ui.schedule

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import com.ms.masharemodule.model.LastWeekAvailabilityItem

class ShowDayItemAddAction(
    private val scope: CoroutineScope,
    private val addAvailabilityItems: List<LastWeekAvailabilityItem>,
    private val dayIndex: Int,
    private val weekDayDate: String,
    private val timeIntervals: List<String>,
    private val sdf: SimpleDateFormat,
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            ShowDayItem_2ndLaunch(addAvailabilityItems,dayIndex, weekDayDate, timeIntervals,sdf,expanded)
        }
    }
}
