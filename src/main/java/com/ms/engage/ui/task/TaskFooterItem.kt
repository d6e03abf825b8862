/*
 * Supplies the footer row for a lazy task list. An instance is built from a Success state, the
 * summary view model, four shared state holders and a title, and is then passed as an item lambda.
 * When invoked, it shows a centered "fetching older" text whose action is built from those same
 * values.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.ms.engage.R
import com.ms.engage.ui.reward.FooterWithText
import com.ms.engage.ui.task.viewmodel.MyTaskSummaryListState
import com.ms.engage.ui.task.viewmodel.MyTaskSummaryViewModel

// Lazy list footer item, shown only when the success state asks for a footer
class TaskFooterItem(
    val successState: MyTaskSummaryListState.Success,
    val viewModel: MyTaskSummaryViewModel,
    val sortIconState: MutableState<*>,
    val refreshingState: MutableState<*>,
    val filterState: MutableState<*>,
    val sortState: MutableState<*>,
    val title: String
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
    ) {
        // isFooterCall comes from the state captured at construction, so a later state is only
        // reflected by a new instance; when it is false, the item emits nothing.
        if (successState.isFooterCall) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) { FooterWithText(stringResource(R.string.fetching_older), function = TaskScreenActions(viewModel, sortIconState, refreshingState, filterState, sortState, title)) }
        }
    }
}
