/*
 * Renders the task list's filter header: when invoked on a LazyListScope it appends exactly two
 * list entries, a TaskFilterChipsItem built from the filter, sort, date and team state, followed
 * by a DialogCancelListener built from boxScope, emptyString and isLoading. The state holders and
 * the activity launcher are passed on by reference, not copied, so the chips receive the same
 * objects the caller holds. The only difference between variants is the caseIndex given to the
 * chips.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Implementing Function1<LazyListScope, Unit> lets an instance be passed wherever a function
 * taking a LazyListScope is expected, such as list content.
 */
class FilterListContent (
    val showFilters: Boolean,
    val context: android.content.Context,
    val isLoading: Boolean,
    val filterState: MutableState<String>,
    val sortingState: MutableIntState,
    val timePeriodState: MutableState<String>,
    val selectedFromDate: MutableState<String>,
    val selectedToDate: MutableState<String>,
    val teamState: MutableIntState,
    val selectedTeam: MutableState<String>,
    val sortOrder: MutableIntState,
    val startForFilterResult: androidx.activity.result.ActivityResultLauncher<android.content.Intent>,
    val boxScope: BoxScope,
    val emptyString: String,
    val variant: Int
    ) : Function1<LazyListScope, Unit> {


    /**
     * Variant 0 adds chips in style 1, any other variant chips in style 2; each is followed by the
     * empty-list message (DialogCancelListener).
     */
    override fun invoke(item: LazyListScope) {
        // Only variant 0 gives caseIndex 1; every other value, including negatives, falls to
        // caseIndex 2 (variant 5 → 2).
        when (variant) {
            0 -> {
                // Each item.item call adds one list entry, so the chips always sit above the
                // message entry.
                item.item {
                    TaskFilterChipsItem(
                        showFilters,
                        context,
                        isLoading,
                        filterState,
                        sortingState,
                        timePeriodState,
                        selectedFromDate,
                        selectedToDate,
                        teamState,
                        selectedTeam,
                        sortOrder,
                        startForFilterResult,
                        1,
                    ).Content()
                }

                item.item {
                    // The DialogCancelListener is constructed inside the item's content lambda, so
                    // a new instance is built each time that lambda runs, and its invoke() is
                    // called through with.
                    with(DialogCancelListener(
                        boxScope,
                        emptyString,
                        isLoading
                    )) { invoke() }
                }
            }
            else -> {
                item.item {
                    // These are the same arguments as the variant-0 branch, named from
                    // activityResultLauncher on; only caseIndex differs.
                    TaskFilterChipsItem(
                        showFilters,
                        context,
                        isLoading,
                        filterState,
                        sortingState,
                        timePeriodState,
                        selectedFromDate,
                        selectedToDate,
                        teamState,
                        selectedTeam,
                        sortOrder,
                        activityResultLauncher = startForFilterResult,
                        caseIndex = 2
                    ).Content()
                }

                item.item {
                    with(DialogCancelListener(
                        boxScope,
                        emptyString,
                        isLoading
                    )) { invoke() }
                }
            }


        }

    }


}
