/*
 * Draws the task time-range filter as a Compose column. It shows four preset rows (this week, last
 * week, this month, last month) and a custom range row that can reveal From and To date pickers.
 * Each preset works out its start and end day from today in TimeUtility's time zone, shows them as
 * a formatted range, and passes them with the shared filter and label states to its click action.
 * On every composition, the preset whose key matches selectedFilter (ignoring case) rewrites
 * selectedLabel and shows the check mark. The custom row's check and pickers follow
 * showCustomRange instead, and all state lives in the caller's MutableState objects.
 */
package com.ms.engage.ui.task

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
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
import com.ms.engage.ui.schedule.firstDayOfWeek
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.toCamelCase
import com.ms.engage.utils.toMangoDateFormat
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import java.util.Date

/**
 * Every field comes from the caller. The state objects are read here to choose checks, labels and
 * picker values, and they are also passed on to click and picker actions, so the same instances
 * connect this UI to whatever else holds them.
 */
class TimeFilterOptions(
    private val context: Context,
    private val showCustomRange: State<Boolean>,
    private val selectedFilter: MutableState<String>,
    private val selectedLabel: MutableState<String>,
    private val fromDate: MutableState<Date?>,
    private val toDate: MutableState<Date?>
) {
    /**
     * Declared as a ColumnScope extension, so it must be called inside a Column. The body uses no
     * scope-only modifiers such as weight, and all content goes into one nested Column.
     */
    @Composable
    fun ColumnScope.DateFilterContent() {
        // Zero spacing between children, so rows are separated only by their own vertical padding
        // and the dividers.
        Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
            horizontalAlignment = Alignment.Start
        ) {
            //Current Week
            val currentStart = LocalDate.now(TimeUtility.timeZoneObject.toZoneId()).with(TemporalAdjusters.previousOrSame(firstDayOfWeek))
            // previousOrSame goes back to firstDayOfWeek, or stays on today if today is that day.
            // nextOrSame(firstDayOfWeek.minus(1)) goes forward to the day before it, wrapping
            // round the week. With Monday as first day, minus(1) is Sunday, so a Wednesday gives
            // Monday to Sunday of the same week; with Sunday as first day, a Wednesday gives
            // Sunday to Saturday.
            val currentEnd = LocalDate.now(TimeUtility.timeZoneObject.toZoneId()).with(TemporalAdjusters.nextOrSame(firstDayOfWeek.minus(1)))
            // `remember` is keyed on `currentStart` and `currentEnd`, so this string is rebuilt
            // when either changes on a later recomposition. The label written below always uses
            // the freshly computed dates.
            val currentDateRange = remember(currentStart, currentEnd) { "${currentStart.toMangoDateFormat()} - ${currentEnd.toMangoDateFormat()}" }

            // Keep the label in sync with the selected preset
            if(selectedFilter.value.equals("THIS_WEEK",true)){
                // Written during composition rather than on click, so the label carries the range
                // computed in this pass. The '#' separates the localized preset name from the
                // "start - end" range, and the name comes from the class's context rather than
                // LocalContext.
                selectedLabel.value="${context.getString(R.string.str_this_week)} #${currentStart.toMangoDateFormat()} - ${currentEnd.toMangoDateFormat()}"
            }
            // Remembered so the same interaction source survives recomposition; with indication
            // set to null, pressing the row draws no ripple.
            val currentWeekSource = remember { MutableInteractionSource() }
            // clickable comes before padding in the chain, so the 8 dp vertical padding is part of
            // the touch area. The action gets this preset's dates, both shared states and index 0;
            // the other presets pass 1, 2 and 3.
            Row(
                modifier = Modifier
                    .clickable(
                        interactionSource = currentWeekSource,
                        indication = null,
                        onClick = TimeFilterPresetAction(context, currentStart, currentEnd, selectedFilter, selectedLabel, 0)
                    )
                    .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The text column and the check mark are siblings in one full-width Box, so the
                // check is layered over the text rather than placed after it. Its exact position
                // is left to ShowCheckUI.
                Box(modifier = Modifier.padding(vertical = 4.dp).fillMaxWidth()) {
                    Column {
                        // Title is the string resource passed through toCamelCase at 17 sp in
                        // black; the range below it is smaller, at 12 sp in the section-header
                        // color.
                        Text(
                            text = stringResource(R.string.str_this_week).toCamelCase(),
                            style = TextStyle(
                                color = colorResource(id = R.color.black),
                                fontSize = 17.sp,
                                fontWeight = FontWeight(400),
                                lineHeight = 22.sp
                            )
                        )
                        // Shows the remembered range string, built with the same toMangoDateFormat
                        // output as the label, so list and label show identical dates.
                        Text(
                            text = currentDateRange,
                            style = TextStyle(
                                color = colorResource(id = R.color.task_section_header),
                                fontSize = 12.sp,
                                fontWeight = FontWeight(400),
                                lineHeight = 16.sp
                            )
                        )
                    }
                    // Same case-insensitive test as the label update above, so the check and the
                    // label always agree on which preset is selected.
                    if(selectedFilter.value.equals("THIS_WEEK",true)){
                        ShowCheckUI()
                    }
                }
            }
            HorizontalDivider(
                color = colorResource(id = R.color.compose_divider)
            )

            //Last Week
            val lastWeekStart = LocalDate.now(TimeUtility.timeZoneObject.toZoneId()).minusWeeks(1).with(TemporalAdjusters.previousOrSame(firstDayOfWeek))
            // minusWeeks(1) moves to the same weekday one week earlier before the adjusters run,
            // so the result is the whole previous week. With Monday first, a Wednesday gives the
            // previous Monday to the previous Sunday, which is the day before currentStart.
            val lastWeekEnd = LocalDate.now(TimeUtility.timeZoneObject.toZoneId()).minusWeeks(1).with(TemporalAdjusters.nextOrSame(firstDayOfWeek.minus(1)))
            // Like the current-week string, this is rebuilt when the dates change.
            val lastWeekDateRange = remember(lastWeekStart, lastWeekEnd) { "${lastWeekStart.toMangoDateFormat()} - ${lastWeekEnd.toMangoDateFormat()}" }
            // Each of the four keys is a different string, so at most one preset writes
            // selectedLabel in a pass. Any other value, including the custom range, leaves the
            // label untouched here.
            if(selectedFilter.value.equals("LAST_WEEK",true)){
                selectedLabel.value="${context.getString(R.string.str_last_week)} #${lastWeekStart.toMangoDateFormat()} - ${lastWeekEnd.toMangoDateFormat()}"
            }
            val lastWeekSource = remember { MutableInteractionSource() }
            // Same row layout as the current week, with the previous week's dates and index 1.
            Row(
                modifier = Modifier
                    .clickable(
                        interactionSource = lastWeekSource,
                        indication = null,
                        onClick = TimeFilterPresetAction(context, lastWeekStart, lastWeekEnd, selectedFilter, selectedLabel, 1)
                    )
                    .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // fillMaxWidth and padding are in the reverse order from the other rows, but the
                // padding is vertical only, so the width and spacing come out the same.
                Box(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                    Column {
                        Text(
                            text = stringResource(R.string.str_last_week).toCamelCase(),
                            style = TextStyle(
                                color = colorResource(id = R.color.black),
                                fontSize = 17.sp,
                                fontWeight = FontWeight(400),
                                lineHeight = 22.sp
                            )
                        )
                        Text(
                            text = lastWeekDateRange,
                            style = TextStyle(
                                color = colorResource(id = R.color.task_section_header),
                                fontSize = 12.sp,
                                fontWeight = FontWeight(400),
                                lineHeight = 16.sp
                            )
                        )
                    }
                    if(selectedFilter.value.equals("LAST_WEEK",true)){
                        ShowCheckUI()
                    }
                }
            }
            HorizontalDivider(
                color = colorResource(id = R.color.compose_divider)
            )

            //Current Month
            val currentMonthStart = LocalDate.now(TimeUtility.timeZoneObject.toZoneId()).with(TemporalAdjusters.firstDayOfMonth())
            // firstDayOfMonth and lastDayOfMonth make the end depend on the month's length: day 30
            // for a 30-day month, 28 or 29 for February.
            val currentMonthEnd = LocalDate.now(TimeUtility.timeZoneObject.toZoneId()).with(TemporalAdjusters.lastDayOfMonth())
            // The keys change only when the month changes, so the string is rebuilt at most once a
            // month while the panel stays composed.
            val currentMonthDateRange = remember(currentMonthStart, currentMonthEnd) { "${currentMonthStart.toMangoDateFormat()} - ${currentMonthEnd.toMangoDateFormat()}" }
            if(selectedFilter.value.equals("THIS_MONTH",true)){
                // Same label pattern as the weeks, using the this-month string.
                selectedLabel.value="${context.getString(R.string.str_this_month)} #${currentMonthStart.toMangoDateFormat()} - ${currentMonthEnd.toMangoDateFormat()}"
            }
            val currentMonthSource = remember { MutableInteractionSource() }
            // Month preset row, with index 2 for its action.
            Row(
                modifier = Modifier
                    .clickable(
                        interactionSource = currentMonthSource,
                        indication = null,
                        onClick = TimeFilterPresetAction(context, currentMonthStart, currentMonthEnd, selectedFilter, selectedLabel, 2)
                    )
                    .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(modifier = Modifier.padding(vertical = 4.dp).fillMaxWidth()) {
                    Column {
                        Text(
                            text = stringResource(R.string.str_this_month).toCamelCase(),
                            style = TextStyle(
                                color = colorResource(id = R.color.black),
                                fontSize = 17.sp,
                                fontWeight = FontWeight(400),
                                lineHeight = 22.sp
                            )
                        )
                        Text(
                            text = currentMonthDateRange,
                            style = TextStyle(
                                color = colorResource(id = R.color.task_section_header),
                                fontSize = 12.sp,
                                fontWeight = FontWeight(400),
                                lineHeight = 16.sp
                            )
                        )
                    }
                    if(selectedFilter.value.equals("THIS_MONTH",true)){
                        ShowCheckUI()
                    }
                }
            }
            HorizontalDivider(
                color = colorResource(id = R.color.compose_divider)
            )

            //Last Month
            val lastMonthStart = LocalDate.now(TimeUtility.timeZoneObject.toZoneId()).minusMonths(1).with(TemporalAdjusters.firstDayOfMonth())
            // minusMonths(1) clamps the day to the target month's length, so the 31st becomes the
            // 30th of a 30-day month. The adjusters then move to the first and last day anyway, so
            // the clamping never changes the result.
            val lastMonthEnd = LocalDate.now(TimeUtility.timeZoneObject.toZoneId()).minusMonths(1).with(TemporalAdjusters.lastDayOfMonth())
            // Like the other range strings, this is remembered with its dates as keys.
            val lastMonthDateRange = remember(lastMonthStart, lastMonthEnd) { "${lastMonthStart.toMangoDateFormat()} - ${lastMonthEnd.toMangoDateFormat()}" }
            if(selectedFilter.value.equals("LAST_MONTH",true)){
                // Same label pattern, using the last-month string.
                selectedLabel.value="${context.getString(R.string.str_last_month)} #${lastMonthStart.toMangoDateFormat()} - ${lastMonthEnd.toMangoDateFormat()}"
            }
            val lastMonthSource = remember { MutableInteractionSource() }
            // Previous-month row, with index 3 for its action.
            Row(
                modifier = Modifier
                    .clickable(
                        interactionSource = lastMonthSource,
                        indication = null,
                        onClick = TimeFilterPresetAction(context, lastMonthStart, lastMonthEnd, selectedFilter, selectedLabel, 3)
                    )
                    .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(modifier = Modifier.padding(vertical = 4.dp).fillMaxWidth()) {
                    Column {
                        Text(
                            text = stringResource(R.string.str_last_month).toCamelCase(),
                            style = TextStyle(
                                color = colorResource(id = R.color.black),
                                fontSize = 17.sp,
                                fontWeight = FontWeight(400),
                                lineHeight = 22.sp
                            )
                        )
                        Text(
                            text = lastMonthDateRange,
                            style = TextStyle(
                                color = colorResource(id = R.color.task_section_header),
                                fontSize = 12.sp,
                                fontWeight = FontWeight(400),
                                lineHeight = 16.sp
                            )
                        )
                    }
                    if(selectedFilter.value.equals("LAST_MONTH",true)){
                        ShowCheckUI()
                    }
                }
            }
            HorizontalDivider(
                color = colorResource(id = R.color.compose_divider)
            )

            //Custom Range
            Row(
                modifier = Modifier.padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Unlike the presets, the clickable is on the inner Column rather than the Row.
                // The touch area is therefore the full-width column with its own 8 dp padding,
                // inside the row's 8 dp padding.
                Box {
                    val customRangeSource = remember { MutableInteractionSource() }
                    // Remembered without keys, so the action is built once and keeps using
                    // selectedFilter with index 6. Unlike the presets, it gets no dates, context
                    // or label state.
                    val customRangeClick = remember { SelectFilterAction(selectedFilter, 6) }
                    Column(
                        modifier = Modifier
                            .clickable(
                                interactionSource = customRangeSource,
                                indication = null,
                                onClick = customRangeClick
                            )
                            .padding(vertical = 8.dp)
                            .fillMaxWidth()
                    ) {
                        // This title is not passed through toCamelCase, unlike the four preset
                        // titles.
                        Text(
                            text = stringResource(R.string.str_custom_rang),
                            style = TextStyle(
                                color = colorResource(id = R.color.black),
                                fontSize = 17.sp,
                                fontWeight = FontWeight(400),
                                lineHeight = 22.sp
                            )
                        )
                    }
                    // The check here follows showCustomRange, a read-only State from the caller,
                    // and not selectedFilter; nothing in this method changes showCustomRange.
                    if(showCustomRange.value){
                        ShowCheckUI()
                    }
                }
            }

            // Read during composition and passed to both picker actions, while the preset labels
            // and actions use the constructor's context.
            val localContext = LocalContext.current
            // The pickers are composed only while showCustomRange is true. Nothing here clears
            // fromDate or toDate when they are hidden, so earlier picks stay in those states.
            if(showCustomRange.value) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    HorizontalDivider(
                        color = colorResource(id = R.color.compose_divider)
                    )
                    // Gets the current fromDate value, which may be null, and an action built with
                    // index 0, the local context, fromDate first and toDate second.
                    ShowDatePicker(
                        stringResource(R.string.str_from_capital),
                        fromDate.value,
                        DateRangePickerAction(0, localContext, fromDate, toDate)
                    )

                    HorizontalDivider(
                        color = colorResource(id = R.color.compose_divider)
                    )
                    // Mirrors the From picker with index 1 and the two states swapped, so each
                    // action receives its own date state first and the opposite end of the range
                    // second.
                    ShowDatePicker(
                        stringResource(R.string.str_to),
                        toDate.value,
                        DateRangePickerAction(1, localContext, toDate, fromDate)
                    )
                }
            }
        }
    }
}
