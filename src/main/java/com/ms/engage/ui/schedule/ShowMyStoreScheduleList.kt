/*
 * Draws a week of store shifts in Jetpack Compose. MyStoreSchedule is the entry point: it asks
 * MyStoreScheduleViewModel for the visible week whenever the type or week changes, collects the
 * view model's state and picks a view for that state. On success, ShowStoreShiftList groups the
 * shifts by date into LazyColumn sections, and each shift becomes a card built from the Display*
 * helpers and the profile image. Tapping a card stores that shift in ScheduleItemViewModel and
 * then launches the bottom sheet lambda. A null schedule item draws gray placeholder shapes in
 * place of real content.
 */
package com.ms.engage.ui.schedule

import android.text.format.DateFormat
import android.text.util.Linkify
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material.Scaffold
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.viewmodel.compose.viewModel
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.kizitonwose.calendar.core.WeekDay
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.R
import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.engage.ui.schedule.viewmodel.MyStoreScheduleViewModel
import com.ms.engage.ui.schedule.viewmodel.MyStoreShiftListState
import com.ms.engage.ui.schedule.viewmodel.ScheduleItemViewModel
import com.ms.engage.utils.Utility
import com.ms.engage.utils.getColorInt
import com.ms.engage.utils.toComposeColor
import com.ms.engage.widget.FontAwesomeText
import com.ms.masharemodule.model.CalendarSummary
import com.ms.masharemodule.model.MyStoreScheduleModel
import com.ms.masharemodule.model.ShiftActivity
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.fresco.FrescoImage
import com.valentinilk.shimmer.shimmer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Maximum number of activity rows drawn on one shift card. Any activities past this are folded
 * into a single "+N" line, so 6 activities give 4 rows plus a count of 2.
 */
const val DISPLAYACTIVITYCOUNT: Int = 4
/**
 * Role text size. It is internal so other files in the module can use it, while the body and
 * summary sizes stay private to this file.
 */
internal val roleFontSize: TextUnit = 14.sp
private val bodyFontSize: TextUnit = 14.sp
private val summaryFontSize: TextUnit = 16.sp

/**
 * Wraps a classic Android text view in Compose. The factory runs once and builds the view from
 * ProfileHeaderClickHandler, using Linkify.ALL and the first message. The update block runs after
 * that and again whenever the view is refreshed on recomposition. It applies the current message
 * through MultiActionHandler and turns a null message into an empty string.
 */
@Composable
fun DefaultLinkifyText(modifier: Modifier = Modifier, message: String? = null) {
    val context = LocalContext.current
    AndroidView(
        factory = {
            ProfileHeaderClickHandler(Linkify.ALL, context, message, null)
                .clickableHtmlTextView
        },
        modifier = modifier,
        update = { app ->
            MultiActionHandler(message ?: "", 0)(app)
        }
    )
}

/**
 * Builds the shift list in a fixed order. First comes an optional summary row, then optional
 * persistent text, then one item per shift date holding a day header and that day's cards, and
 * last an optional total-hours footer.
 */
