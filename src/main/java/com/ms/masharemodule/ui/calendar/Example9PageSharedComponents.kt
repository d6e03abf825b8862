/*
 * Provides composable pieces used by both the month and week calendar screens: a localized weekday
 * header row, one circular day cell, and a title bar whose previous and next actions scroll the
 * calendar. The header and the day cell take their colours from a ColorModel, and the day cell
 * marks selection, today and days with events. The title composable owns a coroutine scope. On
 * each click it scrolls either the week state or the month state, depending on weekModeIsEnabled.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.kizitonwose.calendar.compose.CalendarState
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.kizitonwose.calendar.core.YearMonth
import com.kizitonwose.calendar.core.nextMonth
import com.kizitonwose.calendar.core.previousMonth
import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.example4GrayPast
import com.ms.masharemodule.ui.common.toComposeColor
import com.ms.masharemodule.ui.utility.StringUtil
import java.time.DayOfWeek
import kotlinx.coroutines.launch
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.str_friday
import masharemodule.shared.generated.resources.str_monday
import masharemodule.shared.generated.resources.str_saturday
import masharemodule.shared.generated.resources.str_sunday
import masharemodule.shared.generated.resources.str_thursday
import masharemodule.shared.generated.resources.str_tuesday
import masharemodule.shared.generated.resources.str_wednesday

/**
 * This is shared between month and week calendar examples.
 */
object Example9PageSharedComponents {

