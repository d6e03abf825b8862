/*
 * Draws a weekly availability screen in Compose and lets the user open one entry in a bottom
 * sheet. Availability turns the calendar's visible week into start and end strings, asks
 * AvailabilityViewModel for that range on each week change or pull-to-refresh, and picks what to
 * draw from the state the view model exposes. Loaded items go to ShowAvailabilityList, which
 * groups them by availability date and hands the groups to ScheduleNavGraphBuilder to fill a
 * LazyColumn. Each card stacks name, title, edited time and an icon message, and tapping it opens
 * ShowAvailabilityItemCard, which shows the edit action only for the current user's own entries in
 * a week after the current one. Cache.availabilityList and the caller's storeScheduleList are
 * cleared before every week load, and the view model's refreshing flag is reset whenever a settled
 * state arrives.
 */
package com.ms.engage.ui.schedule

import kotlin.jvm.internal.Ref
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.engage.ui.schedule.viewmodel.AvailabilityListState
import com.ms.engage.ui.schedule.viewmodel.AvailabilityViewModel
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.getColorInt
import com.ms.engage.utils.toComposeColor
import com.ms.engage.widget.FontAwesomeText
import com.ms.masharemodule.model.AvailabilityEmployeeItem
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.fresco.FrescoImage
import com.valentinilk.shimmer.shimmer
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import java.util.Locale

/**
 * Shared text sizes for the detail rows; some rows below still pass literal sp values.
 */
private val fontSize14 = 14.sp
private val fontSize16 = 16.sp

