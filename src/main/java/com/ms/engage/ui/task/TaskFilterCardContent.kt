/*
 * Builds a Jetpack Compose card for choosing a task status filter and a sort order. It shows a
 * title, two status rows, a divider and two sort rows. Each row is clickable: when tapped, it
 * builds a ChoiceDialogAction with its own numeric code, the state it governs and the shared
 * onFilterChanged callback, and then invokes that action at once. The card only reads the two
 * MutableState values, to decide which rows get a check icon. Because Compose tracks these reads,
 * a change to either value recomposes the card and moves the check mark.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.engage.utils.Constants
import com.ms.engage.widget.FontAwesomeText

/**
 * The caller owns both MutableState values. The card reads them and passes them on to the row
 * actions, but never writes them itself. The modifier parameter is applied only to each row's
 * label Text, not to the column or the icons.
 */
class TaskFilterCardContent(
    val statusFilter: MutableState<String>,
    val onFilterChanged: (Boolean) -> Unit,
    val sortOption: MutableState<Int>,
    val modifier: Modifier
) {
    /**
     * Declared as an operator extension on ColumnScope, so it can only be called where both an
     * instance and a ColumnScope receiver are in scope.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // Padding comes before width in the chain, so the 5 dp sits outside the width. On a 360 dp
        // screen the content is 320 dp wide and the column takes 330 dp in total.
        val screenWidth = LocalConfiguration.current.screenWidthDp.dp
        Column(
            Modifier.padding(5.dp).width(screenWidth - 40.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                color = colorResource(R.color.theme_color),
                modifier = Modifier.padding(10.dp),
                text = stringResource(R.string.str_filter_sort),
                fontWeight = FontWeight.Bold,
                fontSize = TITLE_DIALOG
            )
            Text(
                color = colorResource(R.color.chat_bubble_text_color),
                modifier = Modifier.padding(horizontal = 10.dp).padding(top = 15.dp),
                text = stringResource(R.string.str_filter),
                fontWeight = FontWeight.Normal,
                fontSize = 14.sp
            )

            // Tapping runs the action built with code 6 against statusFilter. Nothing in this row
            // changes the value, so the check mark moves only if the action or the callback
            // updates statusFilter.
            Box(contentAlignment = Alignment.TopStart,modifier = Modifier.clickable {
                ChoiceDialogAction(6, statusFilter, onFilterChanged)()
            }) {
                // Here modifier is the constructor's Modifier, so whatever the caller passed comes
                // before this label's padding and alignment, and the same holds in every row.
                Text(
                    color = colorResource(R.color.dark_gray),
                    modifier = modifier.padding(horizontal = 10.dp, vertical = 15.dp).align(Alignment.CenterStart),
                    text = "My Pending Tasks"
                )
                // This is an exact, case-sensitive string match. Any value other than the two
                // literals checked in the status rows leaves both of them unchecked.
                if (statusFilter.value == "Pending") {
                    FontAwesomeText(
                        Modifier
                            .wrapContentSize()
                            .padding(10.dp)
                            .align(Alignment.CenterEnd),
                        R.string.far_fa_check,
                        20.sp,
                        colorResource(R.color.theme_color),
                        Constants.FA_ICON_STYLE_LIGHT_INT
                    )
                }
            }
            // Same row shape as the one above. Only the code (7), the label and the string
            // compared against differ.
            Box(contentAlignment = Alignment.TopStart,modifier = Modifier.clickable {
                ChoiceDialogAction(7, statusFilter, onFilterChanged)()
            }) {
                Text(
                    color = colorResource(R.color.dark_gray),
                    modifier = modifier.padding(
                        horizontal = 10.dp,
                        vertical = 15.dp
                    ).align(Alignment.CenterStart),
                    text = "My Completed Tasks"
                )
                if (statusFilter.value == "Completed") {
                    FontAwesomeText(
                        Modifier
                            .wrapContentSize()
                            .padding(10.dp)
                            .align(Alignment.CenterEnd),
                        R.string.far_fa_check,
                        20.sp,
                        colorResource(R.color.theme_color),
                        Constants.FA_ICON_STYLE_LIGHT_INT
                    )
                }
            }

            // Separates the status rows, which drive statusFilter, from the sort rows, which drive
            // sortOption.
            HorizontalDivider(Modifier.height(0.5.dp))

            Text(
                color = colorResource(R.color.chat_bubble_text_color),
                modifier = Modifier.padding(horizontal = 10.dp).padding(top = 20.dp),
                text = "Sort",
                fontWeight = FontWeight.Normal,
                fontSize = 14.sp
            )

            // Both sort rows share sortOption and onFilterChanged and differ only in the code
            // passed, 8 here and 9 below.
            Box(contentAlignment = Alignment.TopStart,modifier = Modifier.clickable {
                ChoiceDialogAction(8, sortOption, onFilterChanged)()
            }) {
                Text(
                    color = colorResource(R.color.dark_gray),
                    modifier = modifier.padding(
                        horizontal = 10.dp,
                        vertical = 15.dp
                    ).align(Alignment.CenterStart),
                    text = "Priority"
                )
                // Index 0 checks Priority and index 1 checks Due Date. Any other index leaves both
                // sort rows without a check.
                if (sortOption.value == 0) {
                    FontAwesomeText(
                        Modifier
                            .wrapContentSize()
                            .padding(10.dp, 15.dp)
                            .align(Alignment.CenterEnd),
                        R.string.far_fa_check,
                        20.sp,
                        colorResource(R.color.theme_color),
                        Constants.FA_ICON_STYLE_LIGHT_INT
                    )
                }
            }

            Box(contentAlignment = Alignment.TopStart,modifier = Modifier.clickable {
                ChoiceDialogAction(9, sortOption, onFilterChanged)()
            }) {
               // This label uses 10 dp padding on every side, while the other row labels use 10 dp
               // horizontally and 15 dp vertically.
               Text(
                   color = colorResource(R.color.dark_gray),
                   modifier = modifier.padding(
                       10.dp
                   ).align(Alignment.CenterStart),
                   text = "Due Date"
               )
                if (sortOption.value == 1) {
                    FontAwesomeText(
                        Modifier
                            .wrapContentSize()
                            .padding(10.dp)
                            .align(Alignment.CenterEnd),
                        R.string.far_fa_check,
                        20.sp,
                        colorResource(R.color.theme_color),
                        Constants.FA_ICON_STYLE_LIGHT_INT
                    )
                }
            }
        }
    }
}