@Composable
fun ShowStoreShiftList(
    bottomSheetState: () -> Job,
    scope: CoroutineScope,
    padding: PaddingValues,
    list: ArrayList<MyStoreScheduleModel>,
    itemViewModel: ScheduleItemViewModel,
    rememberLazyListState: LazyListState,
    calendarSummaryList: List<CalendarSummary>,
    totalShiftHours: Int?,
    isAdvancedSettingUpdated: Boolean,
    scheduleAdvancedSettingPersistentText: String
) {
    // groupBy keeps dates in the order they are first seen in list, so sections follow the
    // incoming order and are not sorted here. The key is shiftDate as a string, which is parsed
    // below as epoch milliseconds.
    val shiftScheduleList = list.groupBy { it.shiftDate.toString() }
    LazyColumn(
        modifier = Modifier.padding(padding),
        state = rememberLazyListState,
        contentPadding = PaddingValues(vertical = 10.dp)
    ) {
        // The summary row is added only when there are entries. An empty summary list adds no item
        // at all.
        if (calendarSummaryList.isNotEmpty()) {
            item {
                ShowCalendarSummaryActivity(calendarSummaryList)
            }
        }
        // The persistent text shows only when the advanced setting flag is set and the text is
        // non-empty. Both must hold.
        if (isAdvancedSettingUpdated && scheduleAdvancedSettingPersistentText.isNotEmpty()) {
            item {
                ShowPersistentText(scheduleAdvancedSettingPersistentText)
            }
        }
        // i counts date groups so each group gets a unique Int key from 0 to n-1 and the last
        // group can be found. It is copied into index because the item lambda runs later, after
        // the loop has moved i on.
        var i = 0
        for ((date, list) in shiftScheduleList) {
            val index = i
            item(key = index) {
                // The date string is read as epoch milliseconds, and a blank string falls back to
                // the current time. Android DateFormat gives "dd" as a two-digit day and "E" as a
                // short weekday name in the device locale. For example, the 3rd gives "03".
                val dayOfMonth =
                    DateFormat.format(
                        "dd",
                        (if (date.isNullOrBlank()) System.currentTimeMillis() else date.toLong())
                    )
                val dayOfWeek =
                    DateFormat.format(
                        "E",
                        (if (date.isNullOrBlank()) System.currentTimeMillis() else date.toLong())
                    )
                DayInfo(dayOfWeek.toString(), dayOfMonth.toString())
                // Looks up the same group the loop already holds in list, then draws one card per
                // shift in that group's order.
                shiftScheduleList[date]?.forEach {
                    ShowStoreScheduleItem(
                        bottomSheetState,
                        scope,
                        it,
                        itemViewModel
                    )
                }
                // Only the last date group gets this 10dp spacer after its cards, which separates
                // it from the footer or the end of the list.
                if (index == shiftScheduleList.size - 1) {
                    Spacer(
                        modifier = Modifier
                            .padding(top = 10.dp)
                    )
                }
            }
            i++
        }
        // The footer is drawn only for a positive total. Null or 0 adds no item.
        if (totalShiftHours != null && totalShiftHours > 0) {
            item {
                ShowTotalShift(totalShiftHours)
            }
        }
    }
}

/**
 * Lays out summary cards according to how many entries there are. Exactly 3 share the row equally,
 * 2 get two third-width cards, and any other non-empty count gets one third-width card. An empty
 * list leaves an empty padded row.
 */
@Composable
fun ShowCalendarSummaryActivity(list: List<CalendarSummary>) {
    // Screen width in dp, used to size cards to a third of the screen.
    val screenWidth = LocalConfiguration.current.screenWidthDp.toFloat()
    Row(
        modifier = Modifier
            .padding(
                start = 5.dp,
                end = 10.dp,
                bottom = 10.dp
            ),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // With exactly three entries, each card has weight 1, so each gets an equal share of the
        // row after the 10dp spacing.
        if (list.isNotEmpty() && list.size == 3) {
            list.forEach { data ->
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1F)
                        .padding(start = 5.dp),
                    shape = RoundedCornerShape(8.dp),
                    backgroundColor = colorResource(id = R.color.cardShiftSummaryColor),
                    elevation = 0.5.dp
                ) {
                    CalendarSummaryItemContent(data)
                }
            }
        } else if (list.size == 2) {
            // With a 360dp screen, each card is 120dp wide. Both cards receive the whole list: the
            // first is drawn by CalendarSummaryContent and the second by CalendarSummaryContent2.
            val width = screenWidth / 3
            Card(
                modifier = Modifier
                    .width(width.dp)
                    .padding(start = 5.dp),
                shape = RoundedCornerShape(8.dp),
                backgroundColor = colorResource(id = R.color.cardShiftSummaryColor),
                elevation = 0.5.dp
            ) {
                CalendarSummaryContent(list)
            }
            Card(
                modifier = Modifier
                    .width(width.dp),
                shape = RoundedCornerShape(8.dp),
                backgroundColor = colorResource(id = R.color.cardShiftSummaryColor),
                elevation = 0.5.dp
            ) {
                CalendarSummaryContent2(list)
            }
        } else if (list.isNotEmpty()) {
            // Handles one entry, or more than three entries. All of them go into a single
            // third-width card through CalendarSummaryListContent.
            Card(
                modifier = Modifier
                    .width((screenWidth / 3).dp)
                    .padding(start = 5.dp),
                shape = RoundedCornerShape(8.dp),
                backgroundColor = colorResource(id = R.color.cardShiftSummaryColor),
                elevation = 0.5.dp
            ) {
                CalendarSummaryListContent(list)
            }
        }
    }
}

