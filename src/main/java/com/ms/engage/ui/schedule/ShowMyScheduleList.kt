/*
 * Renders the rows of a personal shift schedule with Compose: the day badge, time, location or
 * role, break length, swap and payable icons, activities, and the empty and loading states.
 * MySchedule owns the screen state: it gets MyScheduleViewModel, reloads the visible week when the
 * week or shiftColorVersion changes or the user pulls to refresh, and passes the collected list to
 * MyScheduleListContent. Each card from ShowScheduleItem is filled by ScheduleItemContent, and a
 * tap records the selection in ScheduleItemViewModel before the caller's callback opens the
 * details sheet. ShowScheduleDetails builds the detail body for one model, choosing per-shift rows
 * or summary rows and adding activities last. Minute totals become H:MM text in several places,
 * and 10-digit second timestamps are padded to milliseconds before formatting.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package com.ms.engage.ui.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.ms.engage.R
import com.ms.engage.widget.FontAwesomeText
import com.ms.masharemodule.model.MyScheduleModel
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.em
import androidx.lifecycle.viewmodel.compose.viewModel
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R.color
import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.engage.ui.schedule.viewmodel.MyScheduleViewModel
import com.ms.engage.ui.schedule.viewmodel.ScheduleItemViewModel
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.getColorInt
import com.ms.engage.utils.toComposeColor
import com.ms.engage.widget.FontAwesomeType
import com.ms.masharemodule.model.CalendarSummary
import com.ms.masharemodule.model.ShiftDetailsListItem
import com.valentinilk.shimmer.shimmer
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Upper bound on activity rows per schedule. DisplayMyScheduleActivityDetails draws only this
 * many, and DisplayMoreActivityIfAny summarizes the rest. It is a getter without a backing field,
 * so every read returns 4.
 */
private val MaxVisibleActivityCount: Int
    get() = 4
/**
 * Text size shared by most labels in this file. Icon glyphs use iconFontSize, which is 1sp larger.
 */
private val textFontSize: TextUnit
    get() = 11.sp
private val iconFontSize: TextUnit
    get() = 12.sp

@Composable
fun DisplayMyScheduleActivityDetails(listItem: MyScheduleModel) {
    // Only indexes 0 to 3 are drawn. With 6 activities, items 0 to 3 become rows and items 4 and 5
    // are only counted in the summary line. A null activityList draws nothing here.
    listItem.activityList?.forEachIndexed { index, activityData ->
        if (index < MaxVisibleActivityCount) {
            // The color string is trimmed before it reaches Color.parseColor in
            // DisplayMyActivityItem. parseColor throws IllegalArgumentException for text it cannot
            // parse, so surrounding whitespace alone does not break the row.
            DisplayMyActivityItem(activityData.title, activityData.color.trim(), activityData.time)
        }
    }
    // A null list counts as size 0. The summary appears only when the count is strictly above the
    // limit, so exactly four activities give four rows and no summary line.
    if((listItem.activityList?.size ?: 0) > MaxVisibleActivityCount){
        DisplayMoreActivityIfAny(listItem)
    }
}

@Composable
fun DisplayScheduleBreakTime(listItem: MyScheduleModel) {
    // Two parts: the break text on the left and ShowIconRow on the right. The break row is
    // stretched from the parent start to the icon row's start, so it takes whatever width the
    // icons leave.
    ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
        val (breakTime, iconRow) = createRefs()
        Row(
            modifier = Modifier.constrainAs(breakTime) {
                start.linkTo(parent.start, margin = 12.dp)
                end.linkTo(iconRow.start, margin = 0.dp)
                top.linkTo(iconRow.top, margin = 0.dp)
                bottom.linkTo(iconRow.bottom, margin = 0.dp)
                horizontalChainWeight = 1f
                width = Dimension.fillToConstraints
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // With a zero break only a 1dp spacer is placed, so the left side is nearly empty
            // while the icon row still renders on the right.
            if (listItem.shiftBreakTime == 0) {
                Spacer(modifier = Modifier.height(1.dp)) // no break time, so don't show break hours
            } else {
                // Minutes are split into whole hours and a zero-padded remainder. For example, 95
                // gives "1" and "35", and 125 gives "2" and "05".
                var breakHrs = (listItem.shiftBreakTime / 60).toString()
                var extraMin = (listItem.shiftBreakTime % 60).toString()
                if (extraMin.length == 1)
                    extraMin = "0$extraMin"

                // Under 60 minutes only the padded minutes are shown, so 5 becomes "05 mins".
                // Exactly one whole hour takes the singular unit ("1:35 hr"), and more hours take
                // the plural ("2:05 hrs").
                val unit = when {
                    listItem.shiftBreakTime < 60 -> {
                        "$extraMin ${stringResource(R.string.str_mins)}"
                    }

                    breakHrs.toInt() > 0 -> {
                        if (breakHrs.toInt() == 1)
                            "$breakHrs:$extraMin ${stringResource(R.string.str_hr)}"
                        else
                            "$breakHrs:$extraMin ${stringResource(R.string.str_hrs)}"
                    }

                    else -> {
                        "$extraMin ${stringResource(R.string.str_mins)}"
                    }
                }
                // utensils
                FontAwesomeText(
                    modifier = Modifier.width(22.dp),
                    icon = R.string.far_fa_utensils,
                    fontSize = iconFontSize,
                    color = colorResource(id = R.color.black)
                )
                // Kept on one line without wrapping. A long localized unit is cut with an ellipsis
                // rather than pushing into the icon row.
                Text(
                    modifier = Modifier.padding(start = 1.dp),
                    text = unit,
                    color = colorResource(R.color.black_dark),
                    fontSize = textFontSize,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                )
            }
        }
        // Icon row
        ShowIconRow(listItem, Modifier.constrainAs(iconRow) {
            // The icon row is pinned to the right edge and centered on the whole layout. The break
            // row links its top and bottom to this row, so the two share a vertical center.
            end.linkTo(parent.end, margin = 12.dp)
            top.linkTo(parent.top, margin = 0.dp)
            bottom.linkTo(parent.bottom, margin = 0.dp)
            horizontalChainWeight = 1f
            width = Dimension.preferredWrapContent
        })
    }
}

