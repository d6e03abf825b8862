/*
 * Shows one staff member's course list for a given course state, using StaffCourseListViewModel.
 * StaffDetailsView asks for the list once when it first appears and again on pull-to-refresh. It
 * then reads the exposed state flow to choose between course cards, an empty message and a shimmer
 * placeholder while loading. ShowCourseItem builds each card from a heading row
 * (CourseNameAndTimeRow) and label/value rows (OtherLabelValueRow), leaving out rows for blank
 * fields. The courseState value "Completed" is checked in two places and changes which rows and
 * actions appear.
 */
package com.ms.engage.ui.learns

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ms.assistantcore.ui.recent.RecentListLambda
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.utils.Constants
import com.ms.engage.utils.Utility
import com.ms.engage.widget.FontAwesomeText
import com.valentinilk.shimmer.shimmer

/**
 * courseState and felixId are passed unchanged to every fetch and down to each card, so a refresh
 * reloads the same state and user.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StaffDetailsView(courseState: String,felixId: String) {
    val viewModel = viewModel<StaffCourseListViewModel>()
    val viewModelRem = remember { viewModel }
    // The constant key means the effect launches once when the view enters composition and does
    // not restart on recomposition. Later reloads come only from onRefresh.
    LaunchedEffect(false) {
        viewModelRem.getUserCourseList(courseState, felixId)
    }
    // Collecting as state makes every emission from stateExpose recompose this function, which is
    // how fetched courses and the loading flag reach the UI.
    val viewModelState by viewModelRem.stateExpose.collectAsState()

    val itemState = rememberLazyListState()

    // This is read on each recomposition, so the refresh indicator reflects whatever the view
    // model reports at that moment.
    val isRefreshing = viewModelRem.isRefreshing()


    Scaffold(
        backgroundColor = colorResource(id = R.color.screen_bg)
    ) { paddingValues ->
        PullToRefreshBox(
            isRefreshing = isRefreshing,
            onRefresh = { viewModelRem.getUserCourseList(courseState, felixId) },
            modifier = Modifier.fillMaxWidth().padding(paddingValues)
        ) {

            // The empty message appears only when the list is empty and no load is running, so a
            // first fetch shows the shimmer instead of the empty message.
            if (viewModelState.userCourses.isNotEmpty())
                LazyColumn(
                    modifier = Modifier.padding(0.dp),
                    state = itemState,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    items(viewModelState.userCourses) { course ->
                        ShowCourseItem(course, felixId, courseState)
                    }
                }
            else if (!viewModelState.isLoadingMore) StaffCourseEmptyView()

            // This check is separate from the branch above: while loading, the placeholder is
            // drawn even when courses are already listed, for example during a pull-to-refresh
            // over an existing list.
            if (viewModelState.isLoadingMore){
                ShimmerCourseItem()
            }

        }
    }
}

/**
 * userId and courseState are only passed on to the heading row; the other rows come straight from
 * model fields.
 */
@Composable
fun ShowCourseItem(model: StaffCourseModel,userId: String,courseState: String) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        shape = RoundedCornerShape(8.dp),
        backgroundColor = colorResource(id = R.color.cardWhite),
        elevation = 3.dp
    ) {

        Column {
            CourseNameAndTimeRow(model, userId, courseState)

            // The enrolled date row is always shown, even when blank, while the later rows are
            // skipped for empty strings.
            OtherLabelValueRow(stringResource(id = R.string.str_enrolled_date), model.enrolledDate)
            if (model.dueDate.isNotEmpty()) {
                OtherLabelValueRow(stringResource(id = R.string.str_due_date), model.dueDate)
            }

            // In the "Completed" state the completion row appears even with an empty date, leaving
            // the label beside an empty value. In other states it appears only when a date exists.
            if (model.completionDate.isNotEmpty() || courseState == "Completed") {
                OtherLabelValueRow(stringResource(id = R.string.str_completion_date), model.completionDate)
            }

            if (model.courseStatus.isNotEmpty()) {
                OtherLabelValueRow(stringResource(id = R.string.str_status), model.courseStatus)
            }
            if (model.noOfAttempts.isNotEmpty()) {
                OtherLabelValueRow(stringResource(id = R.string.str_no_of_attempts), model.noOfAttempts)
            }
        }
    }
}

