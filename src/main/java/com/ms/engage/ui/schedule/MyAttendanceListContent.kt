/*
 * Renders the attendance screen body for one MyAttendanceListState inside a pull-to-refresh box,
 * and is used as the content lambda that receives padding. Each state picks what to draw and also
 * writes the shared refreshing flag. The indicator drawn last reads that flag, so the spinner
 * follows the list state rather than the gesture alone. The translated-text flag lives in
 * translatedFlagRef and is cast to MutableState<Boolean> wherever it is used. It is updated from
 * the first item's reason before the list is shown.
 */
package com.ms.engage.ui.schedule

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.schedule.viewmodel.MyAttendanceListState
import com.ms.engage.ui.schedule.viewmodel.MyAttendanceViewModel
import com.ms.masharemodule.model.AttendanceListItem
import kotlin.jvm.internal.Ref

/**
 * Holding every input as a field lets an instance stand in for a plain composable lambda, with
 * invoke as its only entry point.
 */
@OptIn(ExperimentalMaterialApi::class)
class MyAttendanceListContent(
    val pullRefreshState: PullRefreshState, val listState: MyAttendanceListState,
    val translatedFlagRef: Ref.ObjectRef<Any?>, val context: Context, val viewModel: MyAttendanceViewModel,
    val paddingValues: PaddingValues, val activity: BaseActivity, val refreshViewModel: MyAttendanceViewModel,
    val refreshing: MutableState<Boolean>, ) : @Composable ((PaddingValues) -> Unit) {
    /**
     * innerPadding pads this box, while the separately held paddingValues goes only to
     * ShowAttendanceList.
     */
    @OptIn(ExperimentalMaterialApi::class) @Composable override fun invoke(innerPadding: PaddingValues) {
        Box(
            modifier = Modifier
               .padding(innerPadding)
               .pullRefresh(pullRefreshState),
            contentAlignment = Alignment.TopStart,
        ) {
            // AllEmpty draws nothing here, so only the indicator below appears.
            when (listState) {
                is MyAttendanceListState.AllEmpty -> {}
                is MyAttendanceListState.Empty -> {
                    // Writing refreshing during composition stops the spinner as soon as an empty
                    // result is drawn.
                    refreshing.value = false
                    LazyColumn(content = { ComposeLambdaDispatcher(context, 4, listState, refreshViewModel)(this) })
                }
                is MyAttendanceListState.Process -> {
                    // Process leaves refreshing untouched, so a pull already in progress keeps its
                    // spinner.
                    LazyColumn(content = { ScheduleScreenLambda(16)(this) })
                }
                is MyAttendanceListState.Failed -> {
                    LazyColumn(content = { ScheduleLambdas(3, refreshViewModel, refreshing)(this) })
                    refreshing.value = false
                }
                is MyAttendanceListState.ShowList -> {
                    refreshing.value = false
                    // Only the first row's reason is checked; with an empty list the translated
                    // flag keeps its previous value.
                    if (listState.list.size > 0) {
                        setShowTranslatedTextFlag(
                            listState.list.get(0).reason, (translatedFlagRef.element as MutableState<Boolean>), context
                        )
                    }

                    ShowAttendanceList(viewModel, paddingValues, listState.list, activity, listState.isRemoveFooter, (translatedFlagRef.element as MutableState<Boolean>))

                }
                is MyAttendanceListState.RefreshList -> {
                    // RefreshList turns the spinner on while the current rows stay visible, and
                    // always passes true for the footer argument.
                    refreshing.value = true
                    if (listState.list.size > 0) {
                        setShowTranslatedTextFlag(
                            listState.list.get(0).reason, (translatedFlagRef.element as MutableState<Boolean>), context
                        )
                    }

                    // An empty refreshed list falls back to the empty message with a blank text
                    // instead of a list.
                    if (!listState.list.isEmpty()) {
                        ShowAttendanceList(viewModel, paddingValues, listState.list, activity, true, (translatedFlagRef.element as MutableState<Boolean>))
                    } else ShowEmptyAttendanceMessage(context, "", refreshViewModel)
                }

            }
            // Drawn after the content so it sits on top, centred, showing the refreshing value set
            // by the branch above.
            PullRefreshIndicator(
                refreshing = refreshing.value,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
                backgroundColor = colorResource(R.color.gray_holo_light), contentColor = colorResource(R.color.pull_to_refresh), scale = false
            )
        }
    }
}
