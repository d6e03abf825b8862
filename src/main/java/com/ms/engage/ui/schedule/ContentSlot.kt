/*
 * Holds a composable slot whose content is picked by an integer kind, and the companion exposes
 * one shared instance for each of the three kinds.
 */
package com.ms.engage.ui.schedule

import androidx.compose.runtime.Composable

/** Composable slot content, selected by [kind]. */
class ContentSlot(private val kind: Int) {
    @Composable
    operator fun invoke(scope: Any) {
        when (kind) {
            0 -> ShowEmptyAvailabilityMessage()
            1 -> ShowEmptyTeamAttendanceMessage()
            else -> Unit
        }
    }

    companion object {
        @JvmField
        val EMPTY_AVAILABILITY = ContentSlot(0)

        @JvmField
        val EMPTY_TEAM_ATTENDANCE = ContentSlot(1)

        /**
         * Kind 2 matches no branch, so this slot renders nothing.
         */
        @JvmField
        val EMPTY_TOOLBAR = ContentSlot(2)
    }

}
