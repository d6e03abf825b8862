/*
 * Builds the list of task filter options as a column of tappable rows: all pending tasks (only
 * when showAllTasks is true), my pending tasks and my completed tasks. Each row's click goes to a
 * FilterChipClickAction built from the shared selected-filter state, the view model and that row's
 * index, 0, 1 or 2. A check icon is drawn at the end of a row when the selected filter value
 * matches it. That value is read from a MutableState during composition, so the check moves when
 * the value changes. Row labels are string resources formatted with the plural task name.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.Cache.TaskCache
import com.ms.engage.R
import com.ms.engage.ui.task.viewmodel.TaskFilterViewModel
import com.ms.engage.utils.Constants
import com.ms.engage.widget.FontAwesomeText

/**
 * showAllTasks is fixed for each instance, while selectedFilterState is read on every
 * recomposition to decide which row is checked.
 */
class TaskFilterHeaderContent(
    val showAllTasks: Boolean,
    val selectedFilterState: MutableState<String>,
    val viewModel: TaskFilterViewModel
) {

    @Composable
    fun Content() {

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // When this is false, the first row and its divider are left out, so the column starts
            // with the my-pending row and index 0 is never passed to a click action here.
            if (showAllTasks) {
                Box(modifier = Modifier.fillMaxWidth().clickable(onClick = FilterChipClickAction(selectedFilterState, viewModel, 0)),
                    contentAlignment = Alignment.TopStart) {

                    // The label falls back to the literal Tasks when TaskCache.taskNamePlural is
                    // empty, so the formatted text never gets an empty name; the other two rows
                    // use the same fallback.
                    Text(modifier = Modifier.padding(horizontal = 10.dp, vertical = 12.dp).align(Alignment.CenterStart),
                        text = "${stringResource(R.string.str_all_pending_tasks)
                            .format(TaskCache.taskNamePlural.ifEmpty { "Tasks" })}",
                        color = colorResource(R.color.black_dark),
                        fontSize = 17.sp)

                    // Only the single value ALL_PENDING_TASK checks this row.
                    if (selectedFilterState.value == Constants.ALL_PENDING_TASK) {
                        FontAwesomeText(modifier = Modifier
                            .wrapContentSize()
                            .padding(10.dp)
                            .align(Alignment.CenterEnd),
                            id = R.string.far_fa_check,
                            style = Constants.FA_ICON_STYLE_LIGHT_INT,
                            fontSize = 17.sp,
                            color = colorResource(R.color.theme_color))

                    }
                }

                HorizontalDivider(
                    color = colorResource(R.color.dialog_separator_color)
                )
            }

            Box(modifier = Modifier.fillMaxWidth().clickable(onClick = FilterChipClickAction(selectedFilterState, viewModel, 1)),
                contentAlignment = Alignment.TopStart) {


                Text(modifier = Modifier.padding(horizontal = 10.dp, vertical = 12.dp).align(Alignment.CenterStart),
                    text = "${stringResource(R.string.str_my_pending_tasks)
                        .format(TaskCache.taskNamePlural.ifEmpty { "Tasks" })}",
                    color = colorResource(R.color.black_dark),
                    fontSize = 17.sp)

                // This row is checked for any of three values, so several stored filter names all
                // mark the my-pending option as selected.
                if (selectedFilterState.value == Constants.STR_PENDING_TASK || selectedFilterState.value == Constants.MY_PENDING_TASK || selectedFilterState.value == "Pending_Tasks") {

                    FontAwesomeText(modifier = Modifier
                        .wrapContentSize()
                        .padding(10.dp)
                        .align(Alignment.CenterEnd),
                        id = R.string.far_fa_check,
                        style = Constants.FA_ICON_STYLE_LIGHT_INT,
                        fontSize = 17.sp,
                        color = colorResource(R.color.theme_color))
                }

            }

            // Unlike the first divider, this one is always shown and separates my pending from my
            // completed; no divider follows the last row.
            HorizontalDivider(
                color = colorResource(R.color.dialog_separator_color)
            )

            // The completed row hands index 2 to its click action.
            Box(modifier = Modifier.fillMaxWidth().clickable(onClick = FilterChipClickAction(selectedFilterState, viewModel, 2)),
                contentAlignment = Alignment.TopStart) {

                Text(modifier = Modifier.padding(horizontal = 10.dp, vertical = 12.dp).align(Alignment.CenterStart),
                    text = "${stringResource(R.string.str_my_completed_tasks)
                        .format(TaskCache.taskNamePlural.ifEmpty { "Tasks" })}",
                    color = colorResource(R.color.black_dark),
                    fontSize = 17.sp)

                // If the selected value matches none of the compared constants, no row shows a
                // check mark.
                if (selectedFilterState.value == Constants.STR_COMPLETED_TASK) {

                    FontAwesomeText(modifier = Modifier
                        .wrapContentSize()
                        .padding(10.dp)
                        .align(Alignment.CenterEnd),
                        id = R.string.far_fa_check,
                        style = Constants.FA_ICON_STYLE_LIGHT_INT,
                        fontSize = 17.sp,
                        color = colorResource(R.color.theme_color))
                }
            }
        }
    }
}
