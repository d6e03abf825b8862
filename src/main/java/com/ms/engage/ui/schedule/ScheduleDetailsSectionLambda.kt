/*
 * Composable lambda that shows one details section for a shift model: 0 shows activities, 1 the
 * DND message, and any other value the last-updated time.
 */
package com.ms.engage.ui.schedule

import androidx.compose.runtime.Composable
import com.ms.masharemodule.model.ShiftDetailsModel

internal class ScheduleDetailsSectionLambda(
    private val model: ShiftDetailsModel,
    private val section: Int,
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        when (section) {
            0 -> ShowScheduleActivities(model)
            1 -> ShowDNDMessage(model)
            else -> ShowLastUpdatedTime(model)
        }
    }
}
