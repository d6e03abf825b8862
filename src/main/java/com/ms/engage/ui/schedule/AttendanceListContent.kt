/*
 * Composable function object that picks the attendance screen by tab index and passes the same
 * activity, padding and isRecreated values to whichever screen it shows.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import com.ms.engage.ui.BaseActivity

// Shows the own attendance (index 0) or the team attendance (any other index)
class AttendanceListContent(
    private val activity: BaseActivity,
    private val padding: PaddingValues,
    private val isRecreated: Int,
    private val changedFlags: Int,
    private val index: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Negative indices also land in the else branch, so only exactly 0 selects MyAttendance.
        when (index) {
            0 -> MyAttendance(activity, padding, isRecreated)
            else -> MyTeamAttendance(activity, padding, isRecreated)
        }
    }
}
