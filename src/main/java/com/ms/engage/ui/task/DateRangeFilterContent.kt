/*
 * Renders the date-range part of a filter dialog: a bold title, then four tappable rows, one for
 * each period. The shared selectedPeriod state decides which row shows a check icon. Each row's
 * click handler comes from ChoiceDialogAction, which gets the row's position, that state and the
 * onPeriodSelected callback. The check conditions read selectedPeriod.value during composition, so
 * any write to that state recomposes the rows and moves the check mark.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.engage.utils.Constants
import com.ms.engage.widget.FontAwesomeText

/**
 * As a ColumnScope extension, this must be called inside a Column, which stacks the title above
 * the inner list of rows. The caller's modifier is applied only to each row's label Text, never to
 * the title, the inner Column or the boxes.
 */
@Composable
internal fun ColumnScope.DateRangeFilterContent(selectedPeriod: MutableState<String>,onPeriodSelected: (Boolean) -> Unit,modifier: Modifier) {

    // The title is built on a fresh Modifier, so the caller's modifier has no effect on it.
    Text(
        text = "Updated on",
        modifier = Modifier
            .padding(horizontal = 15.dp, vertical = 10.dp)
            .padding(top = 5.dp),
        color = colorResource(id = R.color.theme_color),
        fontSize = TITLE_DIALOG,
        fontWeight = FontWeight.Bold
    )


    // Rows are stacked in the order 30 days, 60 days, 90 days, all time. Their positions 0 to 3
    // are the indexes passed to ChoiceDialogAction.
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start ,
        modifier = Modifier.padding(5.dp)){




        // remember, keyed on selectedPeriod and onPeriodSelected, keeps the same click lambda
        // across recompositions and rebuilds it only when either key changes. This first row
        // passes index 0.
        Box(modifier = Modifier.clickable (onClick = remember(selectedPeriod, onPeriodSelected) { ChoiceDialogAction(0, selectedPeriod, onPeriodSelected) }), contentAlignment = Alignment.TopStart) {
            Text(
                text = "Last 30 days",
                modifier = modifier
                    .padding(horizontal = 10.dp, vertical = 15.dp).align(Alignment.CenterStart),
                color = colorResource(id = R.color.dark_gray)
            )
            // The check appears only on an exact match with "30", and any other value leaves this
            // row unmarked. The icon aligns to the end of the box, while the label sits at its
            // start.
            if (selectedPeriod.value == "30") {
                FontAwesomeText(
                    modifier = Modifier.wrapContentSize().padding(10.dp).align(Alignment.CenterEnd),
                    icon = R.string.far_fa_check,
                    size = 20.sp,
                    color = colorResource(id = R.color.theme_color),
                    style = Constants.FA_ICON_STYLE_LIGHT_INT
                )
            }
        }


        // Same structure as the first row, but it passes index 1.
        Box(modifier = Modifier.clickable (onClick = remember(selectedPeriod, onPeriodSelected) { ChoiceDialogAction(1, selectedPeriod, onPeriodSelected) }), contentAlignment = Alignment.TopStart) {
            Text(
                text = "Last 60 days",
                modifier = modifier.padding(horizontal = 10.dp, vertical = 15.dp).align(Alignment.CenterStart),
                color = colorResource(id = R.color.dark_gray)
            )
            // This row is marked only when the state equals "60".
            if (selectedPeriod.value == "60") {
                FontAwesomeText(
                    modifier = Modifier.wrapContentSize().padding(10.dp).align(Alignment.CenterEnd),
                    icon = R.string.far_fa_check,
                    size = 20.sp,
                    color = colorResource(id = R.color.theme_color),
                    style = Constants.FA_ICON_STYLE_LIGHT_INT
                )
            }
        }

        // Third row, which passes index 2.
        Box(modifier = Modifier.clickable (onClick = remember(selectedPeriod, onPeriodSelected) { ChoiceDialogAction(2, selectedPeriod, onPeriodSelected) }), contentAlignment = Alignment.TopStart) {
            Text(
                text = "Last 90 days",
                modifier = modifier.padding(horizontal = 10.dp, vertical = 15.dp).align(Alignment.CenterStart),
                color = colorResource(id = R.color.dark_gray)
            )
            // This row is marked only when the state equals "90".
            if (selectedPeriod.value == "90") {
                FontAwesomeText(
                    modifier = Modifier.wrapContentSize().padding(10.dp).align(Alignment.CenterEnd),
                    icon = R.string.far_fa_check,
                    size = 20.sp,
                    color = colorResource(id = R.color.theme_color),
                    style = Constants.FA_ICON_STYLE_LIGHT_INT
                )
            }
        }

        // Last row, which passes index 3.
        Box(modifier = Modifier.clickable (onClick = remember(selectedPeriod, onPeriodSelected) { ChoiceDialogAction(3, selectedPeriod, onPeriodSelected) }), contentAlignment = Alignment.TopStart) {
            Text(
                text = "All Time",
                modifier = modifier.padding(horizontal = 10.dp, vertical = 15.dp).align(Alignment.CenterStart),
                color = colorResource(id = R.color.dark_gray)
            )
            // This check compares against "all" rather than a day count, so the all-time choice is
            // the only non-numeric value the rows test for.
            if (selectedPeriod.value == "all") {
                FontAwesomeText(
                    modifier = Modifier.wrapContentSize().padding(10.dp).align(Alignment.CenterEnd),
                    icon = R.string.far_fa_check,
                    size = 20.sp,
                    color = colorResource(id = R.color.theme_color),
                    style = Constants.FA_ICON_STYLE_LIGHT_INT
                )
            }
        }
    }}
