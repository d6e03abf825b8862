/*
 * Renders one day's availability entry as a Compose row: a tappable header with the day label, an
 * optional availability icon and a chevron, plus, for items whose type_id is "1", tappable From
 * and Until rows showing formatted start and end times. The class only holds what it is built
 * with, and invoke() must run inside a composition, where it keeps its own remembered state for
 * the dropdown and the two time texts. Tapping the header builds and runs a ShowDayItemAddAction
 * with the expanded flag, which also drives the DropdownMenu hosting ShowSpinner. Tapping a time
 * row builds and runs a ShowDayItemTimeAction with that row's text and index state. startTimeText,
 * endTimeText and dayLabel are read here when drawing the header, while menuWidth is only passed
 * through.
 */
package com.ms.engage.ui.schedule

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.R
import com.ms.engage.widget.FontAwesomeText
import com.ms.masharemodule.model.AvailabilityOption
import com.ms.masharemodule.model.LastWeekAvailabilityItem
import kotlinx.coroutines.CoroutineScope
import java.text.SimpleDateFormat
import kotlin.jvm.internal.Ref

/**
 * Only item is read directly, to decide whether time rows appear and to supply their dates; every
 * other value is forwarded to ShowDayItemAddAction, ShowSpinner or ShowDayItemTimeAction.
 */
