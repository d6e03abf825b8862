package com.ms.engage.ui.schedule

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.ms.masharemodule.model.MyScheduleModel

/**
 * caseIndex selects which schedule row composable to recompose with the same list item and flags.
 */
class MyScheduleItemContent(
    private val listItem: MyScheduleModel,
    private val changedFlags: Int,
    private val caseIndex: Int,
) : Function2<Composer?, Int?, Unit> {

    override fun invoke(p1: Composer?, p2: Int?) {
        val compositionLocal = p1 as Composer
        when (caseIndex) {
            // Setting bit 1 forces the recomposed call to be treated as changed, so it re-renders
            // rather than skipping.
            0 -> DisplayScheduleBreakTime(listItem, compositionLocal, updateChangedFlags(changedFlags or 1))
            1 -> DisplayScheduleDetailsListItemRole(listItem, compositionLocal, updateChangedFlags(changedFlags or 1))
            2 -> DisplayMoreActivityIfAny(listItem, compositionLocal, updateChangedFlags(changedFlags or 1))
            3 -> ShowScheduleDayRectangle(listItem, compositionLocal, updateChangedFlags(changedFlags or 1))
            4 -> DisplayMyScheduleActivityDetails(listItem, compositionLocal, updateChangedFlags(changedFlags or 1))
            5 -> ShowScheduleDetails(listItem, compositionLocal, updateChangedFlags(changedFlags or 1))
            6 -> DisplayScheduleTime(listItem, compositionLocal, updateChangedFlags(changedFlags or 1))
            else -> DisplayScheduleLocation(listItem, compositionLocal, updateChangedFlags(changedFlags or 1))
        }
    }
}
