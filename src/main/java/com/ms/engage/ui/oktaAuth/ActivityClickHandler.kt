package com.ms.engage.ui.oktaAuth

import com.ms.engage.ui.schedule.CreateAttendanceActivity

/**
 * Header updates of the add-attendance flow. Kind 1: once the flow is past its first step (flag
 * tells whether it opened on one), the header drops its close cross for the back arrow.
 */
class ActivityClickHandler(
    private val kind: Int,
    private val activity: CreateAttendanceActivity,
    private val flag: Boolean,
) : () -> Unit {
    override fun invoke() {
        if (kind == 1) activity.removeCross()
    }
}
