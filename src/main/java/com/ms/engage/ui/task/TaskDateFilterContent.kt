/*
 * Renders the date-range filter's option list as one Compose column: five preset rows, a Custom
 * Range row, and an animated pane of From/To pickers. Each preset row gets a click handler built
 * from the shared filter states and an index from 0 to 4. A row shows its check mark by comparing
 * selectedRange.value with a fixed string key, so the mark follows that state. The week and month
 * rows also show their span, computed once with java.time in the zone from TimeUtility. The
 * pickers share the From/To text states and picker triggers with the preset handlers through the
 * constructor.
 */
package com.ms.engage.ui.task

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.R
import com.ms.engage.R.color
import com.ms.engage.ui.schedule.firstDayOfWeek
import com.ms.engage.ui.task.viewmodel.TaskFilterViewModel
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.toMangoDateFormat
import java.time.LocalDate
import java.util.Date
import java.time.temporal.TemporalAdjusters

/**
 * Inner content of the date-range filter dropdown: a list of preset ranges
 * (all time / this week / last week / this month / last month / custom range)
 * plus the "Custom Range" expand-pane with From / To date pickers.
 */
internal class TaskDateFilterContent(
    private val visible: State<Boolean>,
    private val selectedRange: MutableState<String>,
    private val viewModel: TaskFilterViewModel,
    private val fromDateState: MutableState<String>,
    private val toDateState: MutableState<String>,
    private val showFromDatePicker: MutableState<Date?>,
    private val showToDatePicker: MutableState<Date?>,
) {
    /**
     * Reading selectedRange.value and visible.value inside this function subscribes it to those
     * states. A change to either recomposes the list, which moves the check mark or opens and
     * closes the picker pane.
     */
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier) {
            // Range label of the current week, computed once
            val timeStampThisWeek = remember {
                // Start of the current week: previousOrSame keeps today when today already is
                // firstDayOfWeek, otherwise it steps back to the latest such day, all in the zone
                // from TimeUtility.getTimeZoneObject().
                val thisWeekFormatLocal =
                    LocalDate.now(TimeUtility.getTimeZoneObject().toZoneId()).with(
                        TemporalAdjusters.previousOrSame(firstDayOfWeek)
                    )
                // The week ends on the day before firstDayOfWeek, and DayOfWeek.minus wraps
                // around, so with MONDAY as firstDayOfWeek it targets SUNDAY. On a Wednesday this
                // gives the Monday two days back and the Sunday four days ahead, seven days
                // inclusive.
                val thisWeekToFormatLocal =
                    LocalDate.now(TimeUtility.getTimeZoneObject().toZoneId()).with(
                        TemporalAdjusters.nextOrSame(firstDayOfWeek.minus(1))
                    )
                "${thisWeekFormatLocal.toMangoDateFormat()} - ${thisWeekToFormatLocal.toMangoDateFormat()}"
            }

            // All Time
            val TimePeriodSelectPre = TimePeriodSelectAction(
                selectedRange,
                viewModel,
                fromDateState,
                toDateState,
                showFromDatePicker,
                showToDatePicker,
                0
            )
            // The whole full-width Box is clickable, so a tap anywhere on the row, including over
            // the check mark, runs the handler built just above.
            Box(Modifier
                    .fillMaxWidth()
                    .clickable(onClick = TimePeriodSelectPre)) {
                Text(stringResource(id = R.string.str_all_time),
                        modifier = Modifier
                            .padding(10.dp, 12.dp)
                            .align(Alignment.CenterStart),
                        color = colorResource(id = color.black_dark),
                        fontSize = 17.sp)
                // The string key is compared directly with selectedRange.value, and the row shows
                // its check mark only while the state holds exactly this key.
                if (selectedRange.value == "ALL_TIME")
                {
                    ShowFilterCheckUI()
                }
            }
            // The divider sits outside the Box, so it is not part of the clickable area.
            HorizontalDivider(
                color = colorResource(id = color.dialog_separator_color)
            )


            //This Week
            val TimePeriodSelectPre2 = TimePeriodSelectAction(
                selectedRange, viewModel, fromDateState, toDateState, showFromDatePicker,
                showToDatePicker, 1
            )
            // Same row layout as All Time, but the label column stacks the range name over its
            // computed date span.
            Box(Modifier
                    .fillMaxWidth()
                    .clickable(onClick = TimePeriodSelectPre2)) {
                Column(Modifier
                        .padding(10.dp, 12.dp)
                        .align(Alignment.CenterStart)) {
                    Text(
                        stringResource(id = R.string.str_this_week),
                        color = colorResource(id = color.black_dark),
                        fontSize = 17.sp,
                    )
                    // The label was built inside remember with no keys, so it is not recomputed on
                    // recomposition while this content stays in the composition.
                    Text(
                        timeStampThisWeek,
                        style = TextStyle(
                            color = colorResource(id = color.tracker_info_icon_color),
                            fontSize = 12.sp,
                            fontWeight = FontWeight(400)
                        )
                    )
                }
                if (selectedRange.value == "THIS_WEEK")
                {
                    ShowFilterCheckUI()
                }
            }
            HorizontalDivider(
                color = colorResource(id = color.dialog_separator_color)
            )


            //Last Week
            val timeStampLastWeek = remember {
                // minusWeeks(1) is applied before the adjuster, so the span is the whole week
                // before the current one. It is found with the same previousOrSame/nextOrSame pair
                // as This Week.
                val lastWeekFormatLocal =
                    LocalDate.now(TimeUtility.getTimeZoneObject().toZoneId()).minusWeeks(1)
                        .with(
                            TemporalAdjusters.previousOrSame(firstDayOfWeek)
                        )
                val lastWeekToFormatLocal =
                    LocalDate.now(TimeUtility.getTimeZoneObject().toZoneId()).minusWeeks(1).with(
                        TemporalAdjusters.nextOrSame(firstDayOfWeek.minus(1))
                    )
                "${lastWeekFormatLocal.toMangoDateFormat()} - ${lastWeekToFormatLocal.toMangoDateFormat()}"
            }
            // Index 2 pairs with this row; indices 0 to 4 follow the preset rows in order from top
            // to bottom.
            val TimePeriodSelectPre3 = TimePeriodSelectAction(
                selectedRange,
                viewModel,
                fromDateState,
                toDateState,
                showFromDatePicker,
                showToDatePicker,
                2
            )
            Box(Modifier
                    .fillMaxWidth()
                    .clickable(onClick = TimePeriodSelectPre3)) {
                Column(Modifier
                        .padding(10.dp, 12.dp)
                        .align(Alignment.CenterStart)) {
                    Text(
                        stringResource(id = R.string.str_last_week),
                        color = colorResource(id = color.black_dark),
                        fontSize = 17.sp
                    )
                    Text(
                        timeStampLastWeek,
                        style = TextStyle(
                            color = colorResource(id = color.tracker_info_icon_color),
                            fontSize = 12.sp,
                            fontWeight = FontWeight(400)
                        )
                    )
                }
                if (selectedRange.value == "LAST_WEEK")
                {
                    ShowFilterCheckUI()
                }
            }
            HorizontalDivider(
                color = colorResource(id = color.dialog_separator_color)
            )


            //This Month
            val timeStampThisMonth = remember {
                // firstDayOfMonth and lastDayOfMonth bound the current calendar month, so the end
                // follows the month's length, such as the 28th or 29th in February and the 31st in
                // a 31-day month.
                val thisMonthFormatLocal =
                    LocalDate.now(TimeUtility.getTimeZoneObject().toZoneId())
                        .with(TemporalAdjusters.firstDayOfMonth())
                val thisMonthToFormatLocal =
                    LocalDate.now(TimeUtility.getTimeZoneObject().toZoneId())
                        .with(TemporalAdjusters.lastDayOfMonth())
                "${thisMonthFormatLocal.toMangoDateFormat()} - ${thisMonthToFormatLocal.toMangoDateFormat()}"
            }
            val TimePeriodSelectPre4 = TimePeriodSelectAction(
                selectedRange,
                viewModel,
                fromDateState,
                toDateState,
                showFromDatePicker,
                showToDatePicker,
                3
            )
            Box(Modifier
                    .fillMaxWidth()
                    .clickable(onClick = TimePeriodSelectPre4)) {
                Column(Modifier
                        .padding(10.dp, 12.dp)
                        .align(Alignment.CenterStart)) {
                    Text(
                        stringResource(id = R.string.str_this_month),
                        color = colorResource(id = color.black_dark),
                        fontSize = 17.sp
                    )
                    Text(
                        timeStampThisMonth,
                        style = TextStyle(
                            color = colorResource(id = color.tracker_info_icon_color),
                            fontSize = 12.sp,
                            fontWeight = FontWeight(400)
                        )
                    )
                }
                if (selectedRange.value == "THIS_MONTH")
                {
                    ShowFilterCheckUI()
                }
            }
            HorizontalDivider(
                color = colorResource(id = color.dialog_separator_color)
            )


            //Last Month
            val timeStampLastMonth = remember {
                // minusMonths(1) clamps an invalid day to the last valid one, so on the 31st the
                // result lands on, for example, the 30th of a 30-day previous month. The month is
                // still right, and the adjusters then pick its first and last day.
                val lastMonthFormatLocal =
                    LocalDate.now(TimeUtility.getTimeZoneObject().toZoneId()).minusMonths(1)
                        .with(
                            TemporalAdjusters.firstDayOfMonth()
                        )
                val lastMonthToFormatLocal =
                    LocalDate.now(TimeUtility.getTimeZoneObject().toZoneId()).minusMonths(1).with(
                        TemporalAdjusters.lastDayOfMonth()
                    )
                "${lastMonthFormatLocal.toMangoDateFormat()} - ${lastMonthToFormatLocal.toMangoDateFormat()}"
            }
            val TimePeriodSelectPre5 = TimePeriodSelectAction(
                selectedRange,
                viewModel,
                fromDateState,
                toDateState,
                showFromDatePicker,
                showToDatePicker,
                4
            )
            Box(Modifier
                    .fillMaxWidth()
                    .clickable(onClick = TimePeriodSelectPre5)) {
                Column(Modifier
                        .padding(10.dp, 12.dp)
                        .align(Alignment.CenterStart)) {
                    Text(
                        stringResource(id = R.string.str_last_month),
                        color = colorResource(id = color.black_dark),
                        fontSize = 17.sp
                    )
                    Text(
                        timeStampLastMonth,
                        style = TextStyle(
                            color = colorResource(id = color.tracker_info_icon_color),
                            fontSize = 12.sp,
                            fontWeight = FontWeight(400)
                        )
                    )
                }
                if (selectedRange.value == "LAST_MONTH")
                {
                    ShowFilterCheckUI()
                }
            }
            HorizontalDivider(
                color = colorResource(id = color.dialog_separator_color)
            )


            //Custom Range
            val TimePeriodSelectPre6 = RefreshRetryTask(selectedRange, viewModel, 3)
            // Unlike the preset rows, this row's handler is a RefreshRetryTask built from
            // selectedRange, viewModel and 3. Its check mark is tied to visible.value instead of a
            // selectedRange key, so the row is marked whenever the picker pane is open.
            Box(Modifier
                    .fillMaxWidth()
                    .clickable(onClick = TimePeriodSelectPre6)) {
                Text(
                    stringResource(id = R.string.str_custom_rang),
                    color = colorResource(id = color.black_dark),
                    modifier = Modifier
                        .padding(10.dp, 12.dp)
                        .align(Alignment.CenterStart),
                    fontSize = 17.sp
                )
                // visible is a read-only State here, and this content never writes it, so opening
                // and closing the pane depends on whatever holds that state.
                if (visible.value)
                {
                    ShowFilterCheckUI()
                }
            }

            // The context is read here, in composable scope, and handed to DateRangePickerContent
            // as a constructor argument.
            val context = LocalContext.current
            // The date pickers exist only while the pane is visible. Hiding the pane removes them.
            AnimatedVisibility(visible = visible.value) {
                // The custom range's From and To picker rows, each opening the date dialog.
                with(DateRangePickerContent(showFromDatePicker, showToDatePicker, context, fromDateState, viewModel, toDateState)) {
                    // A fresh DateRangePickerContent is constructed on each recomposition of the
                    // pane. It receives the same fromDateState, toDateState and picker states that
                    // the preset handlers get.
                    invoke()
                }
            }
        }
    }
}
