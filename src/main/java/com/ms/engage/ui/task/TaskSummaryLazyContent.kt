/*
 * Fills the task summary lazy list for a loaded result. A filter header row comes first, then one
 * row per entry in success.list, then a single trailing item built by TaskSummaryItemLambda. That
 * last item gets the current filter, sort, dates and sub-filter.
 */
package com.ms.engage.ui.task

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.mutableStateOf
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import com.ms.engage.ui.oktaAuth.OktaAuthListLambda
import com.ms.engage.ui.task.viewmodel.MyTaskSummaryListState
import com.ms.engage.ui.task.viewmodel.MyTaskSummaryViewModel
import com.ms.assistantcore.ui.compose.ComposeItemLambda

internal class TaskSummaryLazyContent(
    private val success: MyTaskSummaryListState.Success,
    private val selectedFilterText: MutableState<String>,
    private val isFilterDialogShown: MutableState<Boolean>,
    private val myTaskSummaryViewModel: MyTaskSummaryViewModel,
    private val subFilter: String,
    private val context: Context,
    private val selectedFilter: MutableState<String>,
    private val selectedSortOption: MutableState<String>,
    private val startDate: MutableState<String>,
    private val endDate: MutableState<String>
) : Function1<LazyListScope, Unit> {
    // The store rows' dialog holder, one for the whole list, so every row's click shares it.
    private val storeDialog: MutableState<AlertDialog?> = mutableStateOf(null)

    override fun invoke(lazyListScope: LazyListScope) {

        // The header receives the selected filter label, the dialog flag and the view model, using
        // mode 4 of ComposeItemLambda.
        lazyListScope.item {
            ComposeItemLambda(selectedFilterText, 4, isFilterDialogShown, myTaskSummaryViewModel)
                .invoke(this)
        }
        // count follows success.list.size, so an empty list gives no rows while the header and
        // trailing item still show. No key is given, so rows are identified by position.
        lazyListScope.items(
            count = success.list.size,
            itemContent = { index ->
                OktaAuthListLambda(myTaskSummaryViewModel, subFilter, context, storeDialog)
                    .invoke(this, index, currentComposer, 0)
            }
        )

       // This item is declared after the rows, so it always sits at the end of the list.
       lazyListScope.item {
           TaskSummaryItemLambda(
               success,
               myTaskSummaryViewModel,
               selectedFilter,
               selectedSortOption,
               startDate,
               endDate,
               subFilter
           ).invoke(this)
       }

    }
}
