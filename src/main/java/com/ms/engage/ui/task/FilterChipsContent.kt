/*
 * Holds every argument of FilterChips so the chip row can be passed around as a composable lambda
 * and drawn later. invoke forwards all thirteen values in declaration order. The state holders are
 * the caller's own MutableState objects, passed by reference, so any write FilterChips makes to
 * filter, sort, period, date or team state lands in the state the caller observes.
 */
package com.ms.engage.ui.task

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class FilterChipsContent(
    val showFilters: Boolean,
    val current: Context,
    val isFilterEnabled: Boolean,
    val filterState: MutableState<String>,
    val sortingState: MutableIntState,
    val timePeriodState: MutableState<String>,
    val selectedFromDate: MutableState<String>,
    val selectedToDate: MutableState<String>,
    val teamState: MutableIntState,
    val selectedSpecificSelectedTeam: MutableState<String>,
    val sortOrder: MutableIntState,
    val startForFilterResult: ActivityResultLauncher<Intent>,
    val isEnabled: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        FilterChips(
            showFilters, current, isFilterEnabled, filterState, sortingState, timePeriodState, selectedFromDate, selectedToDate, teamState, selectedSpecificSelectedTeam, sortOrder, startForFilterResult,
            isEnabled
        )
    }

}