@Composable
fun DisplayMyActivityItem(title: String, color: String, time: String) {
    // The title stretches up to the start of the time, and the time wraps its own width with a
    // 12dp right margin. A long title is therefore ellipsized instead of pushing the time off the
    // row.
    ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
        val (title_, time_) = createRefs()

        Row(
            modifier = Modifier.constrainAs(title_) {
                start.linkTo(parent.start, margin = 0.dp)
                end.linkTo(time_.start, margin = 0.dp)
                width = Dimension.fillToConstraints
            }, verticalAlignment = Alignment.CenterVertically
        ) {
            // A 7dp colored dot for the activity. Clipping to CircleShape before setting size and
            // background makes the filled area round.
            Box(
                Modifier
                    .padding(start = 7.dp, top = 0.dp, end = 7.dp, bottom = 0.dp)
                    .clip(CircleShape)
                    .size(7.dp)
                    .background(color = Color(android.graphics.Color.parseColor(color)))
            )
            Text(
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                text = title,
                color = colorResource(id = R.color.black1),
                fontSize = textFontSize,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                textAlign = TextAlign.Start
            )
        }
        Row(
            modifier = Modifier.constrainAs(time_) {
                start.linkTo(title_.end, margin = 0.dp)
                end.linkTo(parent.end, margin = 12.dp)

                width = Dimension.preferredWrapContent
            }, verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                text = time,
                color = colorResource(id = R.color.black1),
                fontSize = textFontSize,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                textAlign = TextAlign.Start
            )
        }
    }
}

@Composable
fun DisplayScheduleDetailsListItemBreakTime(
    listItem: MyScheduleModel,
    shiftDetailsListItem: ShiftDetailsListItem
) {

    // Builds the same H:MM break text as DisplayScheduleBreakTime, but reads it from one
    // ShiftDetailsListItem. The schedule-wide ShowIconRow sits top-right.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()) {
        val (textRef, imageRef) = createRefs()

        Row(
            modifier = Modifier.constrainAs(textRef) {
                start.linkTo(parent.start)
                end.linkTo(imageRef.start)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                width = Dimension.fillToConstraints
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // ShowScheduleDetails calls this only when break_time is non-null and non-zero. The
            // value is in minutes.
            val breakTime = shiftDetailsListItem.break_time
            if (breakTime == null || breakTime != 0) {
                // Break time is given in minutes
                val hours =
                    breakTime!!.div(60).toString()
                var minutes =
                    breakTime.rem(60).toString()


                if (minutes.length == 1)
                    minutes = "0".plus(minutes)

                // Worked values: 75 gives "1:15 hr", 130 gives "2:10 hrs", and 40 gives "40 mins",
                // with the minutes zero-padded as in "05 mins".
                val invitationTime = if (breakTime >= 60) {

                    if (hours.toInt() > 0) {
                        if (hours.toInt() == 1) {
                            "$hours:$minutes ${stringResource(id = R.string.str_hr)}"
                        } else {
                            "$hours:$minutes ${stringResource(id = R.string.str_hrs)}"
                        }
                    } else {
                        "$minutes ${stringResource(id = R.string.str_mins)}"
                    }

                } else {
                    "$minutes ${stringResource(id = R.string.str_mins)}"
                }
                FontAwesomeText(
                    icon = R.string.far_fa_utensils,
                    fontSize = iconFontSize,
                    modifier = Modifier.width(22.dp),
                    color = colorResource(id = R.color.black)
                )
                var text = invitationTime

                // Uses 5dp start padding, where the summary break row uses 1dp, and ends in an
                // ellipsis after one line.
                Text(
                    text = text,
                    modifier = Modifier.padding(start = 5.dp),
                    color = colorResource(id = R.color.black_dark),
                    fontSize = textFontSize,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            } else {
                Spacer(modifier = Modifier.height(1.dp))
            }
        }
        // The icon row is linked only at its top and end, so it sits in the top-right corner, and
        // the text row stretches up to its start.
        ShowIconRow(listItem,
                Modifier.constrainAs(imageRef) {
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                }
            )
    }
}

@Composable
fun ShowIconRow(listItem: MyScheduleModel, modifier1: Modifier) {
    val context = LocalContext.current
    // The default tint is the theme color at 30% alpha. A non-empty configured color, trimmed,
    // replaces it for both the swap icon and the payable badge.
    var pColor = colorResource(R.color.theme_color).copy(alpha = .30f)

    if (ConfigurationCache.schedule_advanced_setting_color.isNotEmpty()) {
        val col = ConfigurationCache.schedule_advanced_setting_color.trim()
        pColor = col.getColorInt().toComposeColor()
    }

    Row(
        modifier = modifier1
            .height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // isSwap and isPayable are nullable. Only an explicit true draws the icon, so null behaves
        // like false.
        if (listItem.isSwap == true) {
            FontAwesomeText(
                modifier = Modifier
                    .width(22.dp)
                    .padding(8.dp),
                icon = R.string.far_fa_shuffle,
                fontSize = iconFontSize,
                color = pColor
            )
            // An empty 25dp box after the swap icon acts as a horizontal gap before the payable
            // badge.
            Box(modifier = Modifier.width(25.dp), contentAlignment = Alignment.TopStart) {
            }
        }
        if (listItem.isPayable == true) {
            // Resolves the configured icon to glyph text. A value containing a space is split on
            // spaces, with trailing empty parts dropped. Exactly two parts go through
            // Utility.getIconClass before the string-resource lookup, and any other count looks up
            // the whole value. A value without a space is used as the text unchanged.
            var iconName = ConfigurationCache.schedule_advanced_setting_icon
            if (iconName.contains(" ")) {
                val iconArray = iconName.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                iconName = if (iconArray.size == 2) {
                    val iconClassTemp = Utility.getIconClass(iconArray)
                    Utility.getStringResourceByName(context, iconClassTemp)
                } else {
                    Utility.getStringResourceByName(context, iconName)
                }
            }
            // The font is chosen from the raw configured value, not the resolved text. Any
            // occurrence of "fab" selects the brands font, and everything else selects the regular
            // one.
            val fontFamily = if (ConfigurationCache.schedule_advanced_setting_icon.contains("fab")) {
                FontFamily(Font(R.font.fa_brands_400))
            } else {
                FontFamily(Font(R.font.fa_regular_400))
            }
            // Draws the glyph in white on a 16dp-wide filled circle of the tint color.
            // circleLayout hands measuring to SquareBoxMeasurePolicy before the 6dp inner padding
            // is applied.
            Text(
                text = iconName,
                modifier = Modifier
                    .width(16.dp)
                    .background(pColor, CircleShape)
                    .circleLayout()
                    .padding(6.dp),
                color = colorResource(R.color.cardWhite),
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = fontFamily,
                textAlign = TextAlign.Center
            )

        }
    }
}

@Composable
fun DisplayScheduleDetailsListItemTime(listItem: MyScheduleModel, shiftDetailsListItem: ShiftDetailsListItem) {
    // The shift time and type go on the left and the shift's total duration on the right.
    ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
        val (leftRef, centerRef) = createRefs()
        Row(
            modifier = Modifier.constrainAs(leftRef) {
                end.linkTo(centerRef.start)
                start.linkTo(parent.start)
                width = Dimension.wrapContent
                horizontalChainWeight = 0.85f
            },
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // The icon text is passed as a string resource id
            FontAwesomeText(
                Modifier.width(22.dp),
                R.string.far_fa_clock,
                iconFontSize,
                colorResource(id = R.color.black)
            )
            // The text is "start - end", with " • type" added only when shift_type is non-empty.
            val annotatedString = buildAnnotatedString {
                append(shiftDetailsListItem.start_time + " - " + shiftDetailsListItem.end_time)
                if (!shiftDetailsListItem.shift_type.isNullOrEmpty()) {
                    append(" • ")
                    append(shiftDetailsListItem.shift_type ?: "")
                }
            }
            Text(
                modifier = Modifier
                    .padding(start = 1.dp)
                    .align(Alignment.CenterVertically),
                text = annotatedString,
                color = colorResource(id = R.color.black_dark),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                fontSize = textFontSize
            )
        }

        // total_time is in minutes and must be non-null, because the !! throws otherwise. For
        // example, 480 gives "8" and "00", which fill the two arguments of
        // str_schedule_time_in_hour.
        var sHrs = (shiftDetailsListItem.total_time!!/60).toString()
        var sMns = (shiftDetailsListItem.total_time!!%60).toString()
        if (sMns.length == 1) {
            sMns = "0" + sMns
        }
        val durationText = stringResource(R.string.str_schedule_time_in_hour).format(sHrs, sMns)
        // The duration is pinned to the right end with wrap-content width. The time row's end is
        // linked to its start, so the two stay side by side.
        Text(
            modifier = Modifier
                .padding(start = 6.dp)
                .constrainAs(centerRef) {
                    end.linkTo(parent.end)
                    width = Dimension.wrapContent
                    horizontalChainWeight = 0.15f
                },
            text = durationText,
            color = colorResource(id = R.color.black_dark),
            fontSize = iconFontSize
        )
    }

}