@Composable
fun ShowPersistentText(
    persistentText: String,
    modifier: Modifier = Modifier
) {
    // Empty text draws nothing, not even the padded box.
    if (persistentText.isNotEmpty()) {
        Box(
            modifier = modifier
                .fillMaxWidth()
                .padding(
                    start = 5.dp,
                    end = 10.dp
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // Background comes before padding in the modifier chain, so the 15dp and 10dp padding
            // sits inside the colored area.
            DefaultLinkifyText(
                modifier = Modifier
                    .background(color = colorResource(R.color.feed_list_bg))
                    .padding(
                        start = 15.dp,
                        end = 15.dp,
                        top = 10.dp,
                        bottom = 0.dp
                    )
                    .fillMaxWidth(),
                message = persistentText
            )
        }
    }
}

/**
 * Draws one shift as a clickable card, with the profile image on the left and the details on the
 * right.
 */
@Composable
fun ShowStoreScheduleItem(
    bottomSheetState: () -> Job,
    scope: CoroutineScope,
    listItem: MyStoreScheduleModel,
    itemViewModel: ScheduleItemViewModel
) {
    val bgColor = colorResource(id = R.color.cardWhite)
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 10.dp,
                vertical = 5.dp
            )
            .clickable {
                // The tapped shift is stored in itemViewModel before the sheet lambda is launched.
                itemViewModel.setSelectedSchedule(listItem)
                // bottomSheetState returns a Job and is called from a coroutine started on the
                // given scope, not directly in the click handler.
                scope.launch {
                    bottomSheetState()
                }
            },
        shape = RoundedCornerShape(8.dp),
        backgroundColor = bgColor,
        elevation = 1.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            ShowMyStoreScheduleProfileImage(listItem)
            ShowMyStoreScheduleDetails(listItem)
        }
    }
}

/**
 * Draws the text column for a shift card. A null item draws three gray placeholder bars in place
 * of the name, role and time rows.
 */
@Composable
fun ShowMyStoreScheduleDetails(listItem: MyStoreScheduleModel?) {
    Column(
        modifier = Modifier
            .padding(vertical = 5.dp)
            .wrapContentHeight(Alignment.CenterVertically),
        verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.Start
    ) {
        if (listItem != null) {
            DisplayMyStoreScheduleUserName(listItem)
            Spacer(modifier = Modifier.height(4.dp))
            DisplayMyStoreScheduleRole(listItem)
            Spacer(modifier = Modifier.height(4.dp))
            DisplayMyStoreScheduleTime(listItem)
            Spacer(modifier = Modifier.height(4.dp))
            // The break row appears only for a positive break length in minutes.
            if (listItem.shiftBreakTime > 0) {
                DisplayMyStoreScheduleBreakTime(listItem)
                Spacer(modifier = Modifier.height(4.dp))
            }
            // The divider and activity rows appear only when activityList has entries. This is
            // what keeps the !! in DisplayMyStoreScheduleActivityDetails from failing on this
            // path.
            if (!listItem.activityList.isNullOrEmpty()) {
                // display separator
                Divider(
                    modifier = Modifier
                        .height(1.dp)
                        .background(
                            color = colorResource(
                                id = R.color.shift_activity_separator_color
                            )
                        )
                        .padding(
                            start = 10.dp,
                            top = 10.dp
                        )
                )
                Spacer(modifier = Modifier.height(4.dp))
                DisplayMyStoreScheduleActivityDetails(listItem)
            }
        } else {
            // show placeholder lines
            val color = Color.Gray
            // Each placeholder bar is 10dp tall, inset 15dp at the start and 25dp at the end. The
            // first bar has 5dp above it and the next two have 10dp.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 15.dp,
                        top = 5.dp,
                        bottom = 0.dp,
                        end = 25.dp
                    )
                    .height(10.dp)
                    .background(color)
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 15.dp,
                        top = 10.dp,
                        bottom = 0.dp,
                        end = 25.dp
                    )
                    .height(10.dp)
                    .background(color)
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 15.dp,
                        top = 10.dp,
                        bottom = 0.dp,
                        end = 25.dp
                    )
                    .height(10.dp)
                    .background(color)
            )
        }
    }
}

