/*
 * Draws ScheduleScreenContent inside a MaterialTheme, reading stateRef's element each time Content
 * runs.
 */
package com.ms.engage.ui.schedule

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import kotlin.jvm.internal.Ref

class ScheduleThemeContent(
    private val scheduleActivity: ScheduleActivity,
    private val stateRef: Ref.ObjectRef<*>
) {

    @Composable
    fun Content() {
        MaterialTheme {
            // The element is cast to a nullable String, so the reference must hold a String or
            // null.
            ScheduleScreenContent(scheduleActivity, stateRef.element as String?)
        }
    }

}
