package com.ms.engage.ui.schedule

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * The add-attendance flow of [activity]: its steps re-apply the toolbar title without the close
 * cross once past the first step, and leave the screen as the back press does.
 */
@Composable
fun AttendanceContent(activity: CreateAttendanceActivity, isFromNotification: Boolean, isFromAttendance: Boolean) {
    MaterialTheme {
        ShowAddAttendance(
            activity,
            { activity.removeCross() },
            { activity.onBackPressedDispatcher.onBackPressed() }
        )
    }
}
