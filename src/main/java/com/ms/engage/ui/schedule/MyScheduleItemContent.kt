/*
 * Wraps one of eight schedule-item composables in a function that takes a composer. caseIndex
 * picks the composable when the function is invoked. The captured flags are passed to
 * invokeComposable with their lowest bit set.
 */
package com.ms.engage.ui.schedule

import androidx.compose.runtime.Composer
import com.ms.masharemodule.model.MyScheduleModel

class MyScheduleItemContent(
    private val listItem: MyScheduleModel,
    private val changedFlags: Int,
    private val caseIndex: Int,
) : Function2<Composer?, Int?, Unit> {

    /**
     * The second argument is not read. Only the flags captured at construction reach the
     * composable.
     */
    override fun invoke(p1: Composer?, p2: Int?) {
        val compositionLocal = p1 as Composer
        // Indexes 0 to 6 each select one composable. Any other index, negative ones included,
        // falls through to the location display.
        when (caseIndex) {
            0 -> invokeComposable(compositionLocal, changedFlags or 1) { DisplayScheduleBreakTime(listItem) }
            1 -> invokeComposable(compositionLocal, changedFlags or 1) { DisplayScheduleDetailsListItemRole(listItem) }
            2 -> invokeComposable(compositionLocal, changedFlags or 1) { DisplayMoreActivityIfAny(listItem) }
            3 -> invokeComposable(compositionLocal, changedFlags or 1) { ShowScheduleDayRectangle(listItem) }
            4 -> invokeComposable(compositionLocal, changedFlags or 1) { DisplayMyScheduleActivityDetails(listItem) }
            5 -> invokeComposable(compositionLocal, changedFlags or 1) { ShowScheduleDetails(listItem) }
            6 -> invokeComposable(compositionLocal, changedFlags or 1) { DisplayScheduleTime(listItem) }
            else -> invokeComposable(compositionLocal, changedFlags or 1) { DisplayScheduleLocation(listItem) }
        }
    }
}