/**
 * Precondition: activityList must be non-null, because the size check below uses !!. The loop
 * visits every activity but draws only indexes 0 to 3, and each color is trimmed before it is
 * parsed.
 */
@Composable
fun DisplayMyStoreScheduleActivityDetails(listItem: MyStoreScheduleModel) {
    // display only max 4 items otherwise show more
    listItem.activityList?.forEachIndexed { index, shiftActivity ->
        if (index < DISPLAYACTIVITYCOUNT) {
            DisplayActivityItem(
                strActivityName = shiftActivity.title,
                activityColor = shiftActivity.color.trim(),
                strActivityTime = shiftActivity.time
            )
        }
    }
    // Adds the "+N" line only when there are more activities than were drawn. With exactly 4, no
    // line is added.
    if (listItem.activityList?.size!! > DISPLAYACTIVITYCOUNT) {
        DisplayMoreActivityIfAny(listItem)
    }
}

@Composable
fun DisplayMoreActivityIfAny(listItem: MyStoreScheduleModel) {
    Row(
        modifier = Modifier.padding(start = 5.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "+",
            modifier = Modifier.padding(
                start = 5.dp
            ), color = colorResource(
                id = R.color.theme_color
            ), fontSize = 20.sp,
            textAlign = TextAlign.Start,
            lineHeight = 20.sp
        )
        // The count passed to the format string is the number of hidden activities. For example, 7
        // activities give 7 - 4 = 3.
        val more =
            String.format(
                stringResource(R.string.str_schedule_more_items),
                listItem.activityList?.size!! - DISPLAYACTIVITYCOUNT
            )
        Text(
            text = more,
            modifier = Modifier.padding(
                start = 4.dp
            ), color = colorResource(
                id = R.color.theme_color
            ), fontSize = summaryFontSize,
            textAlign = TextAlign.Start,
            lineHeight = 17.sp
        )
    }
}

