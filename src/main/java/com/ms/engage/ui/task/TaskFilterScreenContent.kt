/*
 * Builds the scrollable body of the task filter screen as a column of titled, rounded cards: Show,
 * Time period, an optional Teams card, Sort, and Sort order. Each card passes its share of the
 * caller's state holders, plus the shared TaskFilterViewModel, to a section composable. Because
 * the caller owns that state, this column keeps no selection of its own. The fromProject flag does
 * two jobs: it becomes showAllTasks for the Show header, and it hides the Teams section.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.engage.ui.task.viewmodel.TaskFilterViewModel
import java.util.Date

@Composable
fun TaskFilterScreenContent(
    paddingValues: PaddingValues,
    fromProject: Boolean,
    showTimeFilter: MutableState<String>,
    filterViewModel: TaskFilterViewModel,
    timeSelection: State<Boolean>,
    startDateState: MutableState<String>,
    endDateState: MutableState<String>,
    selectedFormatState: MutableState<String>,
    sortState: MutableState<Date?>,
    sortOrderState: MutableState<Date?>,
    selectedTeamIndex: MutableIntState,
    teamsState: MutableState<String>,
    activity: TaskFilterActivity,
    sortIndex: MutableIntState,
    sortOrderIndex: MutableIntState
) {
    // verticalScroll comes before both padding calls, so the 15/10 dp inset and paddingValues sit
    // inside the scrolled content and scroll with it. The two paddings add up: a 56 dp top inset
    // gives 66 dp above the first title.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 15.dp, vertical = 10.dp)
            .padding(paddingValues),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // All cards share one shape and one modifier, so they all get 10 dp corners, a 5 dp gap
        // under their title and full width. Editing these two values restyles every card at once.
        val roundedShape = RoundedCornerShape(10.dp)
        val cardModifier = Modifier
            .padding(top = 5.dp)
            .fillMaxWidth()

        /* =========================
         * SHOW
         * ========================= */
        Text(
            text = stringResource(id = R.string.str_show),
            style = TextStyle(
                color = colorResource(id = R.color.tracker_info_icon_color),
                fontSize = 17.sp,
                fontWeight = FontWeight(400)
            )
        )

        Card(
            modifier = cardModifier,
            shape = roundedShape,
            backgroundColor = colorResource(id = R.color.whiteDark)
        ) {
            // TaskFilterHeaderContent is built as an object and drawn through its Content() call.
            // It gets true for showAllTasks exactly when the Teams card below is left out.
            TaskFilterHeaderContent(
                showAllTasks = fromProject,
                selectedFilterState = showTimeFilter,
                viewModel = filterViewModel
            ).Content()
        }

        /* =========================
         * TIME PERIOD
         * ========================= */
        Text(
            text = stringResource(id = R.string.str_time_period),
            modifier = Modifier.padding(top = 10.dp),
            style = TextStyle(
                color = colorResource(id = R.color.tracker_info_icon_color),
                fontSize = 17.sp,
                fontWeight = FontWeight(400)
            )
        )

        // TaskDateFilterContent is constructed and then called like a function with (). It reads
        // timeSelection only as a State, so nothing on this screen changes that flag itself.
        Card(
            modifier = cardModifier,
            shape = roundedShape,
            backgroundColor = colorResource(id = R.color.whiteDark)
        ) {
            // The custom range pane shows only while timeSelection is true (the custom range is
            // chosen); the preset rows show always.
            TaskDateFilterContent(
                visible = timeSelection,
                selectedRange = startDateState,
                viewModel = filterViewModel,
                fromDateState = endDateState,
                toDateState = selectedFormatState,
                showFromDatePicker = sortState,
                showToDatePicker = sortOrderState
            )()
        }

        /* =========================
         * TEAMS (conditional)
         * ========================= */
        if (!fromProject) {
            // The Teams title and card are composed only when fromProject is false. Otherwise
            // neither is composed, no space is reserved for them, and TeamFilterContent is not
            // called.
            Text(
                text = stringResource(id = R.string.str_header_teams),
                modifier = Modifier.padding(top = 10.dp),
                style = TextStyle(
                    color = colorResource(id = R.color.tracker_info_icon_color),
                    fontSize = 17.sp,
                    fontWeight = FontWeight(400)
                )
            )

            Card(
                modifier = cardModifier,
                shape = roundedShape,
                backgroundColor = colorResource(id = R.color.whiteDark)
            ) {
                // Only this section receives the activity, so it is the one part of the column
                // that depends on TaskFilterActivity.
                TeamFilterContent(
                    selectedTeamState = selectedTeamIndex,
                    filterViewModel = filterViewModel,
                    dialogState = teamsState,
                    activity = activity
                )
            }
        }

        /* =========================
         * SORT
         * ========================= */
        Text(
            text = stringResource(id = R.string.str_sort),
            modifier = Modifier.padding(top = 10.dp),
            style = TextStyle(
                color = colorResource(id = R.color.tracker_info_icon_color),
                fontSize = 17.sp,
                fontWeight = FontWeight(400)
            )
        )

        Card(
            modifier = cardModifier,
            shape = roundedShape,
            backgroundColor = colorResource(id = R.color.whiteDark)
        ) {
            // Sort field and sort order each keep an Int index in their own MutableIntState, so
            // changing one leaves the other as it was.
            PriorityDueDateSortOptions(
                selection = sortIndex,
                viewModel = filterViewModel
            )
        }

        /* =========================
         * SORT ORDER
         * ========================= */
        Text(
            text = stringResource(id = R.string.str_sort_order),
            modifier = Modifier.padding(top = 10.dp),
            style = TextStyle(
                color = colorResource(id = R.color.tracker_info_icon_color),
                fontSize = 17.sp,
                fontWeight = FontWeight(400)
            )
        )

        Card(
            modifier = cardModifier,
            shape = roundedShape,
            backgroundColor = colorResource(id = R.color.whiteDark)
        ) {
            // This is the last card, with no spacer after it. The only gap below it is the
            // column's 10 dp vertical padding plus paddingValues.
            SortOrderOptions(
                selection = sortOrderIndex,
                viewModel = filterViewModel
            )
        }
    }
}
