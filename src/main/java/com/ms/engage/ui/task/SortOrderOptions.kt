/*
 * Renders a two-row menu for ascending and descending sort order, using the same Column, divider
 * and full-width clickable Box layout as the priority and due-date menu. A tap on a row goes to a
 * FilterOptionClickHandler built from the shared selection state, the TaskFilterViewModel and a
 * row code: 3 for ascending and 4 for descending. The check icon depends only on
 * selection.intValue, where 0 marks ascending and 1 marks descending. Reading that state inside
 * the composable means any change to it redraws the marks.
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
fun SortOrderOptions(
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
                .clickable(onClick = FilterOptionClickHandler(selection,viewModel,3)),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = stringResource(R.string.sort_by_asc),
                modifier = Modifier.padding(horizontal = 10.dp,
                    vertical = 12.dp).align(Alignment.CenterStart),
                color = colorResource(R.color.black_dark),
                fontSize = 17.sp
            )

            // Ascending is checked only when the value is 0. Any value other than 0 or 1 leaves
            // both rows unchecked.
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
                .clickable(onClick = FilterOptionClickHandler(selection, viewModel,4)),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = stringResource(R.string.sort_by_desc),
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 12.dp).align(Alignment.CenterStart),
                color = colorResource(R.color.black_dark),
                fontSize = 17.sp
            )
            // Descending is checked only when the value is 1, so the two rows are never checked at
            // the same time.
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
