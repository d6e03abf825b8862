/*
 * Chooses what the edit-availability screen shows from screenType. 0 draws the screen from the
 * activity's week range and last-update value, and any other value wraps the 0 case in
 * MaterialTheme.
 */
package com.ms.engage.ui.schedule

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

class EditAvailabilityContent(
    val activity: EditAvailabilityActivity,
    val screenType: Int,
) {
    @Composable
    operator fun invoke() {
        when (screenType) {
            0 -> {
                // Throws if the activity reference held by instance is empty.
                val currentActivity: EditAvailabilityActivity = activity.instance.get()!!
                ShowEditAvailabilityScreen(currentActivity, activity.lastUpdateOn, activity.weekStartDate, activity.weekEndDate)
            }
            else -> {
                // Recursion stops after one level, because the inner call always passes 0.
                MaterialTheme { EditAvailabilityContent(activity, 0)() }
            }
        }
    }
}
