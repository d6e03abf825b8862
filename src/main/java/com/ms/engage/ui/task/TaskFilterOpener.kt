/*
 * Wraps the arguments of openTaskFilter in a no-argument function object, so that opening the task
 * filter can be passed around as a plain () -> Unit callback.
 */
package com.ms.engage.ui.task

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class TaskFilterOpener(
    private val context: Context,
    private val isFiltering: Boolean,
    private val filterState: MutableState<String>,
    private val sortingState: MutableIntState,
    private val timePeriodState: MutableState<String>,
    private val selectedFromDate: MutableState<String>,
    private val selectedToDate: MutableState<String>,
    private val teamState: MutableIntState,
    private val selectedSpecificTeam: MutableState<String>,
    private val sortOrder: MutableIntState,
    private val launcher: ActivityResultLauncher<Intent>
) : () -> Unit {

    /**
     * Each call forwards the same state holders rather than copies of their values, while
     * isFiltering stays the value given at construction.
     */
    override fun invoke() {
        openTaskFilter(
            context,
            isFiltering,
            filterState,
            sortingState,
            timePeriodState,
            selectedFromDate,
            selectedToDate,
            teamState,
            selectedSpecificTeam,
            sortOrder,
            launcher,
        )
    }
}