/**
 * Hosts the availability tab: padding is forwarded to the child content rather than applied here,
 * from only acts as a key that restarts the load, and storeScheduleList belongs to the caller and
 * is cleared here on every reload.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun Availability(
    padding: PaddingValues,
    from: Int,
    calendarState: WeekCalendarState,
    storeScheduleList: SnapshotStateList<String>,
    rememberLazyListState: LazyListState
) {
    val availabilityViewModel: AvailabilityViewModel = viewModel()
    // The remembered instance is the one the refresh lambda and the effect use; calendarState is
    // reassigned on every recomposition so the view model always holds the current week state.
    val viewModelRem = remember { availabilityViewModel }
    viewModelRem.calendarState = calendarState
    val context = LocalContext.current
    // Looked up once and later compared with item ids to tell the current user's entries apart;
    // the week-change load asserts it is non-null with !!.
    val felixID = remember { Utility.getFelixID(context) }
    // Remembering the view model's own state object lets the indicator, the refresh callback and
    // the state branches below read and write the same flag.
    val refreshing = remember { availabilityViewModel.refreshing }

    // Pull-to-refresh rebuilds the range from day 0 and day 6 of the visible week, joining year,
    // month and day of month with hyphens, and passes true as the first getList argument, while
    // the week-change load passes false.
    val state = rememberPullRefreshState(
        refreshing = refreshing.value,
        onRefresh = {
            val start = ("${CalendarUtils.getFormattedYear(CalendarUtils.getVisibleWeekDay(calendarState, 0))}-" +
                    "${CalendarUtils.getFormattedMonth(CalendarUtils.getVisibleWeekDay(calendarState, 0))}-" +
                    "${CalendarUtils.getFormattedDayOfMonth(CalendarUtils.getVisibleWeekDay(calendarState, 0))}")

            val end = ("${CalendarUtils.getFormattedYear(CalendarUtils.getVisibleWeekDay(calendarState, 6))}-" +
                    "${CalendarUtils.getFormattedMonth(CalendarUtils.getVisibleWeekDay(calendarState, 6))}-" +
                    "${CalendarUtils.getFormattedDayOfMonth(CalendarUtils.getVisibleWeekDay(calendarState, 6))}")

            viewModelRem.getList(true, start, end, felixID)
        }
    )

    // Runs again whenever from or the first visible week changes; both lists are emptied first so
    // the error branch, which draws Cache.availabilityList, cannot show rows left over from the
    // previous week.
    LaunchedEffect(from, calendarState.firstVisibleWeek) {
        storeScheduleList.clear()
        Cache.availabilityList.clear()

         // Same start and end construction as the refresh callback: the visible week's day 0 and
         // day 6 are each formatted into year-month-day.
         val start = ("${CalendarUtils.getFormattedYear(CalendarUtils.getVisibleWeekDay(calendarState, 0))}-" +
                "${CalendarUtils.getFormattedMonth(CalendarUtils.getVisibleWeekDay(calendarState, 0))}-" +
                "${CalendarUtils.getFormattedDayOfMonth(CalendarUtils.getVisibleWeekDay(calendarState, 0))}")

        val end =   ("${CalendarUtils.getFormattedYear(CalendarUtils.getVisibleWeekDay(calendarState, 6))}-" +
                "${CalendarUtils.getFormattedMonth(CalendarUtils.getVisibleWeekDay(calendarState, 6))}-" +
                "${CalendarUtils.getFormattedDayOfMonth(CalendarUtils.getVisibleWeekDay(calendarState, 6))}")

        viewModelRem.getList(false,start,end,felixID!!)

    }

    // collectAsState makes this composable recompose each time the view model publishes a new
    // AvailabilityListState.
    val stateExpose = viewModelRem.stateExpose.collectAsState()
    Scaffold(
        backgroundColor = colorResource(id = R.color.feed_list_bg),
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pullRefresh(state)
        ) {
            // Each settled branch writes refreshing false during composition, so the pull
            // indicator stops once any result, loading screen or error is shown.
            when (val value = stateExpose.value) {
                is AvailabilityListState.ShowLoading -> {
                    refreshing.value = false
                    ShowAvailabilityBusyIndicator(padding)
                }

                is AvailabilityListState.ShowErrorSchedule -> {
                    refreshing.value = false
                    // A "noData" marker in storeScheduleList selects the empty-user message;
                    // otherwise the error branch falls back to whatever Cache.availabilityList
                    // holds.
                    if(storeScheduleList.contains("noData")){
                        ShowNoUserAvailabilityMessage(padding)
                    } else {
                        ShowAvailabilityList(
                            availabilityViewModel,
                            padding,
                            Cache.availabilityList,
                            rememberLazyListState,
                            calendarState,
                            felixID,
                        )
                    }

                }

                is AvailabilityListState.AvailabilityListLoaded -> {
                    refreshing.value = false
                    ShowAvailabilityList(
                        availabilityViewModel,
                        padding,
                        value.scheduleList,
                        rememberLazyListState,
                        calendarState,
                        felixID,
                    )
                }

                is AvailabilityListState.ShowErrorMsg -> {
                    // An error message replaces the list entirely, and this view takes no padding.
                    refreshing.value = false
                    ShowEmptyAvailabilityMessage()
                }
                // The list screen's own states are drawn by AvailabilityPullRefreshContent.
                else -> AvailabilityPullRefreshContent(state, value, storeScheduleList, availabilityViewModel, padding, rememberLazyListState,
                    calendarState, context, availabilityViewModel, refreshing)(paddingValues)
            }
            // Drawn last inside the Box so the indicator overlays the list at the top centre.
            PullRefreshIndicator(refreshing.value, state, Modifier.align(Alignment.TopCenter))
        }
    }
}

/**
 * Shows the edited label for one item; a last_edit_date of 0 prints "-", otherwise a 10-digit
 * value is read as seconds and padded to milliseconds, so 1234567890 becomes 1234567890000, then
 * formatted with the user's locale and time zone and followed by the zone's display name.
 */
@Composable
fun DisplayAvailabilityEditedTime(item: AvailabilityEmployeeItem?) {
    val addedTime = if ((item?.last_edit_date) == 0) "-" else {
        var addedTime1: String = item?.last_edit_date.toString()
        if (addedTime1.length == 10)
            addedTime1 = addedTime1.plus("000")
        val formatter1 = SimpleDateFormat(
            Engage.dateFormat + " " + Engage.timeFormat,
            Utility.getLocaleFromUserLanguage(Cache.userLocale)
        )
        formatter1.timeZone = TimeUtility.getTimeZoneObject()
        "${
            formatter1.format(addedTime1.toLong())
        }"+ " "+"${TimeUtility.getTimeZoneObjectDisplayName()}"
    }


    // The formatted time passes through Utility.toCamelCase before the edited label and colon are
    // put in front of it.
    val text = stringResource(id = R.string.str_edited) + ": " + Utility.toCamelCase(addedTime)

    Row(
        modifier = Modifier

            .height(IntrinsicSize.Max)
            .padding(start = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    )
    {
        Text(
            text = text,
            color = colorResource(id = R.color.light_grey_message_setting),
            fontSize = fontSize14,
            modifier = Modifier.padding(start = 1.dp),
            lineHeight = 16.sp
        )
    }
}

