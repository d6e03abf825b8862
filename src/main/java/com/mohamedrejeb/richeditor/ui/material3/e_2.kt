package com.mohamedrejeb.richeditor.ui.material3

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ms.engage.ui.task.FilterChips

/**
 * The filter row item of the task list: the task filter chips over the list's filter, sort,
 * period, dates and team states; shouldShow says whether the chips are shown.
 */
@Suppress("FunctionName")
fun e_2(
    shouldShow: Boolean,
    isVersion18_0: Boolean,
    current: Context,
    fromProject: Boolean,
    filterState: MutableState<String>,
    sortingState: MutableIntState,
    timePeriodState: MutableState<String>,
    selectedFromDate: MutableState<String>,
    selectedToDate: MutableState<String>,
    teamState: MutableIntState,
    selectedSpecificSelectedTeam: MutableState<String>,
    sortOrder: MutableIntState,
    startForFilterResult: ActivityResultLauncher<Intent>,
): @Composable LazyItemScope.() -> Unit = {
    FilterChips(
        isVersion18_0, current, fromProject, filterState, sortingState, timePeriodState,
        selectedFromDate, selectedToDate, teamState, selectedSpecificSelectedTeam, sortOrder,
        startForFilterResult, shouldShow,
    )
}
