package com.ms.engage.ui.learns

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.ms.engage.R
import com.ms.engage.ui.reward.FooterWithText

/** The row of the course at an index of the courses the state holds. */
fun StaffCourseItemContent(
    state: StaffCourseListState,
    felixId: String,
    courseState: String
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    ShowCourseItem(state.userCourses[index], felixId, courseState)
}

/** The footer below a full page of courses: a tap loads the next page. */
fun LoadMoreFooterContent(
    viewModel: StaffCourseListViewModel,
    courseState: String,
    felixId: String
): @Composable LazyItemScope.() -> Unit = {
    FooterWithText(stringResource(R.string.fetching_older)) { viewModel.loadMore(courseState, felixId) }
}

/** The course list while its first page loads: count placeholder rows. */
fun StaffCourseListLambda(count: Int): LazyListScope.() -> Unit = {
    items(count) { ShimmerCourseItem() }
}