    /**
     * Draws one label per entry of daysOfWeek in the order given, so the caller's list decides
     * which day starts the week.
     */
    @Composable
    fun CalendarHeader(daysOfWeek: List<DayOfWeek>, colorUtil : ColorModel) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            for (dayOfWeek in daysOfWeek) {
                // to make each day occupy the same space
                    var title = dayOfWeek.name.substring(0, 3).lowercase()
                    // The key is the lower-cased first three letters of the enum name, so MONDAY
                    // gives "mon". Every DayOfWeek name matches one branch, so each title is
                    // replaced by the string from CalendarUtils.getLocalizedString.
                    when (title) {
                        "sun" -> {
                            title = CalendarUtils.getLocalizedString(colorUtil, StringUtil, Res.string.str_sunday)
                        }

                        "mon" -> {
                            title = CalendarUtils.getLocalizedString(colorUtil, StringUtil, Res.string.str_monday)
                        }

                        "tue" -> {
                            title = CalendarUtils.getLocalizedString(colorUtil, StringUtil, Res.string.str_tuesday)
                        }

                        "wed" -> {
                            title = CalendarUtils.getLocalizedString(colorUtil, StringUtil, Res.string.str_wednesday)
                        }

                        "thu" -> {
                            title = CalendarUtils.getLocalizedString(colorUtil, StringUtil, Res.string.str_thursday)
                        }

                        "fri" -> {
                            title = CalendarUtils.getLocalizedString(colorUtil, StringUtil, Res.string.str_friday)
                        }

                        "sat" -> {
                            title = CalendarUtils.getLocalizedString(colorUtil, StringUtil, Res.string.str_saturday)
                        }
                    }

                // Localized names are cut to at most three characters, so "Monday" becomes "Mon",
                // while a shorter name is kept as it is.
                if (title.length > 3) {
                    title = title.substring(0, 3)
                }

                Text(
                    modifier = Modifier.weight(1f),
                    text = title,
                    color = toComposeColor(colorUtil.header_bar_title_txt_color),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }

    /**
     * Draws one tappable circular day cell. The caller supplies the selection and enabled flags,
     * and calendarHeaderList and model are handed to the event and today checks.
     */
    @Composable
    fun Day(
        day: LocalDate,
        calendarHeaderList:  SnapshotStateList<String>,
        isSelected: Boolean,
        isEnabled: Boolean,
        model: ColorModel?,
        onClick: (LocalDate) -> Unit,
    ) {
        val hasEvent = checkEventPresentForDay(day, calendarHeaderList, model)

        val isDateToday = checkIsToday(day, model)

        // Text colour is chosen in this order: selected is white, then enabled uses the header
        // title colour, then today is white, and anything else is the past grey. model must be
        // non-null when the day is enabled and not selected.
        var color = if (isSelected) {
            Color.White
        } else {
            if (isEnabled) {
                toComposeColor(model!!.header_bar_title_txt_color)
            } else if (isDateToday) {
                Color.White
            } else {
                example4GrayPast
            }
        }

        // The background follows a similar order: the theme colour when selected (themeColor must
        // then be set), grey for today, and transparent otherwise. Clicks are accepted only when
        // isEnabled is true, and effectEnabled is passed as false for the selected day.
        Box(
            modifier = Modifier
                .padding(horizontal = 10.dp, vertical = 6.dp)
                .size(40.dp)
                .aspectRatio(1f)
                .clip(CircleShape)
                .background(
                    if (isSelected) toComposeColor(model?.themeColor!!)
                    else if (isDateToday) Color.Gray
                    else Color.Transparent
                )
                .padding(2.dp)
                .clickable(
                    enabled = isEnabled,
                    effectEnabled = !isSelected
                ) { onClick(day) },
            contentAlignment = Alignment.Center,
        ) {
            val dayInShortForm = day.dayOfMonth.toString().lowercase()
            val shortFormDayName = toCamelCase(dayInShortForm)

            // Today always gets white text, overriding the enabled colour chosen above, so an
            // enabled, unselected today reads white on its grey circle.
            if (isDateToday) {
                color = Color.White
            }

            Text(
                modifier = Modifier.align(Alignment.Center),
                text = shortFormDayName,
                color = color,
                fontSize = 14.sp,
            )

            // An event shows as a large dot, shifted down by 2dp of top padding. It is white on
            // the selected or today circle and in the theme colour otherwise, so model must be
            // non-null in that last case.
            if (hasEvent) {

                    Text(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(top = 2.dp),
                        text = ".",
                        color = if (isSelected || isDateToday) Color.White else toComposeColor(model!!.themeColor),
                        fontSize = 32.sp,
                    )
                }
        }
    }

    /**
     * Builds SimpleCalendarTitle with previous and next actions. The scope from
     * rememberCoroutineScope is tied to this composition, so a scroll animation started by a click
     * is cancelled if the composable leaves.
     */
    @Composable
    fun MonthAndWeekCalendarTitle(
        colorUtil : ColorModel, weekModeIsEnabled: Boolean, currentMonth: YearMonth,
        monthState: CalendarState, weekState: WeekCalendarState,
        refreshUIOnClick: MutableState<Boolean>
    ) {
        val coroutineScope = rememberCoroutineScope()
        SimpleCalendarTitle(
            colorUtil,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 10.dp),
            currentMonth = currentMonth,
            goToPrevious = {
                coroutineScope.launch {
                    // In week mode the target is one week before the first day of the first
                    // visible week, so a week starting on the 10th scrolls to the week holding the
                    // 3rd. In month mode the target is the month before the first visible month.
                    if (weekModeIsEnabled) {
                        val targetDate = weekState.firstVisibleWeek.days.first().date
                            .minus(1, DateTimeUnit.WEEK)
                        weekState.animateScrollToWeek(targetDate)
                    } else {
                        val targetMonth = monthState.firstVisibleMonth.yearMonth.previousMonth

                        monthState.animateScrollToMonth(targetMonth)
                    }


                }
            },
            goToNext = {
                coroutineScope.launch {
                    // Mirrors goToPrevious: the target is one week or one month forward from the
                    // first visible week or month.
                    if (weekModeIsEnabled) {
                        val targetDate = weekState.firstVisibleWeek.days.first().date
                            .plus(1, DateTimeUnit.WEEK)
                        weekState.animateScrollToWeek(targetDate)
                    } else {
                        val targetMonth = monthState.firstVisibleMonth.yearMonth.nextMonth

                        monthState.animateScrollToMonth(targetMonth)
                    }
                }
            },
            refreshUIOnClick = refreshUIOnClick,
        )
    }
}