/**
 * Static loading placeholder: a translucent rounded panel holding one 60dp bar and four 30dp bars,
 * with the shimmer modifier on the outer Box animating the whole group.
 */
@Composable
fun ShimmerCourseItem() {
    Box(
        modifier = Modifier.fillMaxWidth().shimmer(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp)
                .background(Color.Gray.copy(alpha = 0.5f), RoundedCornerShape(10.dp))
                .padding(10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Here padding comes after height and before background, so the 60dp slot holds a gray
            // fill only 50dp tall.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp)
                    .padding( vertical = 5.dp)
                    .background(Color.Gray))

            // In these rows padding comes before height, so each takes 32dp of space around a full
            // 30dp gray bar, unlike the first bar.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding( vertical = 1.dp)
                    .height(30.dp)
                    .background(Color.Gray))

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding( vertical = 1.dp)
                    .height(30.dp)
                    .background(Color.Gray))

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding( vertical = 1.dp)
                    .height(30.dp)
                    .background(Color.Gray))

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding( vertical = 1.dp)
                    .height(30.dp)
                    .background(Color.Gray))
        }
    }
}

/**
 * One label/value line. The weighted Spacer takes all leftover width, so the label sits at the
 * start and the value is pushed to the end.
 */
@Composable
fun OtherLabelValueRow(label: String, value: String) {


    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 18.dp, end = 18.dp, top = 8.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column(
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = label,
                color = colorResource(id = R.color.grey_about),
                fontSize = 16.sp
            )
        }

        Spacer(modifier = Modifier
            .weight(4f)
            .fillMaxHeight())

        // The value is trimmed before display, so leading or trailing whitespace from the model
        // does not shift the end-aligned text.
        Text(
            text = value.trim(),
            color = colorResource(id = R.color.black),
            fontSize = 16.sp,
        )
    }
}

/**
 * Fills the available space and centres a message made by formatting str_format_no_available with
 * ConfigurationCache.lmsCourseLabelPlural.
 */
@Composable
fun StaffCourseEmptyView()
{
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(id = R.string.str_format_no_available).format(ConfigurationCache.lmsCourseLabelPlural),
            modifier = Modifier
                .padding(top = 10.dp),
            color = colorResource(id = R.color.black),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * The name and training-time column takes weight 4 and the optional envelope icon takes weight
 * 0.5, so the text keeps most of the row width.
 */
@Composable
fun CourseNameAndTimeRow(model: StaffCourseModel, userId: String, courseState: String) {
    val context = LocalContext.current


    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 18.dp, end = 18.dp, top = 10.dp, bottom = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        // Course name and training time
        Column(
            modifier = Modifier.weight(4f),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = model.courseName,
                color = colorResource(id = R.color.black_dark),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )

            // trainingTime is inserted into the str_staff_training_time format string as it is,
            // with no conversion here.
            Text(
                text = stringResource(id = R.string.str_staff_training_time).format(model.trainingTime),
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = colorResource(id = R.color.grey_about),
                fontSize = 13.sp
            )
        }

        // Envelope action for incomplete courses, hidden from restricted users
        if (courseState != "Completed" && model.completionDate.isEmpty() && !Utility.isRestrictedUser()) {
            // The click handler comes from RecentListLambda, given the current context, the
            // constant 7, this course model and the user id. All three conditions above must hold,
            // so a course that already has a completion date loses the icon even outside the
            // "Completed" state.
            FontAwesomeText(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(0.5f)
                    .padding(start = 16.dp, top = 12.dp, end = 0.dp, bottom = 0.dp)
                    .clickable(onClick = RecentListLambda(context,7,model,userId)),
                icon = R.string.far_fa_envelope_dot,
                fontSize = 20.sp,
                color = colorResource(id = R.color.grey_about),
                style = Constants.FA_ICON_STYLE_LIGHT_INT
            )
        }
    }
}