/**
 * Builds the icon-plus-message row: the icon colour defaults to the theme colour at 30% alpha and
 * is replaced by the item's own colour string when that string is non-empty.
 */
@Composable
fun DisplayAvailabilityInfoMessage(item: AvailabilityEmployeeItem?) {
    val context = LocalContext.current
    var color = colorResource(id = R.color.theme_color).copy(alpha = 0.3f)

    if (item != null) {
        item.color?.let {
            if (it.isNotEmpty()) {
                val colorValue = it.trim().getColorInt()
                color = colorValue.toComposeColor()
            }
        }
    }
    // Stays the bare title when time is null or empty; otherwise the title and time are joined by
    // one space.
    var message: String? = item?.title
    if(item != null) {
        if (item.time?.isNotEmpty() == true) {
            message = item.title.plus(" ").plus(item.time)
        }
    }
    var icon: String? = item?.icon

    if (icon?.isNotEmpty() == true) {
        // A single class name gets "far " put in front, so a value "x" becomes ["far", "x"];
        // dropLastWhile removes trailing empty pieces, so "fab x " becomes ["fab", "x"] before the
        // glyph string is looked up by the resolved class name.
        val iconClasses = if (!icon.contains(" ")) {
            "far ".plus(icon).split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        } else {
            icon.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        }

        icon = Utility.getStringResourceByName(
            context, Utility.getIconClass(iconClasses)
        )

        }

    // The font is chosen from the raw item.icon, not the resolved glyph: any icon containing "fab"
    // uses the brands font, everything else, including the "far "-prefixed case, uses the regular
    // font.
    val font = if(item?.icon != null && (item.icon!!.contains("fab"))) Font(R.font.fa_brands_400) else Font(R.font.fa_regular_400)
    Row(
        modifier = Modifier
            .height(IntrinsicSize.Max)
            .padding(start = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        icon?.let {
            Text(
                text = it,
                color = color,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily(font),
                modifier = Modifier
                    .width(16.dp)
                    .circleLayout()
                    .padding(6.dp),
                textAlign = TextAlign.Center
            )
        }
        // Long messages are cut off after two lines.
        message?.let {
            Text(
                text = it,
                color = colorResource(id = R.color.black_dark),
                modifier = Modifier.padding(start = 5.dp),
                fontSize = fontSize14,
                lineHeight = 16.sp,
                maxLines = 2
            )
        }
    }
}

/**
 * Requires a non-null item, since !! throws otherwise; a null userTitle draws an empty text,
 * though ShowAvailabilityDetails only calls this when the title is non-empty.
 */
@Composable
fun DisplayAvailabilityRole(item: AvailabilityEmployeeItem?) {

    val text = item!!.userTitle ?: ""
    Row(
        modifier = Modifier
            .height(IntrinsicSize.Max)
            .padding(start = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    )
    {
        Text(
            text = text,
            color = colorResource(id = R.color.light_grey_message_setting),
            fontSize = fontSize14,
            lineHeight = 16.sp,
            modifier = Modifier.padding(start = 1.dp),
        )
    }

}

/**
 * Requires a non-null item; a null user_name draws an empty text, and the name wraps to at most
 * two lines in medium weight.
 */
@Composable
fun DisplayAvailabilityUserName(item: AvailabilityEmployeeItem?) {

    val text = item!!.user_name ?: ""

    Row(
        modifier = Modifier
            .height(IntrinsicSize.Max)
            .padding(start = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    )
    {

        Text(
            text = text,
            textAlign = TextAlign.Start,
            color = colorResource(id = R.color.black_dark),
            fontSize = fontSize16,
            lineHeight = 18.sp,
            maxLines = 2,
            modifier = Modifier.padding(start = 1.dp),
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * Draws an empty rounded card under the shimmer modifier as a placeholder shape; the card has no
 * content, so its height comes only from the surrounding layout.
 */
@Composable
fun ShimmerAvailabilityItem() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 5.dp)
            .shimmer(),
        contentAlignment = Alignment.Center
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(top = 5.dp),
            shape = RoundedCornerShape(8.dp),
            backgroundColor = colorResource(id = R.color.cardWhite),
            elevation = 1.dp
        ) {}
    }
}

/**
 * Stacks the name, then the title only when it is non-empty, then the edited time only when
 * last_edit_date is not 0, then the icon message, with fixed spacers between them; item must be
 * non-null.
 */
@Composable
fun ShowAvailabilityDetails(item: AvailabilityEmployeeItem?) {

    Column(
        modifier = Modifier
            .padding(vertical = 5.dp)
            .wrapContentHeight(align = Alignment.CenterVertically),
        verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.Start
    ) {
        DisplayAvailabilityUserName(item)
        Spacer(modifier = Modifier.height(2.dp))

        // email holds item.userTitle, the same field DisplayAvailabilityRole draws.
        val email = item!!.userTitle

        if(email != null && email.isNotEmpty()){
            DisplayAvailabilityRole(item)
            Spacer(modifier = Modifier.height(2.dp))
        }

        if (item.last_edit_date != 0) {
            DisplayAvailabilityEditedTime(item)
            Spacer(modifier = Modifier.height(10.dp))
        }

        DisplayAvailabilityInfoMessage(item)
        Spacer(modifier = Modifier.height(5.dp))

    }

}

/**
 * Draws one tappable card; each card keeps its own sheet flag and selected item, so only the
 * tapped card's sheet opens.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShowAvailabilityItem(
    item: AvailabilityEmployeeItem?,
    calendarState: WeekCalendarState,
    viewModel: AvailabilityViewModel,
    felixID: String
) {

    var showBottomOptions = remember {
        mutableStateOf(false)
    }

    // skipPartiallyExpanded makes the sheet open straight to its full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val selectedItem: MutableState<AvailabilityEmployeeItem?> = remember { mutableStateOf(null) }
    val coroutineScope = rememberCoroutineScope()

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 5.dp)
            .clickable {
                // Both writes happen inside one launched coroutine, with the item stored before
                // the flag so the sheet always composes with this card's item.
                coroutineScope.launch {
                    selectedItem.value = item
                    showBottomOptions.value = true
                }
            },
        shape = RoundedCornerShape(8.dp),
        backgroundColor = colorResource(id = R.color.cardWhite),
        elevation = 1.dp
    ) {
        ShowAvailabilityDetails(item)
    }

    if (showBottomOptions.value) {

        // The week range is rebuilt from the calendar each time the sheet composes, using the same
        // day 0 and day 6 construction as Availability.
        val startOfWeek = ("${CalendarUtils.getFormattedYear(CalendarUtils.getVisibleWeekDay(calendarState, 0))}-" +
                "${CalendarUtils.getFormattedMonth(CalendarUtils.getVisibleWeekDay(calendarState, 0))}-" +
                "${CalendarUtils.getFormattedDayOfMonth(CalendarUtils.getVisibleWeekDay(calendarState, 0))}")

        val endWeek =   ("${CalendarUtils.getFormattedYear(CalendarUtils.getVisibleWeekDay(calendarState, 6))}-" +
                "${CalendarUtils.getFormattedMonth(CalendarUtils.getVisibleWeekDay(calendarState, 6))}-" +
                "${CalendarUtils.getFormattedDayOfMonth(CalendarUtils.getVisibleWeekDay(calendarState, 6))}")

            // Dismissing only clears the flag; the sheet then leaves composition on the next pass.
            ModalBottomSheet(
                onDismissRequest = { showBottomOptions.value = false },
                modifier = Modifier.padding(top = 22.dp),
                sheetState = sheetState,
                containerColor = colorResource(id = R.color.bottomSheetBG)
            ) {
                // The trailing lambda lets the card close the sheet after an activity it launched
                // returns.
                ShowAvailabilityItemCard(
                    selectedItem.value,
                    startOfWeek,
                    endWeek,
                    viewModel,
                    felixID
                ) { showBottomOptions.value = false }
            }
    }
}

/**
 * Builds the sheet content for one item and draws nothing for a null item; the launcher calls
 * closeDialog when the started activity returns, whatever its result code.
 */
@Composable
fun ShowAvailabilityItemCard(
    item: AvailabilityEmployeeItem?,
    weekStartDate: String,
    weekEndDate: String,
    viewModel: AvailabilityViewModel,
    felixID: String,
    closeDialog: () -> Unit

) {
    val requestResult = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        onResult = {
            closeDialog()
        }
    )
    val context = LocalContext.current
    item?.let {
        // Same seconds-to-milliseconds padding as the edited time: a 10-digit value gets "000"
        // appended before toLong.
        var addedTime: String = item.availabilityDate.toString()
        if (addedTime.length == 10)
            addedTime = addedTime.plus("000")
        val formatter1 = SimpleDateFormat(Engage.dateFormat, Locale.ENGLISH)
        formatter1.timeZone = TimeUtility.getTimeZoneObject()
        val formatter = SimpleDateFormat(Engage.dateFormat, Utility.getLocaleFromUserLanguage(Cache.userLocale))
        formatter.timeZone = TimeUtility.getTimeZoneObject()
        // The date label uses the user-locale formatter, and its output is inserted into the
        // str_session_date format string.
        val text = stringResource(id = R.string.str_session_date).format(formatter.format(addedTime.toLong()).toString())

        var checkEditVisible = false
        // An English-locale yyyy-MM-dd string is what LocalDate.parse in
        // checkSelectedDateNotCurrentOrPastWeek expects.
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        dateFormatter.timeZone = TimeUtility.getTimeZoneObject()

        val dateString = dateFormatter.format( addedTime.toLong()).toString()

        // The edit flag ends up true only when the item's id equals the current user's id and the
        // week check returns false, which means the date falls after the current week; entries of
        // other users never get it.
        if(checkSelectedDateNotCurrentOrPastWeek(dateString) && (item.id.toString() == Utility.getFelixID(context))){
          checkEditVisible = false
        }else checkEditVisible = (item.id.toString() == Utility.getFelixID(context))

        // The message is built the same way as in the info row: the title, plus one space and the
        // time when the time is non-empty.
        var message: String? = item.title
        if (item.time?.isNotEmpty() == true) {
            message = item.title.plus(" ").plus(item.time)
        }
        // A null icon or colour reaches the card body as an empty string.
        val iconName: String? = item.icon
        val getColor: String? = item.color

        Column(
            modifier = Modifier
                .fillMaxWidth().padding(bottom = 35.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Card(
                modifier = Modifier.fillMaxSize(),
                shape = RoundedCornerShape(15.dp, 15.dp, 0.dp, 0.dp),
                backgroundColor = colorResource(id = R.color.post_comment_bg)
            ) {
                // The card body reads the edit flag and the message through reference cells.
                AvailabilityCardBody(
                    text,
                    Ref.BooleanRef().also { ref -> ref.element = checkEditVisible },
                    item,
                    context,
                    weekStartDate,
                    weekEndDate,
                    requestResult,
                    iconName ?: "",
                    getColor ?: "",
                    Ref.ObjectRef<String?>().also { ref -> ref.element = message }
                )
            }
        }
    }

}

/**
 * Returns true when the ISO date lies inside the current week, counted from getFirstDayOfWeek
 * through six days later, or before it; for example, the week's last day gives true and the day
 * after it gives false.
 */
fun checkSelectedDateNotCurrentOrPastWeek(pselectedDate: String): Boolean{
    val firstDayOfWeek = getFirstDayOfWeek()
    val currentDate = LocalDate.now()
    // previousOrSame keeps today as the start when today already is the first day of the week.
    val startOfWeek = currentDate.with(TemporalAdjusters.previousOrSame(firstDayOfWeek))
    val endOfWeek = startOfWeek.plusDays(6)

    val selectedDate = LocalDate.parse(pselectedDate)
    var checkDateVisbility = ((selectedDate.isAfter(startOfWeek)) && selectedDate.isBefore(endOfWeek))||(selectedDate == startOfWeek) || (selectedDate == endOfWeek)


    // This second test widens the result to any earlier date, so overall the function is true
    // exactly when selectedDate is not after endOfWeek.
    if(!checkDateVisbility){
        checkDateVisbility = selectedDate.isBefore(endOfWeek)
    }
return checkDateVisbility
}


/**
 * Groups the items by their availabilityDate string and hands the groups, a date formatter and the
 * view model to ScheduleNavGraphBuilder, which fills the LazyColumn through its LazyListScope
 * receiver.
 */
@Composable
fun ShowAvailabilityList(
    viewModel: AvailabilityViewModel,
    padding: PaddingValues,
    list: ArrayList<AvailabilityEmployeeItem>,
    rememberLazyListState: LazyListState,
    calendarState: WeekCalendarState,
    felixID: String,
) {

    // A LinkedHashMap keeps groups in first-seen order, so dates a, b, a produce {a: [item 1, item
    // 3], b: [item 2]}; the grouping is rebuilt on every recomposition.
    val groupedAvailabilityList: LinkedHashMap<String, ArrayList<AvailabilityEmployeeItem>> = LinkedHashMap<String, ArrayList<AvailabilityEmployeeItem>>()

    list.forEach { item ->
        val key: String = item.availabilityDate.toString()

        var field: ArrayList<AvailabilityEmployeeItem>? = groupedAvailabilityList[key]
        if (field == null) {
            field = ArrayList<AvailabilityEmployeeItem>()
            groupedAvailabilityList.put(key, field)
        }
        field!!.add(item)
    }

    val formatter = SimpleDateFormat(Engage.dateFormat, Utility.getLocaleFromUserLanguage(Cache.userLocale))
    formatter.timeZone = TimeUtility.getTimeZoneObject()

        // The outer padding is applied here, and the LazyListState from the caller keeps the
        // scroll position across reloads.
        LazyColumn(
            modifier = Modifier.padding(padding),
            state = rememberLazyListState,
            contentPadding = PaddingValues(vertical = 10.dp)
        ) {

            ScheduleNavGraphBuilder(
                groupedAvailabilityList,
                formatter,
                calendarState,
                viewModel,
                felixID,
                2
                )(this)

    }
}

/**
 * Draws a 50dp circular avatar in one of three ways: the item's thumbnail when it is not the
 * default photo, a coloured circle with text for a default photo, or a placeholder drawable for a
 * null item.
 */
@Composable
fun ShowAvailabilityProfileImage(
    item: AvailabilityEmployeeItem?
) {
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .padding(top = 10.dp),
        contentAlignment = Alignment.TopStart
    ) {


        if (item != null) {
            if (!Utility.isDefaultPhoto(item.userThumbnail)) {
                FrescoImage(
                    imageUrl = item.userThumbnail,
                    modifier = Modifier
                        .size(50.dp)
                        .clip(CircleShape),
                    imageOptions = ImageOptions(
                        contentScale = ContentScale.FillWidth
                    ),
                    previewPlaceholder = R.drawable.placeholder_1
                )
            } else {
                // bgColor names the whole EngageUser; when the colleague is not cached, a new user
                // is created and added to the cache, so later lookups for the same id reuse that
                // entry's colour resource.
                val bgColor: EngageUser = MAColleaguesCache.getColleague(item.id.toString())
                    ?: EngageUser(item.id.toString(), item.user_name)
                        .also { MAColleaguesCache.addColleague(it) }

                Box(
                    modifier = Modifier
                        .size(50.dp)
                        .background(
                            color = colorResource(id = bgColor.bgColor),
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The circle's text comes from Utility, derived from the user name.
                    val name = Utility.getDefaultSingleConversationName(item.user_name)
                    Text(
                        text = name,
                        modifier = Modifier,
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )
                }

            }


        } else {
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
 * Draws the empty state: a calendar glyph and a message pinned 200dp from the top, with the
 * lowercased availability word inserted into the no-availability string.
 */
@Composable
fun ShowEmptyAvailabilityMessage() {
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .padding(start = 20.dp, top = 200.dp, end = 20.dp, bottom = 0.dp)
                .align(Alignment.TopCenter),
            verticalArrangement = Arrangement.spacedBy(12.dp, alignment = Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            FontAwesomeText(
                Modifier.wrapContentSize(),
                R.string.fad_fa_calendar_range,
                48.sp,
                colorResource(id = R.color.attendance_empty_icon_color)
            )

            Text(
                text = String.format(
                    stringResource(id = R.string.str_no_availability_added),
                    stringResource(id = R.string.str_availability).lowercase()
                ),
                fontSize = 13.sp,
                color = colorResource(id = R.color.task_section_header),
                textAlign = TextAlign.Center
            )
        }

    }
}

/**
 * Returns the positions, in ascending order, of every item whose id string equals userID, or an
 * empty list when none match; ids 5, 7, 5 with "5" give [0, 2].
 */
fun findIndicesWithSameNumber(list: ArrayList<AvailabilityEmployeeItem>, userID: String): List<Int> {
    val indices = mutableListOf<Int>()
    list.forEachIndexed { index, item ->
        if (item.id.toString() == userID) {
            indices.add(index)
        }
    }
    return indices
}