class LastWeekAvailabilityItemRow(
    val item: LastWeekAvailabilityItem,
    val scope: CoroutineScope,
    val slots: List<LastWeekAvailabilityItem>,
    val dayIndex: Int,
    val selectedDate: String,
    val options: List<String>,
    val dateFormat: SimpleDateFormat,
    val startTimeText: Ref.ObjectRef<String>,
    val endTimeText: Ref.ObjectRef<String>,
    val menuItems: ArrayList<AvailabilityOption>,
    val menuWidth: MutableFloatState,
    val dayLabel: MutableState<String>,
    val context: Context
) {
    /**
     * As an operator invoke, an instance is called like a function, for example
     * LastWeekAvailabilityItemRow(...)(). The remembered state below belongs to that call site, so
     * it survives recomposition but starts over if the call leaves the composition.
     */
    @Composable
    operator fun invoke() {
        // Shared by the header's click action, the DropdownMenu and ShowSpinner; the menu's
        // dismiss callback sets it back to false.
        val expanded = remember { mutableStateOf(value = false) }
        // The start row gets index state starting at 0 and the end row gets index state starting
        // at 1; each state is passed only to its own row's action.
        val selectedStartIndex = remember { mutableIntStateOf(0) }
        val selectedEndIndex = remember { mutableIntStateOf(1) }
        // "-" is shown until the item supplies a time other than "0".
        val startTimeForItem = remember { mutableStateOf("-") }
        val endTimeForItem = remember { mutableStateOf("-") }


        Column(
            modifier = Modifier.padding(0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                contentAlignment = Alignment.TopStart
            ) {

                // The clickable modifier comes before the padding, so the 10 dp and 14 dp insets
                // are part of the tappable area.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Max)

                        .clickable(onClick = {
                            ShowDayItemAddAction(
                                scope,
                                slots,
                                dayIndex,
                                selectedDate,
                                options,
                                dateFormat,
                                expanded
                            )()

                        })
                        .padding(horizontal = 10.dp, vertical = 14.dp)
                    ,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // Declared inside the header Row, so it is anchored to the header. It takes
                    // 95% of the available width and is shifted 8 dp right and 20 dp down.
                    DropdownMenu(
                        expanded = expanded.value,
                        onDismissRequest = { expanded.value = false },
                        modifier = Modifier
                            .background(colorResource(id = R.color.cardWhite))
                            .fillMaxWidth(0.95f)
                            .padding(start = 10.dp, end = 10.dp),
                        offset = DpOffset(8.dp, 20.dp)
                    ) {

                        // ShowSpinner gets the option list together with the shared text holders,
                        // menuWidth, dayLabel and the expanded flag.
                        ShowSpinner(
                            menuItems,
                            scope,
                            slots,
                            dayIndex,
                            selectedDate,
                            options,
                            dateFormat,
                            startTimeText,
                            endTimeText,
                            menuWidth,
                            dayLabel,
                            expanded
                        )

                    }
                    // startTimeText is a plain Ref.ObjectRef and not Compose state, so a change to
                    // it does not by itself recompose this row. The icon shows whatever the holder
                    // contains when the row recomposes, and an empty string hides it.
                    if (startTimeText.element.isNotEmpty()) {
                        DrawAvailabilityIcon(
                            startTimeText.element,
                            endTimeText.element
                        )
                    }

                    // Because dayLabel is a MutableState, writing to it anywhere recomposes this
                    // text.
                    Text(
                        text = dayLabel.value,
                        modifier = Modifier
                            .padding(start = 10.dp),
                        color = colorResource(id = R.color.black_dark),
                        fontSize = 16.sp,
                        lineHeight = 16.sp
                    )
                }
                // The Box stacks this chevron over the header and aligns it to the centre of the
                // right edge, 20 dp in from the end.
                FontAwesomeText(
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(end = 20.dp)
                        .align(Alignment.CenterEnd),
                    R.string.far_fa_angle_right,
                    fontSize = 18.sp,
                    color = colorResource(id = R.color.divider_availability)
                )
            }
            // Only items whose type_id is "1" get the dividers and the From and Until rows; any
            // other type shows only the header.
            if (item.type_id == "1") {
                // These writes run during composition. A date of "0" leaves the current text
                // unchanged, so it stays "-" at first, and a null date is formatted as an empty
                // string. Any other date replaces the text again on every recomposition, including
                // a value another part of the code wrote to it.
                if (item.start_date != "0") {
                    startTimeForItem.value = getFormattedTime(item.start_date ?: "")
                }
                if (item.end_date != "0") {
                    endTimeForItem.value = getFormattedTime(item.end_date ?: "")
                }
                Divider(
                    color = colorResource(id = R.color.divider_availability),
                    modifier = Modifier.padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 5.dp)
                )
                // Tapping this row runs a ShowDayItemTimeAction with the start text state,
                // selectedStartIndex and 0 as the last argument.
                Row (modifier = Modifier
                    .height(IntrinsicSize.Max)
                    .clickable(onClick = {
                        ShowDayItemTimeAction(
                            scope,
                            context,
                            options,
                            slots,
                            dayIndex,
                            startTimeForItem,
                            selectedStartIndex,
                            selectedDate,
                            dateFormat,
                            menuWidth,
                            0
                        )()
                    })
                    .padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 5.dp),
                    verticalAlignment = Alignment.CenterVertically){

                    // The label and the time column each have weight 0.5f, so they split the row
                    // width evenly.
                    Text(
                        text = stringResource(id = R.string.str_from_capital),
                        modifier = Modifier.padding(start = 5.dp).weight(0.5f),
                        color = colorResource(id = R.color.black_dark),
                        fontSize = 16.sp,
                        lineHeight = 16.sp,
                    )
                    Column (
                        modifier =Modifier.padding(start = 5.dp, end = 10.dp).weight(0.5f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start){

                        // The rounded time chip is pushed to the end of its half of the row.
                        Text(
                            text = startTimeForItem.value,
                            modifier = Modifier
                                .background(
                                    colorResource(id = R.color.bg_availability_time_interval),
                                    RoundedCornerShape(8.dp)
                                )
                                .padding(start = 15.dp, top = 10.dp, end = 15.dp, bottom = 10.dp)
                                .align(Alignment.End),
                            color = colorResource(id = R.color.theme_color),
                            fontSize = 16.sp,
                            lineHeight = 16.sp
                        )
                    }
                }
                Divider(
                    color = colorResource(id = R.color.divider_availability),
                    modifier = Modifier.padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 5.dp)
                )
                // This row mirrors the From row, but it passes the end text state,
                // selectedEndIndex and 1 as the last argument.
                Row (modifier = Modifier
                    .height(IntrinsicSize.Max)
                    .clickable(onClick = {
                        ShowDayItemTimeAction(
                            scope,
                            context,
                            options,
                            slots,
                            dayIndex,
                            endTimeForItem,
                            selectedEndIndex,
                            selectedDate,
                            dateFormat,
                            menuWidth,
                            1
                        )()
                    })
                    .padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 5.dp),
                    verticalAlignment = Alignment.CenterVertically){

                    Text(
                        text = stringResource(id = R.string.str_availability_until),
                        modifier = Modifier.padding(start = 5.dp).weight(0.5f),
                        color = colorResource(id = R.color.black_dark),
                        fontSize = 16.sp,
                        lineHeight = 16.sp
                    )
                    Column (
                        modifier =Modifier.padding(start = 5.dp, end = 10.dp).weight(0.5f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start){

                        // Shows endTimeForItem, which stays "-" while the item's end_date is "0".
                        Text(
                            text = endTimeForItem.value,
                            modifier = Modifier
                                .background(
                                    colorResource(id = R.color.bg_availability_time_interval),
                                    RoundedCornerShape(8.dp)
                                )
                                .padding(start = 15.dp, top = 10.dp, end = 15.dp, bottom = 10.dp)
                                .align(Alignment.End),
                            color = colorResource(id = R.color.theme_color),
                            fontSize = 16.sp,
                            lineHeight = 16.sp
                        )
                    }
                }
            }
        }

    }
}