@Composable
fun DisplayScheduleLocation(listItem: MyScheduleModel) {
    // Shows the location or role on the left, stretched to end 16dp before the total-hours text on
    // the right.
    ConstraintLayout(Modifier.fillMaxWidth()) {
        val (location, time) = createRefs()

        Row(Modifier.constrainAs(location) {
            end.linkTo(time.start, 16.dp)
            start.linkTo(parent.start)
            width = Dimension.fillToConstraints
        }, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {

            // Spectrum schedules show only the role, others show the location followed by the role
            if (ConfigurationCache.ScheduleDataSource.length > 0 && ConfigurationCache.ScheduleDataSource.equals("SPECTRUM", true)) {
                // In this branch the row stays empty when the role is null or empty, and no
                // location is shown at all.
                if (!listItem.role.isNullOrEmpty()) {

                    FontAwesomeText(
                        modifier = Modifier
                            .width(22.dp)
                            .align(Alignment.CenterVertically),
                        icon = R.string.far_fa_briefcase,
                        fontSize = iconFontSize, color = colorResource(R.color.black_dark)
                    )
                    val annotateString = buildAnnotatedString {
                        append(Utility.decodeTags(listItem.role ?: ""))
                    }
                    Text(
                        text = annotateString,
                        modifier = Modifier
                            .padding(start = 1.dp)
                            .align(Alignment.CenterVertically),
                        color = colorResource(R.color.black_dark),
                        fontSize = textFontSize,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            } else {
                FontAwesomeText(
                    modifier = Modifier
                        .width(22.dp)
                        .align(Alignment.CenterVertically),
                    icon = R.string.far_fa_location_dot,
                    fontSize = iconFontSize, color = colorResource(R.color.black_dark)
                )

                // The location comes first. The bullet is added only when both location and role
                // are present, so location A and role B give "A • B", a role alone gives "B", and
                // a location alone is shown as is. Only the role passes through Utility.decodeTags
                // here.
                val annotateString = buildAnnotatedString {
                    append(listItem.shiftLocation ?: "")
                    if (!listItem.role.isNullOrEmpty()) {
                        if (!listItem.shiftLocation.isNullOrEmpty()){
                            append(" \u2022 ")
                        }
                        append(Utility.decodeTags(listItem.role ?: ""))
                    }
                }

                Text(
                    text = annotateString,
                    modifier = Modifier
                        .padding(start = 1.dp)
                        .align(Alignment.CenterVertically),
                    color = colorResource(R.color.black_dark),
                    fontSize = textFontSize,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }

        }

        // Only the end of the hours text is constrained. The location row's end links to its start
        // with a 16dp gap.
        ShowScheduleTimeInHour(listItem, Modifier.constrainAs(time) {
            end.linkTo(parent.end)
        })
    }
}

@Composable
fun DisplayScheduleTime(listItem: MyScheduleModel) {
    // This summary time row reads the MyScheduleModel fields directly. It shows a clock icon, then
    // "start - end", with " • type" when shiftType is non-empty.
    Row(
        modifier = Modifier.height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        FontAwesomeText(
            modifier = Modifier
                .width(22.dp),
            icon = R.string.far_fa_clock,
            fontSize = iconFontSize, color = colorResource(R.color.black)
        )

        val annotateString = buildAnnotatedString {
            append(
                listItem.shiftStartTime + " - " + listItem.shiftEndTime
            )
            if (!listItem.shiftType.isNullOrEmpty()) {
                append(" \u2022 ")
                append(listItem.shiftType ?: "")
            }
        }

        Text(
            text = annotateString,
            modifier = Modifier.padding(start = 1.dp),
            color = colorResource(R.color.black_dark),
            fontSize = textFontSize,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * Unspecified lets the empty-schedule message take its size from the surrounding text style.
 */
private val emptyMessageFontSize=TextUnit.Unspecified

@Composable
fun ShowEmptyListMessage(scheduleLastUpdatedTime:Int?,isFutureSchedule:Boolean,scheduleAdvancedSettingPersistentText:String){
    // Fills 72% of the available height and scrolls vertically. The inner boxes are aligned to top
    // center, center and bottom center of that area.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.72f)
            .verticalScroll(rememberScrollState()),
        contentAlignment = Alignment.TopStart
    ){
        // The persistent text goes at the top for the current schedule. For a future schedule it
        // goes at the bottom, below the last-updated line, so each branch shows it exactly once.
        if(!isFutureSchedule){
            Box(
                modifier = Modifier.align(Alignment.TopCenter)
            ){
                ShowPersistentText(scheduleAdvancedSettingPersistentText)
            }
        }

        Box(modifier = Modifier.align(Alignment.Center)){
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(modifier = Modifier.background(
                    color = colorResource(id = R.color.actionbar_gray_light_normal),
                    shape = RoundedCornerShape(8.dp)
                )){
                    FontAwesomeText(
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(25.dp),
                        icon = R.string.far_fa_calendar_xmark,
                        fontSize = 48.sp,
                        color = colorResource(id = R.color.grey_about)
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = stringResource(id = R.string.str_empty_schedule_message),
                    modifier = Modifier.padding(top = 1.dp),
                    color = colorResource(id = R.color.grey_about),
                    fontSize = emptyMessageFontSize,
                    fontWeight = FontWeight.Medium
                )
            }
        }

        Box(
            modifier = Modifier.align(Alignment.BottomCenter)
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // A null or non-positive timestamp hides the last-updated line. A positive one
                // goes to ShowLastUpdatedTimeItem, which pads 10-digit values to milliseconds.
                if(scheduleLastUpdatedTime != null && scheduleLastUpdatedTime > 0){
                    ShowLastUpdatedTimeItem(scheduleLastUpdatedTime)
                }

                if(isFutureSchedule){
                    ShowPersistentText(scheduleAdvancedSettingPersistentText)
                }
            }
        }
    }


}

@Composable
fun ShowScheduleDetails(model: MyScheduleModel?) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(start = 5.dp, top = 5.dp)) {
        // A null model draws three 10dp gray bars as a placeholder instead of any detail rows.
        model?.let {
            // With shift_details present, each shift contributes its own rows. Otherwise the
            // model's summary location, time and break rows are used.
            if(!model.shift_details.isNullOrEmpty()){
                model.shift_details!!.forEachIndexed{ idx,item ->
                    if(!item.start_time.isNullOrEmpty()){
                        DisplayScheduleDetailsListItemTime(model, item)
                        Spacer(modifier = Modifier.height(10.dp))
                    }
                    if(item.break_time != 0 && item.break_time != null){
                        DisplayScheduleDetailsListItemBreakTime(model, item)
                        Spacer(modifier = Modifier.height(10.dp))
                    }
                    DisplayScheduleDetailsListItemLocation(model, item)
                    Spacer(modifier = Modifier.height(10.dp))
                    if(!item.work_type.isNullOrEmpty()){
                        DisplayScheduleDetailsListItemWorkType(model, item)
                        Spacer(modifier = Modifier.height(10.dp))
                    }

                    // Dividers go between shifts, not after the last one. Three shifts get
                    // dividers after index 0 and index 1.
                    if(idx < model.shift_details!!.size -1){
                        Divider(
                            modifier = Modifier
                                .height(1.dp)
                                .background(colorResource(id = color.shift_activity_separator_color))
                                .padding(12.dp),
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                    }
                }
            } else {
                DisplayScheduleLocation(model)
                Spacer(modifier = Modifier.height(8.dp))
                DisplayScheduleTime(model)
                Spacer(modifier = Modifier.height(8.dp))
                // DisplayScheduleBreakTime also draws ShowIconRow. In this summary path the swap
                // and payable icons therefore sit beside the break text, even when there is no
                // break.
                DisplayScheduleBreakTime(model)
                Spacer(modifier = Modifier.height(8.dp))
            }

            Spacer(modifier = Modifier.height(8.dp))
            // When activities exist, a divider comes first, then at most four activity rows, with
            // any remainder counted.
            if(!model.activityList.isNullOrEmpty()){
                Divider(
                    modifier = Modifier
                        .height(1.dp)
                        .background(colorResource(id = color.shift_activity_separator_color))
                        .padding(start = 15.dp,top=10.dp),
                )
                Spacer(modifier = Modifier.height(8.dp))
                DisplayMyScheduleActivityDetails(model)
            }
        } ?: run {
            Box(
                modifier = Modifier.fillMaxWidth()
                    .padding(start = 15.dp, top = 5.dp, end = 25.dp)
                    .height(10.dp)
                    .background(Color.Gray)
            )
            Box(
                modifier = Modifier.fillMaxWidth()
                    .padding(start = 15.dp, top = 10.dp, end = 25.dp)
                    .height(10.dp)
                    .background(Color.Gray)
            )
            Box(
                modifier = Modifier.fillMaxWidth()
                    .padding(start = 15.dp, top = 10.dp, end = 25.dp)
                    .height(10.dp)
                    .background(Color.Gray)
            )
        }
    }
}

@Composable
fun ShowScheduleItem(bottomSheetState:()->Unit,listItem: MyScheduleModel, itemViewModel: ScheduleItemViewModel){
    // The scope is tied to this composable, so a pending click coroutine is cancelled if the card
    // leaves composition.
    val coroutineScope= rememberCoroutineScope()
    val context= LocalContext.current

    Card(
        modifier=Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 5.dp,
                vertical = 5.dp
            )
            .clickable(
                onClick = {
                    coroutineScope.launch {
                        // onScheduleItemClick is a suspend function, which is why the click
                        // handler launches a coroutine instead of calling it directly.
                        onScheduleItemClick(itemViewModel, listItem, bottomSheetState, context)
                    }
                }
            ),
            shape = RoundedCornerShape(8.dp),
            backgroundColor = colorResource(id = color.cardWhite),
            elevation = 1.dp,
        ) {
         ScheduleItemContent(listItem)
    }

}



@Composable
fun ShowScheduleTimeInHour(listItem:MyScheduleModel,modifier: Modifier){
    // shiftTotalTime is in minutes. For example, 450 gives "7" and "30", and 65 gives "1" and
    // "05", passed in that order to the format string.
    val hour=(listItem.shiftTotalTime.div(60)).toString()
    var mins=(listItem.shiftTotalTime.rem(60)).toString()
    if(mins.length==1){
        mins = "0$mins"
    }
    val format = stringResource(R.string.str_schedule_time_in_hour)
    val str = String.format(format, hour, mins)
    Text(
        text = str,
        modifier=modifier,
        color = colorResource(color.black_dark),
        fontSize = textFontSize,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1
    )
}
@Composable
fun ShowShiftList(viewModel: MyScheduleViewModel,bottomSheetState:()->Unit, padding: PaddingValues, list: ArrayList<MyScheduleModel>, itemViewModel: ScheduleItemViewModel, rememberLazyListState: LazyListState,calendarSummaryList:List<CalendarSummary>,mode:Int?,hasHeader:Boolean,scheduleAdvancedSettingPersistentText:String) {
    // The list state comes from the caller, so the scroll position lives outside this function.
    // ScheduleListContent returns the item-building lambda used as the LazyColumn content.
    LazyColumn(
        modifier = Modifier.padding(padding),
        state = rememberLazyListState,
        contentPadding = PaddingValues(
            vertical = 5.dp),
        reverseLayout = false
        , content = ScheduleListContent(list,hasHeader,calendarSummaryList,mode,viewModel,scheduleAdvancedSettingPersistentText,bottomSheetState,itemViewModel)
    )
}

/**
 * Hands measuring and placement to SquareBoxMeasurePolicy. ShowIconRow applies it to the payable
 * badge.
 */
fun Modifier.circleLayout()=layout(SquareBoxMeasurePolicy())

@Composable
public fun DisplayMoreActivityIfAny(
    listItem: MyScheduleModel,
) {

    Row(
        modifier =
            Modifier.padding(start = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {

        // Callers reach this only when activityList holds more than four items, so the subtraction
        // yields at least 1. For example, 7 activities show 3.
        Text(
            modifier =
                Modifier.padding(start = 5.dp),
            text = "+",
            color = colorResource(R.color.theme_color),
            fontSize = 20.sp,
            textAlign = TextAlign.Start,
            lineHeight = 20.sp,
        )
        // Shows how many activities are left beyond the first four
        Text(
            modifier =
                Modifier.padding(start = 4.dp),
            text = String.format(stringResource(R.string.str_schedule_more_items), listItem.activityList?.size!!.minus(4)),
            color = colorResource(R.color.theme_color),
            fontSize = iconFontSize,
            textAlign = TextAlign.Start,
            lineHeight = 17.sp,
        )
    }
}

@Composable
fun DisplayScheduleDetailsListItemLocation(listItem: MyScheduleModel, shiftDetailsListItem: ShiftDetailsListItem) {
    // Used for one shift in the detail view. It shows either the model's role or that shift's own
    // location, depending on the configured data source.
    ConstraintLayout(modifier = Modifier
        .fillMaxWidth()) {
        val (location, role) = createRefs()

        Row(
            modifier = Modifier
                .constrainAs(location){
                    top.linkTo(role.bottom)
                    start.linkTo(parent.start)
                }, horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // A SPECTRUM data source shows the role instead of the shift location
            if (ConfigurationCache.ScheduleDataSource.isNotEmpty() && ConfigurationCache.ScheduleDataSource.equals("SPECTRUM",true)) {
                if (!listItem.role.isNullOrEmpty()) {
                    FontAwesomeText(
                        modifier = Modifier
                            .width(22.dp)
                            .align(alignment = Alignment.CenterVertically),
                        icon = R.string.far_fa_briefcase,
                        fontSize = iconFontSize,
                        color = colorResource(id = R.color.black_dark)
                    )
                    Text(
                        text = buildAnnotatedString { append(Utility.decodeTags(listItem.role ?: "")) },
                        modifier = Modifier
                            .padding(start = 5.dp)
                            .align(alignment = Alignment.CenterVertically),
                        color = colorResource(id = R.color.black_dark),
                        fontSize = textFontSize,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            } else {
                // Otherwise the shift's own location is shown after decoding. The whole row is
                // omitted when that location is null or empty.
                if (!shiftDetailsListItem.shift_location.isNullOrEmpty()) {
                    FontAwesomeText(
                        modifier = Modifier
                            .width(22.dp)
                            .align(alignment = Alignment.CenterVertically),
                        icon = R.string.far_fa_location_dot,
                        fontSize = iconFontSize,
                        color = colorResource(id = R.color.black_dark)
                    )
                    Text(
                        text = buildAnnotatedString { append(Utility.decodeTags(shiftDetailsListItem.shift_location) ?: "") },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 5.dp)
                            .align(alignment = Alignment.CenterVertically),
                        color = colorResource(id = R.color.black_dark),
                        fontSize = textFontSize,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

@Composable
fun DisplayScheduleDetailsListItemRole(listItem: MyScheduleModel) {
    // Shows the role with a briefcase icon. A 1dp spacer takes its place when no role is set.
    Row(
        modifier = Modifier
            .height(IntrinsicSize.Max),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (!listItem.role.isNullOrEmpty()) {
            FontAwesomeText(
                modifier = Modifier
                    .width(22.dp)
                    .align(alignment = Alignment.CenterVertically),
                icon = R.string.far_fa_briefcase,
                fontSize = iconFontSize,
                color = colorResource(id = R.color.black_dark)
            )
            Text(
                text = buildAnnotatedString { append(Utility.decodeTags(listItem.role ?: "")) },
                modifier = Modifier
                    .padding(start = 5.dp)
                    .align(alignment = Alignment.CenterVertically),
                color = colorResource(id = R.color.black_dark),
                fontSize = textFontSize,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        } else {
            Spacer(modifier = Modifier.height(1.dp))
        }
    }
}


@Composable
fun DisplayScheduleDetailsListItem(listItem: MyScheduleModel, shiftDetailsListItem: ShiftDetailsListItem){

    // Three independent optional rows: the shift location, the work type and the leave reason.
    // Each is drawn only when its text is non-empty.
    if (listItem.shiftLocation.isNotEmpty())
        DisplayScheduleDetailsListItemShiftLocation(listItem)

    // Work type appears only when the schedule has no shift number and either the model or the
    // shift carries a work type.
    if ((listItem.shiftNo == null || listItem.shiftNo.isEmpty()) &&( listItem.work_type.isNotEmpty() || shiftDetailsListItem.work_type.isNotEmpty()))
        DisplayScheduleDetailsListItemWorkType(listItem, shiftDetailsListItem)

    if (shiftDetailsListItem.leaveReason.isNotEmpty())
        DisplayScheduleDetailsListItemLeaveReason(shiftDetailsListItem)
}

@Composable
fun DisplayScheduleDetailsListItemWorkType(listItem: MyScheduleModel, shiftDetailsListItem: ShiftDetailsListItem){

        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            val (txtWtTitle, txtWtText) = createRefs()

            Row(modifier = Modifier.constrainAs(txtWtTitle) {
                start.linkTo(parent.start)
                top.linkTo(parent.top)
                end.linkTo(txtWtText.start)
            }) {
                // With this data source, the row is drawn only when the model's role is non-empty,
                // and its text is the model's work_type.
                if (ConfigurationCache.ScheduleDataSource.isNotEmpty() && ConfigurationCache.ScheduleDataSource.equals(
                        "SPECTRUM", ignoreCase = true
                    )) {

                    if (!listItem.role.isNullOrEmpty()) {
                        FontAwesomeText(
                            modifier = Modifier.width(22.dp).align(Alignment.CenterVertically),
                            icon = R.string.far_fa_suitcase,
                            fontSize = iconFontSize,
                            color = colorResource(id = R.color.black_dark)
                        )

                        Text(
                            modifier = Modifier
                                .padding(start = 5.dp)
                                .align(Alignment.CenterVertically),
                            color = colorResource(id = R.color.black_dark),
                            fontSize = textFontSize,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            text = buildAnnotatedString {
                                append(Utility.decodeTags(listItem.work_type ?: ""))
                            })
                    }
                }else {
                    // Here the row is drawn only when work_type is set, and the text comes from
                    // shiftDetailsListItem.work_type.
                    if (!shiftDetailsListItem.work_type.isNullOrEmpty()) {
                        FontAwesomeText(
                            modifier = Modifier.width(22.dp).align(Alignment.CenterVertically),
                            icon = R.string.far_fa_suitcase,
                            fontSize = iconFontSize,
                            color = colorResource(id = R.color.black_dark)
                        )

                        Text(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 5.dp)
                                .align(Alignment.CenterVertically),
                            color = colorResource(id = R.color.black_dark),
                            fontSize = textFontSize,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            text = buildAnnotatedString {
                                append(Utility.decodeTags(shiftDetailsListItem.work_type) ?: "")
                            })
                    }
                }
            }
        }

}

// Part of the schedule list screen: the my-schedule composable that wires up the
// view model, pull-to-refresh and the week-change effect, plus the shimmer placeholder row.
@Composable
fun MySchedule(
    sheetState: () -> Unit,
    padding: PaddingValues,
    itemViewModel: ScheduleItemViewModel,
    shiftColorVersion: Int,
    calendarState: WeekCalendarState,
    totalShiftHours: MutableState<String>,
    storeScheduleList: SnapshotStateList<String>,
    rememberLazyListState: LazyListState

) {
    // Context is read here only to check the server version before loading.
    val context = LocalContext.current
    // viewModel() returns the instance scoped to the current ViewModelStoreOwner, so the same view
    // model is returned across recompositions.
    val myScheduleViewModel: MyScheduleViewModel = viewModel()
    // remember keeps that first instance for this composition. viewModelRem and
    // myScheduleViewModel refer to it and are passed interchangeably below.
    val viewModelRem = remember { myScheduleViewModel }
    // Runs on every recomposition and pushes the server-version flag into the view model before
    // any list request.
    viewModelRem.setServerVersion19(Utility.isServerVersion19_0(context))

    val isRefreshing = remember { mutableStateOf(false) }
    // A refresh sets isRefreshing, then reloads from visible-week day index 0 to day index 6, each
    // built as year-month-day text. It waits 1000 ms before clearing the flag, so the indicator
    // stays visible for at least a second after getList returns.
    val swipeRefreshState = rememberPullRefreshState(isRefreshing.value, {
        CoroutineScope(Dispatchers.IO).launch {
            isRefreshing.value = true
            viewModelRem.getList(
                false,
                CalendarUtils.getFormattedYear(CalendarUtils.getVisibleWeekDay(calendarState, 0)) + "-" + CalendarUtils.getFormattedMonth(
                    CalendarUtils.getVisibleWeekDay(calendarState, 0)
                ) + "-" + CalendarUtils.getFormattedDayOfMonth(CalendarUtils.getVisibleWeekDay(calendarState, 0)),
                CalendarUtils.getFormattedYear(CalendarUtils.getVisibleWeekDay(calendarState, 6)) + "-" + CalendarUtils.getFormattedMonth(
                    CalendarUtils.getVisibleWeekDay(calendarState, 6)
                ) + "-" + CalendarUtils.getFormattedDayOfMonth(CalendarUtils.getVisibleWeekDay(calendarState, 6)),
            )
            delay(1000)
            isRefreshing.value = false
        }
    }
    )


    // Keyed on the first visible week and shiftColorVersion, so a change in either cancels the
    // previous run and starts a new one. Total hours, cached models and stored date labels are
    // reset first, so the new week starts from "0" hours and an empty label list before the fetch.
    LaunchedEffect(calendarState.firstVisibleWeek, shiftColorVersion) {
        totalShiftHours.value = "0"
        viewModelRem.myScheduleModels = null
        storeScheduleList.clear()
        viewModelRem.getList(
            false,

            CalendarUtils.getFormattedYear(CalendarUtils.getVisibleWeekDay(calendarState, 0)) + "-" + CalendarUtils.getFormattedMonth(
                CalendarUtils.getVisibleWeekDay(calendarState, 0)
            ) + "-" + CalendarUtils.getFormattedDayOfMonth(CalendarUtils.getVisibleWeekDay(calendarState, 0)),
            CalendarUtils.getFormattedYear(CalendarUtils.getVisibleWeekDay(calendarState, 6)) + "-" + CalendarUtils.getFormattedMonth(
                CalendarUtils.getVisibleWeekDay(calendarState, 6)
            ) + "-" + CalendarUtils.getFormattedDayOfMonth(CalendarUtils.getVisibleWeekDay(calendarState, 6)),
        )
    }


    // Reading the value here subscribes this composable to stateExpose, so each new emission
    // recomposes the Scaffold content.
    val scheduleList = viewModelRem.stateExpose.collectAsState().value

    // MyScheduleListContent returns a lambda that is invoked at once with the Scaffold's inner
    // padding.
    Scaffold(

        backgroundColor = colorResource(id = R.color.feed_list_bg),
        content = {

            MyScheduleListContent(
                pullRefreshState = swipeRefreshState,
                listState = scheduleList,
                weekHoursText = totalShiftHours,
                dateLabels = storeScheduleList,
                scheduleViewModel = myScheduleViewModel,
                onRefresh = sheetState,
                padding = padding,
                itemViewModel = itemViewModel,
                lazyListState = rememberLazyListState,
                refreshingState = isRefreshing,
                retryViewModel = viewModelRem,
                weekCalendarState = calendarState
            )(it)

        }

    )
}

@Composable
fun ShimmerMyScheduleItem() {
    // A blank 98dp card under the shimmer modifier, used as a loading placeholder with the same
    // corner radius and elevation as a schedule card.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .shimmer(),
        contentAlignment = Alignment.Center
    ) {

        Card(
            modifier = Modifier
                .fillMaxWidth()
                .height(98.dp)
                .padding(horizontal = 10.dp, vertical = 5.dp),
            shape = RoundedCornerShape(8.dp),
            elevation = 1.dp,
            backgroundColor = colorResource(id = R.color.cardWhite)
        ) {

        }
    }
}

@Composable
fun ShowLastUpdatedTimeItem(updatedTime: Int) {
    val context = LocalContext.current
    // A 10-digit value is in seconds; pad it to milliseconds
    val time =  if (updatedTime.toString().length == 10) {
        (updatedTime.toString() + "000")
    } else {
        updatedTime.toString()
    }
    // A boolean resource picks the formatter. When it is true, the variant formatter is used and "
    // PT" is appended. Otherwise the schedule formatter is used with no suffix. For example,
    // 1700000000 has 10 digits and becomes 1700000000000 before toLong.
    val isCostcoESSApp = context.resources.getBoolean(R.bool.isCostcoESSApp)
    var currentTime = if (isCostcoESSApp) {
        TimeUtility.formatUpdatedTimeOfFeedForCostco(time.toLong())
    } else {
        TimeUtility.formatTimeOfFeedToStringSchedule(time.toLong())
    }
    TimeUtility.getTimeZoneObjectDisplayNameSchedule()

    if(isCostcoESSApp) {
        currentTime = "$currentTime PT"
    }

    Box(
        modifier = Modifier.fillMaxSize()
            .padding(start = 18.dp, end = 5.dp, top = 5.dp, bottom = 5.dp),
        contentAlignment = Alignment.TopStart

    ) {
        // The formatted time fills the single placeholder of str_user_shift_last_updated_on, on
        // one line.
        Text(
            text = stringResource(id = R.string.str_user_shift_last_updated_on).format(currentTime),
            color = colorResource(id = R.color.dark_gray),
            fontSize = 13.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Start,
            maxLines = 1
        )
    }
}

@Composable
fun ShowScheduleDayRectangle(myScheduleModel: MyScheduleModel?) {
    // With a null model, day and date stay empty and the badge is tinted grey instead of the theme
    // color.
    var date: String = ""
    var day: String = ""
    var shiftDateNew: Long = 0

    if(myScheduleModel != null) {
        val shiftDateNewInString = myScheduleModel.shiftDate.toString()

        // A 10-digit value is in seconds; pad it to milliseconds
        shiftDateNew = if (shiftDateNewInString.length == 10) {
            (shiftDateNewInString + "000").toLong()
        } else {
            shiftDateNewInString.toLong()
        }
    } else {
        shiftDateNew ="0".toLong()
    }

    // The day abbreviation and day number use English names in the schedule time zone, so the
    // badge reads like "MON" over "7" whatever the device locale.
    val sdfDay = SimpleDateFormat("E", Locale.ENGLISH)
        sdfDay.timeZone = TimeUtility.getTimeZoneObjectForSchedule()


    // A zero value means no date, and both texts stay empty.
    if(shiftDateNew > 0) {
        day = sdfDay.format(shiftDateNew)

        val sdfDate = SimpleDateFormat("d", Locale.ENGLISH)
            sdfDate.timeZone = TimeUtility.getTimeZoneObjectForSchedule()
         date = sdfDate.format(shiftDateNew)
    }


    var primaryColor = colorResource(id = R.color.theme_color).copy(alpha = 0.3f)

    if(myScheduleModel == null) {
        primaryColor = colorResource(id = R.color.grey).copy(alpha = 0.3f)
    }

    ////ConstraintLayout Reference
    ConstraintLayout(
        modifier = Modifier
            .clip(RoundedCornerShape(5.dp))
            .background(primaryColor).width(60.dp),
    ){
        val (header, title, time,horizontalLine) = createRefs()

        Text(modifier = Modifier
            .constrainAs(header) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
            .padding(top = 5.dp),
            text = day.uppercase(),
            color = colorResource(id = R.color.theme_color),
            fontSize = textFontSize,
            textAlign = TextAlign.Center, )

        // Large day number. Trimmed line height and no font padding keep it tight under the day
        // label.
        Text(modifier = Modifier
            .constrainAs(title) {
                top.linkTo(header.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
            ,text = date, color = colorResource(id = R.color.theme_color), fontSize = 34.sp,style = TextStyle(
                lineHeightStyle = LineHeightStyle(
                    alignment = LineHeightStyle.Alignment.Top,
                    trim = LineHeightStyle.Trim.Both
                ),
                platformStyle = PlatformTextStyle(includeFontPadding = false),
                letterSpacing = 0.5.em,

            )
        )

        // Full dates are compared in the schedule time zone. A missing shift date never matches.
        val sdfFull = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        sdfFull.timeZone = TimeUtility.getTimeZoneObjectForSchedule()
        val currentDate = sdfFull.format(System.currentTimeMillis())
        var schedule = ""

        if(shiftDateNew > 0 && currentDate == sdfFull.format(shiftDateNew)){
            // The label is a fixed English string, not a string resource. Every other day gets
            // empty text in the same slot.
            schedule = "Today"
        }

        Text(modifier = Modifier
            .constrainAs(time) {
                top.linkTo(title.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            text = schedule, color = colorResource(id = R.color.theme_color), fontSize = 12.sp, style = TextStyle(
                lineHeightStyle = LineHeightStyle(
                    alignment = LineHeightStyle.Alignment.Top,
                    trim = LineHeightStyle.Trim.Both
                ),
                platformStyle = PlatformTextStyle(includeFontPadding = false),
                letterSpacing = 0.5.em,

            ))

        // A 10dp spacer below the last text gives the badge its bottom padding.
        Spacer(modifier = Modifier
            .height(10.dp)
            .constrainAs(horizontalLine) {
                top.linkTo(time.bottom)
            })

    }
}

/** The shift's location on one line, after a location icon. */
@Composable
fun DisplayScheduleDetailsListItemShiftLocation(listItem: MyScheduleModel) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        FontAwesomeText(
            modifier = Modifier.width(22.dp),
            icon = R.string.far_fa_location_dot,
            fontSize = iconFontSize,
            color = colorResource(id = R.color.black_dark)
        )
        // The trailing ?: "" covers a null result from Utility.decodeTags, so the Text always gets
        // a string.
        Text(
            text = Utility.decodeTags(listItem.shiftLocation ?: "") ?: "",
            modifier = Modifier.padding(start = 5.dp),
            color = colorResource(id = R.color.black_dark),
            fontSize = textFontSize,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/** Why the user is on leave that day, on one line after a calendar icon. */
@Composable
fun DisplayScheduleDetailsListItemLeaveReason(shiftDetailsListItem: ShiftDetailsListItem) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        FontAwesomeText(
            modifier = Modifier.width(22.dp),
            icon = R.string.far_fa_calendar_xmark,
            fontSize = iconFontSize,
            color = colorResource(id = R.color.black_dark)
        )
        // Same null handling as the location row: a null reason or null decoded result shows empty
        // text.
        Text(
            text = Utility.decodeTags(shiftDetailsListItem.leaveReason ?: "") ?: "",
            modifier = Modifier.padding(start = 5.dp),
            color = colorResource(id = R.color.black_dark),
            fontSize = textFontSize,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/** Picks the tapped shift of the user's own list, loading its details, and opens the details sheet. */
suspend fun onScheduleItemClick(
    itemViewModel: ScheduleItemViewModel,
    listItem: MyScheduleModel,
    bottomSheetState: () -> Unit,
    context: android.content.Context
) {
    // The selection is set first, so the sheet opened by the callback finds this schedule already
    // chosen. The user id from Utility.getFelixID is passed with it.
    itemViewModel.setSelectedSchedule(listItem, Utility.getFelixID(context))
    bottomSheetState()
}
