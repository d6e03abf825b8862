/*
 * Draws a titled sort menu with two tappable rows, one for delayed items on top and one for
 * alphabetical order, backed by a shared integer MutableState. Tapping a row passes its
 * SortOption, the state and the callback to ChoiceDialogAction, which is left to update the
 * selection and notify the caller. Each row reads sortOption.value during composition, so a change
 * to that state recomposes the menu and moves the check mark.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.R
import com.ms.engage.utils.Constants
import com.ms.engage.widget.FontAwesomeText

@Composable
fun SortOptionsContent(sortOption: MutableState<Int>, onSortOptionSelected :(Boolean) -> Unit,modifier: Modifier) {

    Column(modifier = Modifier.padding(5.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 15.dp),
            text = stringResource(R.string.str_sort_by),
            color = colorResource(R.color.theme_color),
            fontSize = TITLE_DIALOG,
            fontWeight = FontWeight.Bold
        )

        // The whole Box is the tap target, so tapping either the label or the check mark selects
        // the row.
        Box(modifier = Modifier.clickable{
            com.ms.engage.ui.task.ChoiceDialogAction(SortOption.SORT_BY_DELAYED,sortOption,onSortOptionSelected)

        }, contentAlignment = Alignment.TopStart) {
            // The caller's modifier reaches only the label texts, not the Column or the Boxes, so
            // a modifier passed in changes only the labels.
            Text(text = "Delayed on Top", modifier = modifier.padding(horizontal = 10.dp, vertical = 15.dp).align(alignment = Alignment.CenterStart), color = colorResource(R.color.dark_gray))
            // The check mark shows only when the state holds 0; any other value, such as 2, leaves
            // this row unmarked.
            if (sortOption.value == 0) {
                FontAwesomeText(
                    icon = R.string.far_fa_check,
                    size = 14.sp,
                    color = colorResource(R.color.theme_color),
                    modifier = Modifier.wrapContentSize().padding(10.dp).align(alignment = Alignment.CenterEnd),
                    style = Constants.FA_ICON_STYLE_LIGHT_INT
                )
            }
        }

        Box(modifier = Modifier.clickable{
            com.ms.engage.ui.task.ChoiceDialogAction(SortOption.SORT_BY_ALPHABET,sortOption,onSortOptionSelected)

        }.padding(bottom = 8.dp), contentAlignment = Alignment.TopStart) {
            Text(text = "Alphabetically (A to Z)", modifier = modifier.padding(10.dp).align(alignment = Alignment.CenterStart), color = colorResource(R.color.dark_gray))

            // This row is marked only for value 2, so a value of 1 or any other number leaves both
            // rows without a check mark.
            if (sortOption.value == 2) {
                FontAwesomeText(
                    icon = R.string.far_fa_check,
                    size = 14.sp,
                    color = colorResource(R.color.theme_color),
                    modifier = Modifier.wrapContentSize().padding(10.dp).align(alignment = Alignment.CenterEnd),
                    style = Constants.FA_ICON_STYLE_LIGHT_INT
                )
            }
        }
    }
}
