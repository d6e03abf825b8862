/*
 * Shows the staff course list in a pull-to-refresh box and picks the list body from the type of
 * the list state. Progress shows a list built by StaffCourseListLambda(3), Refreshing and Success
 * show lists that share lazyListState, and EMPTY shows the empty view. Failed and UpdateFooter
 * show no body. In every case the refresh indicator is drawn last, on top.
 */
package com.ms.engage.ui.learns

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import com.ms.assistantcore.ui.recent.RecentListLambda
import com.ms.engage.R
import com.ms.engage.utils.Constants
import lambdas.ListContentLambda

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun StaffCourseListContent(
    enabled: Boolean,
    viewModel: StaffCourseListViewModel,
    courseState: String,
    felixId: String,
    listState: StaffCourseListState,
    lazyListState: LazyListState,
    innerPadding: PaddingValues,
) {
    // enabled drives both this state's refreshing flag and the indicator below. A pull runs
    // RecentListLambda with the view model, courseState and felixId.
    val pullToRefreshState = rememberPullRefreshState(
        refreshing = enabled,
        onRefresh = RecentListLambda(viewModel, 8, courseState, felixId),
    )

    // pullRefresh comes before padding, so the pull gesture is detected over the padded area too.
    val listModifier = Modifier
        .pullRefresh(pullToRefreshState)
        .padding(innerPadding)

    Box(modifier = listModifier) {
        when (listState) {
            is StaffCourseListState.Progress -> {
                LazyColumn(
                    content = StaffCourseListLambda(3),
                )
            }

            is StaffCourseListState.Refreshing -> {
                // Jumps to the top only when the refreshing list has at most
                // STAFF_COURSE_PAGE_LIMIT entries. Longer lists keep their scroll position.
                if (listState.list.size <= Constants.STAFF_COURSE_PAGE_LIMIT) {
                    // The effect is keyed on listState, so the scroll runs again only when a
                    // different Refreshing state arrives.
                    LaunchedEffect(listState) {
                        lazyListState.scrollToItem(0)
                    }
                }
                // Uses the same lazyListState as the Success branch, so the scroll position
                // carries over when the state changes.
                LazyColumn(
                    state = lazyListState,
                    content = ListContentLambda(listState, 6, felixId, courseState),
                )
            }

            is StaffCourseListState.Success -> {
                LazyColumn(
                    state = lazyListState,
                    content = StaffCourseBranchLambda(0, listState, viewModel, felixId, courseState),
                )
            }

            // EMPTY is matched by equality, not by type.
            StaffCourseListState.EMPTY -> StaffCourseEmptyView()

            is StaffCourseListState.Failed -> {}
            is StaffCourseListState.UpdateFooter -> {}
        }

        // Places the indicator at the top center of the box, above the list because it is drawn
        // after it.
        val indicatorModifier = Modifier.align(Alignment.TopCenter)

        PullRefreshIndicator(
            refreshing = enabled,
            state = pullToRefreshState,
            modifier = indicatorModifier,
            backgroundColor = colorResource(id = R.color.gray_holo_light),
            contentColor = colorResource(id = R.color.pull_to_refresh),
        )
    }
}
