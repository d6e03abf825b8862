/*
 * Wraps either the icon row or the hour display for a schedule item into a function that takes a
 * composer. caseIndex 0 picks the icon row and any other value picks the hour. Both draw with the
 * captured modifier and pass the captured flags with the lowest bit set.
 */
package com.ms.engage.ui.schedule

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.ms.masharemodule.model.MyScheduleModel

class ScheduleTimeRowContent(
    private val listItem: MyScheduleModel,
    private val modifier: Modifier,
    private val changedFlags: Int,
    private val caseIndex: Int,
) : Function2<Composer?, Int?, Unit> {

    override fun invoke(p1: Composer?, p2: Int?) {
        val compositionLocal = p1 as Composer
        // The Int argument is ignored. Only the captured flags are forwarded.
        when (caseIndex) {
            0 -> invokeComposable(compositionLocal, changedFlags or 1) { ShowIconRow(listItem, modifier) }
            else -> invokeComposable(compositionLocal, changedFlags or 1) { ShowScheduleTimeInHour(listItem, modifier) }
        }
    }
}