@Composable
fun DisplayActivityItem(strActivityName: String, activityColor: String, strActivityTime: String) {
    Row(
        modifier = Modifier.padding(start = 5.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Name and time share one row. The name can shrink, but the time keeps its natural width.
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            val (activity, time) = createRefs()
            Row(
                modifier = Modifier
                    .padding(start = 5.dp)
                    .constrainAs(activity) {
                        // The name row spans from the parent start to the start of the time text.
                        // With fillToConstraints, a long name is cut to its constrained width and
                        // ends in an ellipsis instead of overlapping the time.
                        start.linkTo(parent.start)
                        end.linkTo(time.start)
                        width = Dimension.fillToConstraints
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A 13dp circle filled with the activity color. The color string is converted by
                // getColorInt and then toComposeColor.
                Box(
                    modifier = Modifier
                        .size(13.dp)
                        .background(activityColor.getColorInt().toComposeColor(), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                }
                Text(
                    text = strActivityName,
                    modifier = Modifier.padding(
                        start = 6.dp
                    ), color = colorResource(
                        id = R.color.black_dark
                    ), fontSize = bodyFontSize,
                    textAlign = TextAlign.Start,
                    lineHeight = 17.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            Text(
                text = strActivityTime,
                modifier = Modifier
                    .padding(start = 6.dp)
                    .constrainAs(time) {
                        // The time is pinned to the top end of the row, which also bounds the name
                        // row.
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                    }, color = colorResource(
                    id = R.color.black_dark
                ), fontSize = bodyFontSize
            )
        }
    }
}

/**
 * Draws the user name on the left and the shift's total length on the right.
 */
@Composable
fun DisplayMyStoreScheduleUserName(listItem: MyStoreScheduleModel) {
    ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
        // Create references for the composables to constrain
        val (name, time) = createRefs()
        // A null name shows as empty text. The name takes all the width left of the time through
        // fillToConstraints.
        Text(
            text = listItem.userName ?: "", modifier = Modifier
                .padding(start = 10.dp)
                .constrainAs(name) {
                    start.linkTo(parent.start)
                    end.linkTo(time.start)
                    width = Dimension.fillToConstraints
                }, color = colorResource(
                id = R.color.black_dark
            ), fontSize = summaryFontSize,
            textAlign = TextAlign.Start,
            lineHeight = 17.sp
        )
        // total shift time in hh:mm
        val hour = (listItem.shiftTotalTime / 60).toString()
        // shiftTotalTime is in minutes. The hours are not padded, but a single-digit minute gets a
        // leading zero: 125 gives "2" and "05", and 60 gives "1" and "00".
        val minuteValue = (listItem.shiftTotalTime % 60).toString()
        val minute = if (minuteValue.length == 1) "0".plus(minuteValue) else minuteValue
        // Both hour and minute are passed to the format resource as strings.
        Text(
            text = String.format(
                stringResource(R.string.str_schedule_time_in_hour),
                hour,
                minute
            ), modifier = Modifier
                .padding(start = 6.dp)
                .constrainAs(time) {
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                }, color = colorResource(
                id = R.color.black_dark
            ), fontSize = bodyFontSize
        )
    }
}

@Composable
fun DisplayMyStoreScheduleTime(listItem: MyStoreScheduleModel) {
    // Nothing is drawn when the start time is empty. The end time is not checked and is printed as
    // it is.
    if (listItem.shiftStartTime.isNotEmpty()) {
        Row(
            modifier = Modifier
                .height(IntrinsicSize.Max)
                .padding(start = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            FontAwesomeText(
                Modifier.wrapContentSize(Alignment.Center),
                R.string.far_fa_clock,
                bodyFontSize,
                colorResource(
                    id = R.color.black_dark
                )
            )
            // The text is "start - end". The " • type" part is appended only when shiftType is
            // non-empty, which is why the !! below cannot fail.
            val annotatedString = buildAnnotatedString {
                append(listItem.shiftStartTime + " - " + listItem.shiftEndTime)
                if (!listItem.shiftType.isNullOrEmpty()) {
                    append(" • ")
                    append(listItem.shiftType!!)
                }
            }

            Text(
                text = annotatedString,
                modifier = Modifier.padding(
                    start = 5.dp
                ), color = colorResource(
                    id = R.color.black_dark
                ), fontSize = summaryFontSize,
                textAlign = TextAlign.Start,
                lineHeight = 17.sp
            )
        }
    }
}

@Composable
fun DisplayMyStoreScheduleRole(listItem: MyStoreScheduleModel) {
    // A missing or empty role is replaced by a 2dp spacer, so the gap before the time row stays
    // small but present.
    if (listItem.role.isNullOrEmpty()) {
        Spacer(modifier = Modifier.height(2.dp))
    } else {
        Row(
            modifier = Modifier
                .height(IntrinsicSize.Max)
                .padding(start = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The role goes through Utility.decodeTags before display, and a null result becomes
            // empty text.
            Text(
                text = Utility.decodeTags(listItem.role) ?: "",
                modifier = Modifier.padding(
                    start = 1.dp
                ), color = colorResource(
                    id = R.color.light_grey_message_setting
                ), fontSize = roleFontSize,
                lineHeight = 16.sp
            )
        }
    }
}

@Composable
fun DisplayMyStoreScheduleBreakTime(listItem: MyStoreScheduleModel) {

    // break time in hh:mm
    val hour = (listItem.shiftBreakTime / 60).toString()
    // Same minutes-to-hours split as the total time: 45 gives "0" and "45", and 90 gives "1" and
    // "30".
    var minute = (listItem.shiftBreakTime % 60).toString()
    if (minute.length == 1) minute = "0".plus(minute)

    // A zero or negative break gives empty text and no icon, but the row is still drawn.
    // ShowMyStoreScheduleDetails calls this only for a positive break.
    val formattedTime = if (listItem.shiftBreakTime > 0) {
        String.format(
            stringResource(R.string.str_schedule_time_in_hour), hour, minute
        )
    } else {
        ""
    }

    Row(
        modifier = Modifier
            .height(IntrinsicSize.Max)
            .padding(start = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (listItem.shiftBreakTime > 0) {
            FontAwesomeText(
                Modifier.wrapContentSize(Alignment.Center),
                R.string.far_fa_utensils,
                bodyFontSize,
                colorResource(
                    id = R.color.black_dark
                )
            )
        }
        Text(
            text = formattedTime,
            modifier = Modifier.padding(
                start = 6.dp
            ), color = colorResource(
                id = R.color.black_dark
            ), fontSize = summaryFontSize,
        )
    }
}

/**
 * Draws the 50dp round avatar. A null item shows the placeholder drawable. A real photo is loaded
 * with Fresco. Otherwise a colored circle shows text derived from the user name.
 */
@Composable
fun ShowMyStoreScheduleProfileImage(listItem: MyStoreScheduleModel?) {
    Box(modifier = Modifier
        .fillMaxHeight()
        .padding(top = 10.dp), contentAlignment = Alignment.TopStart) {
        if (listItem != null) {
            // Utility.isDefaultPhoto on imageUrl decides between loading the photo and drawing the
            // colored fallback.
            if (!Utility.isDefaultPhoto(listItem.imageUrl)) {
                FrescoImage(
                    imageUrl = listItem.imageUrl,
                    modifier = Modifier
                        .size(50.dp)
                        .clip(CircleShape),
                    previewPlaceholder = R.drawable.placeholder_1,
                    imageOptions = ImageOptions(
                        contentScale = ContentScale.FillWidth
                    )
                )
            } else {
                // The colleague cache is keyed by userId as a string. On a miss, an EngageUser is
                // built from the id and name and added during composition, so later lookups reuse
                // the same entry and its bgColor.
                var colleague = MAColleaguesCache.getColleague(listItem.userId.toString())
                if (colleague == null) {
                    colleague = EngageUser(listItem.userId.toString(), listItem.userName)
                    MAColleaguesCache.addColleague(colleague)
                }
                Box(
                    modifier = Modifier
                        .size(50.dp)
                        .background(
                            colorResource(colleague.bgColor),
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = Utility.getDefaultSingleConversationName(listItem.userName),
                        modifier = Modifier,
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }
            }
        } else {
            // A null item gets the placeholder drawable, cropped to a circle.
            Image(
                painter = painterResource(id = R.drawable.placeholder_1),
                contentDescription = stringResource(id = R.string.str_schedule),
                modifier = Modifier
                    .size(50.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        }
    }

}

/**
 * Screen body for the store schedule. It loads the visible week, offers pull to refresh, and maps
 * each view model state to a view: the list, an empty or error message, a shimmer, a one-card
 * summary, or the pull-refresh content.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MyStoreSchedule(
    sheetState: () -> Job,
    scope: CoroutineScope,
    padding: PaddingValues,
    itemViewModel: ScheduleItemViewModel,
    typeId: Int,
    calendarState: WeekCalendarState,
    storeScheduleList: SnapshotStateList<String>,
    rememberLazyListState: LazyListState,
    totalShiftHours: MutableState<String>
) {
    // viewModel() returns the instance scoped to the current owner. also writes calendarState into
    // it on every recomposition, so the view model holds the current state.
    val viewModel: MyStoreScheduleViewModel =
        viewModel<MyStoreScheduleViewModel>().also { it.calendarState = calendarState }
    // remember keeps the instance from the first composition for as long as this composable stays
    // in the tree.
    val myStoreScheduleViewModel = remember {
        viewModel
    }
    // Drives the pull-refresh indicator and is also handed to the shimmer loader and the
    // pull-refresh content.
    val isLoading = remember {
        mutableStateOf(false)
    }
    // On refresh, the range runs from day 0 to day 6 of the visible week, each built as
    // year-month-day from CalendarUtils parts. isLoading is set back to false as soon as getList
    // returns.
    val pullRefreshState =
        rememberPullRefreshState(refreshing = isLoading.value, onRefresh = {
            // update data on pull refresh
            isLoading.value = true
            val firstDay = CalendarUtils.getVisibleWeekDay(calendarState, 0)
            val lastDay = CalendarUtils.getVisibleWeekDay(calendarState, 6)
            myStoreScheduleViewModel.getList(
                false,
                "${CalendarUtils.getFormattedYear(firstDay)}-${CalendarUtils.getFormattedMonth(firstDay)}-${
                    CalendarUtils.getFormattedDayOfMonth(firstDay)
                }",
                "${CalendarUtils.getFormattedYear(lastDay)}-${CalendarUtils.getFormattedMonth(lastDay)}-${
                    CalendarUtils.getFormattedDayOfMonth(lastDay)
                }"
            )
            isLoading.value = false
        })
    // Runs on first composition and again whenever typeId or the first visible week changes,
    // cancelling any run still in progress. The total, the list and the cached models are cleared
    // before the fetch so the previous week's data does not stay on screen.
    LaunchedEffect(typeId, calendarState.firstVisibleWeek) {
        totalShiftHours.value = "0"
        storeScheduleList.clear()
        myStoreScheduleViewModel.myStoreScheduleModels = null
        myStoreScheduleViewModel.getList(
            false, "${
                CalendarUtils.getFormattedYear(
                    CalendarUtils.getVisibleWeekDay(
                        calendarState, 0
                    )
                )
            }-${
                CalendarUtils.getFormattedMonth(
                    CalendarUtils.getVisibleWeekDay(
                        calendarState, 0
                    )
                )
            }-${
                CalendarUtils.getFormattedDayOfMonth(
                    CalendarUtils.getVisibleWeekDay(
                        calendarState, 0
                    )
                )
            }", "${
                CalendarUtils.getFormattedYear(
                    CalendarUtils.getVisibleWeekDay(
                        calendarState, 6
                    )
                )
            }-${
                CalendarUtils.getFormattedMonth(
                    CalendarUtils.getVisibleWeekDay(
                        calendarState, 6
                    )
                )
            }-${
                CalendarUtils.getFormattedDayOfMonth(
                    CalendarUtils.getVisibleWeekDay(
                        calendarState, 6
                    )
                )
            }"
        )
    }
    // Reading the collected value here recomposes this screen on each new state from stateExpose.
    val myStoreUiState = myStoreScheduleViewModel.stateExpose.collectAsState().value
    Scaffold(
        modifier = Modifier,
        backgroundColor = colorResource(id = R.color.feed_list_bg),
        content = { innerPadding ->
            when (myStoreUiState) {
                is MyStoreShiftListState.MyStoreShiftListSuccess -> {
                    // Receives the outer padding argument rather than the Scaffold's innerPadding.
                    ShowStoreShiftList(
                        sheetState,
                        scope,
                        padding,
                        myStoreUiState.scheduleList,
                        itemViewModel,
                        rememberLazyListState,
                        calendarSummaryList = myStoreUiState.calendarSummaryList,
                        myStoreUiState.totalShiftHours,
                        myStoreUiState.isAdvancedSettingUpdated,
                        myStoreUiState.scheduleAdvancedSettingPersistentText
                    )
                }

                is MyStoreShiftListState.MyStoreShiftListError -> {
                    // Error and failure show the same empty view, each with its own message.
                    EmptyListView(padding, R.string.str_no_schedules_yet)
                }
                is MyStoreShiftListState.MyStoreShiftListFailure -> {
                    EmptyListView(padding, R.string.str_schedule_strip_error)
                }
                is MyStoreShiftListState.MyStoreShiftShowLoader -> ShimmerLoader(
                    isLoading,
                    padding,
                    pullRefreshState
                )

                is MyStoreShiftListState.MyStoreCalendarSummaryError -> {
                    // A one-entry list takes the single third-width card branch of
                    // ShowCalendarSummaryActivity, showing the scheduled label with a value of
                    // "0".
                    ShowCalendarSummaryActivity(list = arrayListOf<CalendarSummary>().apply {
                        add(
                            CalendarSummary(
                                "0",
                                "scheduled",
                                1,
                                stringResource(R.string.calendar_summary_shift_table_column_scheduled)
                            )
                        )
                    })
                }

                // The view model's own states (ShowList, Empty, Process, Failed) are drawn by the list's pull-refresh content.
                else -> PullRefreshScheduleContent(pullRefreshState, myStoreUiState, totalShiftHours, storeScheduleList, myStoreScheduleViewModel,
                    { sheetState() }, scope, padding, itemViewModel, rememberLazyListState, myStoreScheduleViewModel, isLoading, calendarState)(innerPadding)
            }
        }
    )
}

/**
 * Loading placeholder for one shift card. The Box is 98dp tall, and the 5dp vertical padding
 * leaves an 88dp card that is inset 10dp on each side, under a shimmer.
 */
@Composable
fun ShimmerMyStoreScheduleItem() {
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
            backgroundColor = colorResource(id = R.color.cardWhite),
            elevation = 1.dp
        ) {

        }
    }
}
