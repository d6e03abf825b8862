/*
 * Renders a two-row sort menu, Priority and Due date, stacked in a Column and separated by a
 * divider, where each row is a full-width clickable Box. A tap on a row goes to a
 * FilterOptionClickHandler built from the shared selection state, the TaskFilterViewModel and a
 * row code: 1 for Priority and 2 for Due date. The check icon follows selection.intValue, so 0
 * marks Priority, 1 marks Due date, and any other value leaves both rows unchecked. The composable
 * reads selection.intValue, so a change to that state redraws the marks.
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
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.engage.ui.task.viewmodel.TaskFilterViewModel
import com.ms.engage.utils.Constants
import com.ms.engage.widget.FontAwesomeText

@Composable
fun PriorityDueDateSortOptions(
    selection: MutableIntState,
    viewModel: TaskFilterViewModel
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = FilterOptionClickHandler(selection,viewModel,1)),
            contentAlignment = Alignment.TopStart
        ) {
            // The label is aligned to the start and the check to the end of the same Box, so both
            // share one line without a Row.
            Text(
                text = stringResource(R.string.priority),
                modifier = Modifier.padding(horizontal = 10.dp,
                    vertical = 12.dp).align(Alignment.CenterStart),
                color = colorResource(R.color.black_dark),
                fontSize = 17.sp
            )
            // The check is drawn only for value 0. Since each row tests a different value, no more
            // than one row is ever checked.
            if(selection.intValue == 0) {
                FontAwesomeText(
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(10.dp)
                        .align(Alignment.CenterEnd),
                    icon = R.string.far_fa_check,
                    fontSize = 17.sp,
                    color = colorResource(R.color.theme_color),
                    style = Constants.FA_ICON_STYLE_LIGHT_INT
                )
            }
        }
        HorizontalDivider(
            color = colorResource(R.color.dialog_separator_color)
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = FilterOptionClickHandler(selection, viewModel,2)),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = stringResource(R.string.str_due_date),
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 12.dp).align(Alignment.CenterStart),
                color = colorResource(R.color.black_dark),
                fontSize = 17.sp
            )

            // The selection value 1 checks this row. For example, with intValue 1 only Due date
            // shows the icon, and with intValue 2 neither row does.
            if(selection.intValue == 1) {
                FontAwesomeText(
                    modifier = Modifier.wrapContentSize().padding(10.dp)
                        .align(Alignment.CenterEnd),
                    icon = R.string.far_fa_check,
                    fontSize = 17.sp,
                    color = colorResource(R.color.theme_color),
                    style = Constants.FA_ICON_STYLE_LIGHT_INT
                )
            }
        }
    }
}
