/*
 * Wraps the custom schedule screen as a composable: invoking an instance lays out a top-start
 * column holding ShowCustomScheduleScreen, fed from the activity's fields, and routes the toolbar
 * and add-option callbacks back to the activity.
 */
package com.ms.engage.ui.watsonline

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.ms.engage.ui.calendar.CalendarUtils

class CustomScheduleContent(val activity: CustomScheduleActivity) {
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier,verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The colorModel must be set before composition, because the !! throws otherwise.
            ShowCustomScheduleScreen(
                CalendarUtils.getScheduleActivityOrThrow(activity),
                activity.emptyValue,
                activity.colorModel!!,
                activity.loadingState,
                {activity.setToolbar(it)},
                {activity.showAddOption(it)}
            )
        }
    }
}
