/*
 * Wraps a tap on an attendance row as a no-argument function: invoking it launches a coroutine in
 * the given scope that shows either the personal or the team attendance item, passing on the item,
 * the translated-text toggle and the activity.
 */
package com.ms.engage.ui.schedule

import androidx.compose.runtime.MutableState

import com.ms.engage.ui.BaseActivity
import com.ms.masharemodule.model.AttendanceListItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AttendanceItemClickAction(
    private val scope: CoroutineScope,
    private val attendanceItem: AttendanceListItem,
    private val showTranslatedText: MutableState<Boolean>,
    private val activity: BaseActivity,
    private val actionType: Int // 0 for personal attendance, otherwise team attendance
) : () -> Unit {
    override fun invoke() {
        // Only 0 selects the personal view, and any other value, such as 1 or -1, takes the team
        // branch.
        when (actionType) {
            0 -> {
                scope.launch {
                    showAttendanceItemCoroutine(attendanceItem, showTranslatedText, activity)
                }
            }
            else -> {
                val selectedUser = com.ms.engage.ui.schedule.selectedUser
                scope.launch {
                    showTeamAttendanceItemCoroutine(attendanceItem, showTranslatedText, activity)
                }
            }
        }
    }
}
