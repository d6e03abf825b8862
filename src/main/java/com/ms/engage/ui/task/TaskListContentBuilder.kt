/*
 * Fills a lazy list in three parts: an optional filter chip row at the top, one row per entry of
 * list, and an optional load-more footer. Item keys come from TaskItemKeyProvider and item content
 * from UacItemsContent. Both are built over the same list, so for any index they refer to the same
 * entry.
 */
package com.ms.engage.ui.task

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ms.engage.ui.dashboard.ui.TaskItemKeyProvider

class TaskListContentBuilder(
    val showHeader: Boolean,
    val list: ArrayList<Any>,
    val showFooter: Boolean,
    val canEdit: Boolean,
    val current: Context,
    val isLoading: Boolean,
    val filterState: MutableState<String>,
    val sortingState: MutableIntState,
    val timePeriodState: MutableState<String>,
    val selectedFromDate: MutableState<String>,
    val selectedToDate: MutableState<String>,
    val teamState: MutableIntState,
    val selectedSpecificSelectedTeam: MutableState<String>,
    val sortOrder: MutableIntState,
    val startForFilterResult: ActivityResultLauncher<Intent>,
    val startForResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    val function: () -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // showFilter copies showHeader, but the chip row is added only when showHeader is false,
        // so FilterChips always gets false as its last argument here.
        val showFilter = showHeader
        if (!showHeader) {
            scope.item(
                content = {
                    FilterChips(
                        canEdit,
                        current,
                        isLoading,
                        filterState,
                        sortingState,
                        timePeriodState,
                        selectedFromDate,
                        selectedToDate,
                        teamState,
                        selectedSpecificSelectedTeam,
                        sortOrder,
                        startForFilterResult,
                        showFilter,
                    )
                }
            )
        }

        // An empty list still adds one blank item, so the lazy list holds at least one item even
        // with no chips, tasks or footer.
        if (list.isEmpty()) {
            scope.item {
            }
        } else {
            // With three entries, items gets count 3, and each index from 0 to 2 is passed to both
            // the key provider and the item content.
            val keys = TaskItemKeyProvider(list, 4)
            scope.items(
                list.size,
                key = keys,
                itemContent = UacItemsContent(list, startForResult, 0)
            )
        }

        if (showFooter) {
            // The footer is added after the items so it sits last, and function is handed to
            // LoadMoreFooterItem unchanged.
            scope.item(content = LoadMoreFooterItem(function))
        }

    }
}
