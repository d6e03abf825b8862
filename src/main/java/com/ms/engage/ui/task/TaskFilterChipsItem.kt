/*
 * Wraps the task filter chip row in an object that holds every state it needs and renders later
 * through Content. Content passes all fields to FilterChips and changes only the final boolean
 * argument, depending on caseIndex.
 */
package com.ms.engage.ui.task

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * The state holders are passed by reference, so the caller sees any change FilterChips makes to
 * them.
 */
class TaskFilterChipsItem(
    val enabled: Boolean,
    val context: Context,
    val isLoading: Boolean,
    val timePeriodState: MutableState<String>,
    val timePeriodIndexState: MutableIntState,
    val fromDateState: MutableState<String>,
    val toDateState: MutableState<String>,
    val selectedFromDatePickerState: MutableState<String>,
    val selectedToDatePickerIndexState: MutableIntState,
    val filterChipState: MutableState<String>,
    val filterChipIndexState: MutableIntState,
    val activityResultLauncher: ActivityResultLauncher<Intent>,
    val caseIndex: Int
) {

    @Composable
    fun Content() {

        // Case 0 is hosted by an animated visibility block, the other cases by lazy list items
        when (caseIndex) {
            0 -> {
                // caseIndex 0 passes false as the last argument.
                FilterChips(enabled,
                    context,
                    isLoading,
                    timePeriodState, timePeriodIndexState, fromDateState, toDateState,
                    selectedFromDatePickerState, selectedToDatePickerIndexState, filterChipState, filterChipIndexState,
                    activityResultLauncher, false)
            }

            else -> {
                // Any caseIndex other than 0, including a negative one, passes true; otherwise the
                // two calls are identical.
                FilterChips(enabled,
                    context,
                    isLoading,
                    timePeriodState, timePeriodIndexState, fromDateState, toDateState,
                    selectedFromDatePickerState, selectedToDatePickerIndexState, filterChipState, filterChipIndexState,
                    activityResultLauncher, true)
            }
        }
    }
}
