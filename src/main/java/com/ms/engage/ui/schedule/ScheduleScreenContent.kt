/*
 * Builds the schedule screen body: an optional post promotion banner above ShowNewSchedule.
 * ShowNewSchedule's toolbar, compose state and add option callbacks are ScheduleCallbacks kinds 0,
 * 1 and 2, so all three act on the same activity.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.ms.engage.ui.feed.PostPromotionUI
import com.ms.engage.utils.KUtility

@Composable
fun ScheduleScreenContent(activity: ScheduleActivity, inpText: String?) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = androidx.compose.ui.Alignment.Start
    ) {
        if (KUtility.shouldShowPostPromotionView(activity.instance.get()!!))
            PostPromotionUI()
        // A null inpText is passed on as an empty string, and closing goes through
        // ScheduleViewModelProvider kind 3.
        ShowNewSchedule(
            activity.instance.get()!!,
            inpText ?: "",
            setToolbar = ScheduleCallbacks(activity, 0),
            composeState = ScheduleCallbacks(activity, 1),
            closeActivity = { ScheduleViewModelProvider(activity, 3)() },
            showAddOption = ScheduleCallbacks(activity, 2)
        )
    }
}
