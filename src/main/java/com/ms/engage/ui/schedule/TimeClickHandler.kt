/*
 * Acts as a no-argument click callback. It passes the shared testTag state and the
 * create-attendance activity to setTimeClickEvent, choosing the cacheOutFromTime or
 * cacheOutUntilTime cache by the value fixed at construction.
 */
package com.ms.engage.ui.schedule

import androidx.compose.runtime.MutableState

/**
 * Implementing Function0<Unit> lets an instance be passed anywhere a () -> Unit lambda is
 * expected.
 */
internal class TimeClickHandler(
    private val testTag: MutableState<String>,
    private val maActivity: CreateAttendanceActivity,
    private val value: Int
) : Function0<Unit> {

    override fun invoke() {
        // 0 picks the "out from" time, any other value the "out until" time
        when (value) {
            0 -> {
                setTimeClickEvent(
                    testTag,
                    cacheOutFromTime,
                    maActivity
                )
            }
            else -> {
                setTimeClickEvent(
                    testTag,
                    cacheOutUntilTime,
                    maActivity
                )
            }
        }
    }
}
