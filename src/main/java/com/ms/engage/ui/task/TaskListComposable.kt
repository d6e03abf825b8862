/*
 * Packs every argument of TaskList into one object so the whole task list, with its filters,
 * footer and loading state, can be passed as a composable lambda. invoke hands all eighteen fields
 * over in declaration order. The filter, sort, period, date and team holders are the caller's own
 * MutableState objects, so reads and writes inside TaskList reach the state the caller observes.
 * Plain values such as showFooter, isLoading and isEmpty are fixed at construction, so new values
 * need a new instance.
 */
package com.ms.engage.ui.task

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ms.engage.Cache.AdvancedTask

class TaskListComposable(
    val list: ArrayList<AdvancedTask>,
    val showFooter: Boolean,
    val function: () -> Unit,
    val rememberLazyListState: LazyListState,
    val startForResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    val isLoading: Boolean,
    val current: Context,
    val canEdit: Boolean,
    val filterState: MutableState<String>,
    val sortingState: MutableIntState,
    val timePeriodState: MutableState<String>,
    val selectedFromDate: MutableState<String>,
    val selectedToDate: MutableState<String>,
    val teamState: MutableIntState,
    val selectedSpecificSelectedTeam: MutableState<String>,
    val sortOrder: MutableIntState,
    val startForFilterResult: ActivityResultLauncher<Intent>,
    val isEmpty: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TaskList(
            list, showFooter, function, rememberLazyListState, startForResult, isLoading, current, canEdit, filterState, sortingState, timePeriodState, selectedFromDate, selectedToDate, teamState, selectedSpecificSelectedTeam, sortOrder, startForFilterResult,
            isEmpty
        )
    }

}
