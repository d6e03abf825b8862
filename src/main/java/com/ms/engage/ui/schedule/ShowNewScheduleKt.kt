/*
 * Builds the schedule screen in Compose. The screen has an embedded toolbar, a row of
 * schedule-source tabs, a week calendar strip with arrows and a header, and either the schedule
 * list or an empty-state message, plus a bottom sheet with a close button. ShowNewSchedule reads
 * the selected tab and the last viewed week from shared preferences, computes the calendar's date
 * range and owns the shared state: the selected tab index, the week calendar state and the
 * total-hours text. It passes that state down to TabLayout, CalendarLayout and ShowMyScheduleList.
 * Tab changes, week scrolls and day taps all lead to ScheduleItemViewModel.loadVisibleHours for
 * some date span. Each time CalendarLayout recomposes, it writes the first visible date back to
 * preferences, which the next ShowNewSchedule reads. Helpers map the configured first weekday and
 * draw an animated dot indicator for the scrollable tab row.
 */
package com.ms.engage.ui.schedule

import android.annotation.SuppressLint
import android.content.SharedPreferences
import androidx.activity.compose.BackHandler
import androidx.appcompat.widget.Toolbar
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import com.kizitonwose.calendar.compose.WeekCalendar
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.kizitonwose.calendar.compose.weekcalendar.rememberWeekCalendarState
import com.kizitonwose.calendar.core.WeekDay
import com.kizitonwose.calendar.core.minusDays
import com.kizitonwose.calendar.core.minusMonths
import com.kizitonwose.calendar.core.now
import com.kizitonwose.calendar.core.plusDays
import com.kizitonwose.calendar.core.plusMonths
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.ui.calendar.getFormattedDayOfMonth
import com.ms.engage.ui.calendar.getFormattedMonth
import com.ms.engage.ui.calendar.getFormattedYear
import com.ms.engage.ui.calendar.getVisibleWeekDay
import com.ms.engage.ui.schedule.viewmodel.ScheduleItemViewModel
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.Utility
import com.ms.masharemodule.model.MyScheduleModel
import java.time.DayOfWeek
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.minus
import kotlinx.datetime.plus

/**
 * Fallback tab index used when no stored or requested tab source can be matched to exactly one
 * configured tab.
 */
private const val DefaultTabIndex = 0
private val SmallTextSize = 14.sp
private val MediumTextSize = 16.sp

/**
 * Entry composable for the schedule screen. A non-empty tabSourceName that equals some configured
 * tab source overrides the stored tab and is saved. composeState reports bottom-sheet visibility
 * to the host, showAddOption reports whether any tabs exist, and setToolbar receives the embedded
 * platform Toolbar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@SuppressLint("CoroutineCreationDuringComposition")
@Composable
fun ShowNewSchedule(
    activity: ScheduleActivity, tabSourceName: String, setToolbar: (Toolbar) -> Unit, composeState: (Boolean) -> Unit,
    closeActivity: () -> Unit, showAddOption: (Boolean) -> Unit
) {
    val context = LocalContext.current
    // These preferences carry the SELECTED_SCHEDULE_TAB and SCHEDULE_LAST_SELECTED_DATE keys,
    // which TabLayout and CalendarLayout also write.
    val mPrefs = PulsePreferencesUtility.get(context)
    // The default is the first configured tab's source, or "my_shift" when no tabs are configured.
    // A stored value always wins over that default.
    var preSelectedScheduleTab = mPrefs.getString(
        "SELECTED_SCHEDULE_TAB", if (ConfigurationCache.ScheduleTabsArraylist.size > 0) ConfigurationCache.ScheduleTabsArraylist.get(0).source else "my_shift"
    )

    // A requested source is saved only if some configured tab has exactly that source, so an
    // unknown name leaves the stored choice as it was.
    if (tabSourceName.isNotEmpty()) {
        ConfigurationCache.ScheduleTabsArraylist.forEach {
            if (it.source == tabSourceName) {
                mPrefs.edit().putString("SELECTED_SCHEDULE_TAB", tabSourceName).apply()
                preSelectedScheduleTab = tabSourceName
            }
        }
    }

    var selectedTabIndex = DefaultTabIndex
    // singleOrNull yields null for zero matches and also for two or more tabs sharing the source,
    // and both cases fall back to index 0. For example, with tabs [my_shift, team] and "team"
    // stored, the index becomes 1.
    if (preSelectedScheduleTab != "") {
        val item = ConfigurationCache.ScheduleTabsArraylist.singleOrNull { it.source == preSelectedScheduleTab }
        selectedTabIndex = item?.let { ConfigurationCache.ScheduleTabsArraylist.indexOf(it) } ?: DefaultTabIndex
    }

    val today = LocalDate.now()
    // By default the calendar spans eight months before and eight months after today, whatever the
    // variable names say.
    val oneYearAgo = today.minusMonths(8)
    val oneYearAfter = today.plusMonths(8)

    val lastSelectedDateString = mPrefs.getString("SCHEDULE_LAST_SELECTED_DATE", today.toString())
    // The stored text goes to LocalDate.parse, which needs the ISO yyyy-MM-dd form and throws on
    // anything else. A null or empty value falls back to today.
    val lastSelectedDate: LocalDate = if (lastSelectedDateString?.isNotEmpty() == true) (LocalDate.parse(lastSelectedDateString)) else today

    var startDate = oneYearAgo
    var endDate = oneYearAfter

    // When the configured data source matches this name, ignoring case, the range shrinks to seven
    // days either side of today. The arrows then grey out after about one week each way.
    if (ConfigurationCache.ScheduleDataSource.isNotEmpty() &&
        ConfigurationCache.ScheduleDataSource.equals("SPECTRUM", ignoreCase = true)){
        startDate = today.minusDays(7)
        endDate = today.plusDays(7)
    }

    // These are per-build boolean resources. The first decides whether the calendar may reopen on
    // the stored week, and the second forces a three-week range.
    val isPetSmartApp = context.resources.getBoolean(R.bool.isPetSmartApp)
    val cise2eFlavor = context.resources.getBoolean(R.bool.isCostcoESSApp)
    if (cise2eFlavor) {
        // 3 weeks starting from the first day of the current week
        startDate = today.previousOrSame(getFirstDayOfWeek())
        // Subtracting one day keeps the end inclusive. For example, a Monday start gives an end on
        // the Sunday 20 days later, so 21 days show in total. This overrides any range chosen
        // above.
        endDate = startDate.plus(3, DateTimeUnit.WEEK).minus(1, DateTimeUnit.DAY)
    }
    // The calendar opens on the stored week unless the first flavor flag is set or nothing is
    // stored, in which case it opens on today. The first weekday comes from configuration.
    val state =  rememberWeekCalendarState(
        startDate = startDate,
        endDate = endDate,
        firstVisibleWeekDate = if (!isPetSmartApp && lastSelectedDateString?.isNotEmpty() == true) lastSelectedDate else today,
        firstDayOfWeek = getFirstDayOfWeek(),
    )

    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    val itemViewModel: ScheduleItemViewModel = viewModel()
    // Kept in remember so that the lambdas below capture one stable reference across
    // recompositions.
    val scheduleItemViewModel = remember { itemViewModel }
    // "-:-" is the marker CalendarLayout treats as having no hours yet, so the hours label stays
    // blank.
    val totalShiftHours = remember { mutableStateOf("-:-") }
    var ShiftStatus by remember { mutableStateOf(false) }
    var isSheetOpen by remember { mutableStateOf(false) }

    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()

    // TabLayout writes this on a tab click, CalendarLayout reads it to decide on the hours label,
    // and the LaunchedEffect keyed on it reloads data.
    val selectedTabIndexState = remember { mutableIntStateOf(selectedTabIndex) }
    val tabArrayList = remember { mutableStateListOf<ScheduleTabModel>() }

    // ShowMyScheduleList clears this through setScaffoldParentVisible. That hides the tabs, the
    // calendar and the list together, leaving only the toolbar.
    var isScaffoldParentVisible by remember { mutableStateOf(true) }

    // Back presses that reach this handler close the activity directly instead of popping anything
    // inside the screen.
    BackHandler(
        enabled = true,
        onBack = {
            closeActivity()
        }
    )

    // firstInitialized keeps the week effect from loading hours until the tab effect has run once.
    // isFinished throttles swipe handling.
    var firstInitialized by remember { mutableStateOf(true) }
    var isFinished by remember { mutableStateOf(false) }

    Scaffold(
        modifier = Modifier
            .pointerInput(Unit) {
                // The callback fires for every drag event in a swipe, so only the first event is
                // acted on. After that, handling is blocked until a 500 ms timer clears
                // isFinished. A positive dragAmount (finger moving right) goes back one week, and
                // a negative one goes forward.
                detectHorizontalDragGestures { change, dragAmount ->
                    if (!isFinished) {
                        // Ignore further drags until the current swipe is handled
                        isFinished = true
                        scope.launch {
                            delay(500)
                            isFinished = false
                        }
                        scope.launch {
                            // The target is computed from the first visible day, so each swipe
                            // lands on the adjacent week in the direction of the swipe.
                            val visibleStart = state.firstVisibleWeek.days.first().date
                            if (dragAmount > 0) {
                                state.animateScrollToWeek(visibleStart.minus(1, DateTimeUnit.WEEK))
                            } else {
                                state.animateScrollToWeek(visibleStart.plus(1, DateTimeUnit.WEEK))
                            }
                        }
                    }
                }
            },
        backgroundColor = colorResource(id = R.color.feed_list_bg),
        content = { innerPadding ->

            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .fillMaxSize()
            ) {  // Main screen content

                // Each time the embedded Toolbar view is updated it is handed to the host, so the
                // host may receive the same instance more than once.
                RenderToolbar { toolbar ->
                    setToolbar(toolbar)
                }

                if (isScaffoldParentVisible) {
                    // The tab row is fed straight from ConfigurationCache, not from tabArrayList,
                    // so it shows whatever the cache holds at composition time.
                    TabLayout(selectedTabIndexState, ConfigurationCache.ScheduleTabsArraylist, mPrefs)
                    CalendarLayout(
                        state,
                        { day ->
                            coroutineScope.launch {
                                // Tapping a day loads hours for that one day, passing the same
                                // date as both start and end.
                                scheduleItemViewModel.loadVisibleHours(day.date, day.date)
                            }
                        },
                        selectedTabIndexState,
                        totalShiftHours,
                        { day ->
                            ConfigurationCache.ScheduleListArraylist.any {
                                it.start_date?.contains(day.date.toString()) == true
                            }
                        },
                        scope,
                        mPrefs
                    )

                    // Runs on first composition and on every tab change. It refreshes tabArrayList
                    // from the cache, resets ShiftStatus and reports whether tabs exist. It then
                    // loads hours for the whole visible week and finally clears firstInitialized
                    // so that later week changes trigger loads.
                    LaunchedEffect(selectedTabIndexState.intValue) {
                        tabArrayList.clear()
                        tabArrayList.addAll(ConfigurationCache.ScheduleTabsArraylist)
                        ShiftStatus = false
                        showAddOption(tabArrayList.isNotEmpty())
                        scheduleItemViewModel.loadVisibleHours(state.firstVisibleWeek.days.first().date, state.firstVisibleWeek.days.last().date)
                        firstInitialized = false
                    }

                    // Runs whenever the visible week changes through a swipe, an arrow or a header
                    // tap. While firstInitialized is still true, the initial load is left to the
                    // tab effect above, which avoids a duplicate request.
                    LaunchedEffect(state.firstVisibleWeek) {
                        if (!firstInitialized) {
                            scheduleItemViewModel.loadVisibleHours(state.firstVisibleWeek.days.first().date, state.firstVisibleWeek.days.last().date)
                        }
                    }

                    // tabArrayList is filled only inside the tab effect. The empty message
                    // therefore appears until that effect runs, and it stays if no tabs are
                    // configured.
                    if (tabArrayList.isEmpty()) {
                        ShowNoDataAvailableMessage()
                    } else {
                        // setSheetOpen both opens or closes the local bottom sheet and reports the
                        // new state upward through composeState.
                        ShowMyScheduleList(
                            activity, listState, ConfigurationCache.ScheduleTabsArraylist, selectedTabIndexState.intValue,
                            setScaffoldParentVisible = { isScaffoldParentVisible = it },
                            setSheetOpen = {
                                isSheetOpen = it
                                composeState(it)
                            }
                        )
                    }
                }
            }
        },
    )

    if (isSheetOpen) {
        // On dismissal the sheet first animates out with hide(). Only after that job completes are
        // isSheetOpen and the host state cleared, so the sheet is not removed mid-animation.
        // invokeOnCompletion also runs if the hide is cancelled.
        ModalBottomSheet(
            onDismissRequest = {
                scope.launch {
                    sheetState.hide()
                }.invokeOnCompletion {
                    isSheetOpen = false
                    composeState(false)
                }
            },
            modifier = Modifier.padding(top = 45.dp),
            sheetState = sheetState,
            containerColor = colorResource(R.color.bottomSheetBG),
        ) {
            Column()
            {
                Row (modifier = Modifier
                    .padding(
                        start = 16.dp,
                        end = 16.dp,
                        top = 0.dp,
                        bottom = 0.dp
                    )
                )
                {
                    // A weighted spacer takes all the free width, which pushes the close button to
                    // the end of the row.
                    Spacer(modifier = Modifier.weight(1f))
                    val imageCloseResId = R.drawable.ic_popup_close
                    // Close button
                    Box(
                        modifier = Modifier
                            .padding(top = 10.dp, bottom = 10.dp)
                            .align(Alignment.CenterVertically)
                            .clickable {
                                // Closes the sheet the same way as dismissal and additionally
                                // resets ShiftStatus.
                                scope.launch {
                                    sheetState.hide()
                                }.invokeOnCompletion {
                                    isSheetOpen = false
                                    ShiftStatus = false
                                    composeState(false)
                                }
                            }
                    ) {
                        Image(
                            painter = painterResource(id = imageCloseResId),
                            contentDescription = "Close Button",
                            contentScale = ContentScale.FillBounds,
                            modifier = Modifier
                                .padding(end = 4.dp)
                                .size(28.dp)
                                .align(Alignment.Center)
                        )

                    }
                }
            }
        }
    }

}

/**
 * Hosts a platform Toolbar inside Compose. The factory creates the view once, and the update block
 * passes it to setToolbar on the first layout and on any later update pass.
 */
@Composable
fun RenderToolbar(
    setToolbar: (Toolbar) -> Unit
) {
    AndroidView(
        factory = { context ->
            Toolbar(context)
        },
        update = { toolbar ->
            setToolbar(toolbar)
        }
    )
}

/**
 * Empty state shown by ShowNewSchedule when tabArrayList holds no tabs, with a centred message
 * placed 150 dp from the top.
 */
@Composable
fun ShowNoDataAvailableMessage(
) {
    Box (modifier = Modifier.fillMaxSize()){

        Column (
            modifier = Modifier
                .padding(start = 30.dp, top = 150.dp, end = 20.dp)
                .align(Alignment.TopCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Spacer(modifier = Modifier.height(8.dp))

            Text(
                text = stringResource(id = R.string.str_schedule_unable_to_load_data), modifier = Modifier
                .padding(
                    top = 1.dp,
                ),
                color = colorResource(R.color.grey_about),
                fontSize = MediumTextSize, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)

        }
    }
}

/**
 * Chooses the widget by tab count. More than two tabs use CustomScrollableTabRow with its dot
 * indicator, and two or fewer use a fixed material3 TabRow with a 4 dp bar. Both paths write the
 * clicked index into the shared state and save that tab's source under SELECTED_SCHEDULE_TAB,
 * which ShowNewSchedule reads on its next run.
 */
@Composable
fun TabLayout(
    tabIndex: MutableState<Int>,
    tabTitles: ArrayList<ScheduleTabModel>,
    mPrefs: SharedPreferences
) {
    // Tabs and TabRow
    // Show ScrollableTabRow for more than 2 tabs, else show TabRow
    if (tabTitles.size > 2) {
        CustomScrollableTabRow(tabTitles, tabIndex.value) {
            tabIndex.value = it
            // The source is looked up in ConfigurationCache by index rather than in tabTitles, so
            // this relies on both lists having the same order.
            mPrefs.edit().putString("SELECTED_SCHEDULE_TAB", ConfigurationCache.ScheduleTabsArraylist.get(it).source).apply()
        }
    } else {

        androidx.compose.material3.TabRow(
            selectedTabIndex = tabIndex.value,
            modifier = Modifier.fillMaxWidth(),
            containerColor = colorResource(R.color.theme_color_dark),
            contentColor = colorResource(R.color.header_bar_title_txt_color),
            indicator = { tabPositions ->

                if (tabPositions.isNotEmpty()) {
                    // The bar is positioned from the selected tab's measured position. The
                    // isNotEmpty check skips drawing until tab positions exist.
                    androidx.compose.material3.TabRowDefaults.Indicator(
                        Modifier.tabIndicatorOffset(tabPositions[tabIndex.value]),
                        color = colorResource(R.color.header_bar_title_txt_color),
                        height = 4.dp
                    )
                }
            },
            divider = {},
        ) {
            // Spaces are stripped from each tab name, so "My Shift" shows as "MyShift". tabName
            // must not be null here.
            tabTitles.forEachIndexed { index, tab ->
                androidx.compose.material3.Tab(
                    modifier = Modifier.background(
                        if (tabIndex.value == index)
                            colorResource(R.color.theme_color_dark)
                        else colorResource(R.color.theme_color_dark)
                    ),
                    text = {

                        val removeSpaceTab = tab.tabName!!.replace(" ", "")

                        Text(
                            text = removeSpaceTab,
                            color = colorResource(R.color.header_bar_title_txt_color),
                            fontSize = MediumTextSize,
                            fontWeight = FontWeight.Bold,
                        )
                    },
                    selected = tabIndex.value == index,
                    onClick = {
                        tabIndex.value = index
                        mPrefs.edit().putString("SELECTED_SCHEDULE_TAB", tabTitles.get(index).source).apply()
                    },
                    unselectedContentColor = colorResource(R.color.header_bar_title_txt_color),
                    selectedContentColor = colorResource(R.color.header_bar_title_txt_color),
                )
            }
        }
    }
}

/**
 * A scrollable tab row whose indicator is the dot drawn by customTabIndicatorOffset. Each tab's
 * text records its window x position into indicatorOffsetList, and the selected tab's entry is
 * passed to the modifier as its tabWidth argument.
 */
@Composable
fun CustomScrollableTabRow(
    tabs: ArrayList<ScheduleTabModel>, selectedIndex: Int, onTabClick: (Int) -> Unit
) {
    val density = LocalDensity.current
    // Holds one Dp per tab, starting at 0. Because remember has no key, the list size is fixed by
    // tabs.size at first composition.
    val indicatorOffsetList = remember { mutableStateListOf(*Array(tabs.size){0.dp}) }
    val color = colorResource(R.color.header_bar_title_txt_color)

    ScrollableTabRow(
        selectedTabIndex = selectedIndex,
        backgroundColor = colorResource(R.color.theme_color_dark),
        contentColor = color,
        edgePadding = 0.dp,
        indicator = { tabPositions ->
            TabRowDefaults.Indicator(
                modifier = Modifier.customTabIndicatorOffset(tabPositions[selectedIndex], indicatorOffsetList[selectedIndex]),
                color = colorResource(R.color.header_bar_title_txt_color),
                height = 4.dp
            )
        }
    ) {
        tabs.forEachIndexed { index, tab ->
            Tab(
                modifier = Modifier.background(
                    color = if (selectedIndex == index)
                        colorResource(R.color.theme_color_dark)
                    else colorResource(R.color.theme_color_dark)
                ),
                text = {

                    val removeSpaceTab = tab.tabName!!.replace(" ", "")

                    Text(
                        text = removeSpaceTab,
                        color = colorResource(R.color.header_bar_title_txt_color),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier
                            .onGloballyPositioned {
                                // The offset saved is the text's window x minus a correction: none
                                // for the first tab, 16 dp for the last and 8 dp otherwise. For
                                // example, a middle tab whose text sits at 200 px on a density of
                                // 2.0 stores 100 dp − 8 dp = 92 dp. TabLayout uses this row only
                                // for more than two tabs, so the first and last indices never
                                // coincide.
                                when (index) {
                                    0 -> {
                                        val coordinates = it.positionInWindow()
                                        with(density) {
                                            indicatorOffsetList[index] = coordinates.x.toDp()
                                        }
                                    }

                                    tabs.size - 1 -> {
                                        val coordinates = it.positionInWindow()
                                        with(density) {
                                            indicatorOffsetList[index] = coordinates.x.toDp() - 16.dp
                                        }
                                    }

                                    else -> {
                                        val coordinates = it.positionInWindow()
                                        with(density) {
                                            indicatorOffsetList[index] = coordinates.x.toDp() - 8.dp
                                        }
                                    }
                                }
                            }
                    )
                },
                selected = selectedIndex == index,
                onClick = { onTabClick(index) },
                unselectedContentColor = colorResource(R.color.header_bar_title_txt_color),
                selectedContentColor = colorResource(R.color.header_bar_title_txt_color),

                )
        }
    }
}

/**
 * Draws the week header (the date span plus total hours), the arrow buttons and the seven-day
 * strip. The rememberCoroutineScope parameter is the day-tap callback, which returns the Job of
 * the hours load it starts. tabIndex and totalShiftHours come from ShowNewSchedule's shared state.
 */
@Composable
fun CalendarLayout(
    state: WeekCalendarState,
    rememberCoroutineScope: (WeekDay) -> Job,
    tabIndex: MutableState<Int>,
    totalShiftHours: MutableState<String>,
    isShiftOnThisDay: (WeekDay) -> Boolean,
    scope: CoroutineScope,
    mPrefs: SharedPreferences
) {

    val firstDate = state.firstVisibleWeek.days.first().date
    val lastDate = state.firstVisibleWeek.days.last().date
    // True when the visible week already contains the first or last date of the calendar range
    val legalDateRangeContainsFirstDate = state.startDate in firstDate..lastDate
    val legalDateRangeContainsLastDate = state.endDate in firstDate..lastDate


    var hrsValueText = ""

    // The hours label appears only for the "my_shift" and "my_location_shift" sources with a
    // meaningful value. "-:-", "0:00", "0" and empty all leave it blank. For example, "7:30"
    // becomes "7:30" followed by a space and the localized hours suffix.
    if (ConfigurationCache.ScheduleTabsArraylist.size > 0 && tabIndex.value < ConfigurationCache.ScheduleTabsArraylist.size){
        val selectedTab = ConfigurationCache.ScheduleTabsArraylist[tabIndex.value]
        if (selectedTab.source == "my_shift" || selectedTab.source == "my_location_shift") {
            if (totalShiftHours.value != "-:-" && !totalShiftHours.value.equals(
                    "0:00",
                    ignoreCase = true
                ) && !totalShiftHours.value.equals("0") && totalShiftHours.value.length > 0
            ) {
                hrsValueText = totalShiftHours.value + " " + stringResource(R.string.str_hrs)
            }


        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.theme_color_dark))
    ) {
        // Tapping the header scrolls back to the week that contains today.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp)
                .clickable {
                    scope.launch {
                        state.animateScrollToWeek(LocalDate.now())
                    }
                }
        ) {
            // Indices 0 and 6 pick the first and last of the seven visible days.
            val textOneIndex = 0
            val textTwoIndex = 6
            val formattedDateOne = getFormattedDayOfMonth(getVisibleWeekDay(state, textOneIndex))
            val formattedDateTwo = getFormattedDayOfMonth(getVisibleWeekDay(state, textTwoIndex))
            val monthOne = getVisibleWeekDay(state, textOneIndex).date.month.getDisplayName(
                java.time.format.TextStyle.SHORT,
                Utility.getLocaleFromUserLanguage(Cache.userLocale)
            )

            var weekNumberDates = "$monthOne " + formattedDateOne
            // When the first day's formatted number sorts above the last one, the week crosses
            // into a new month, so the second month name is added. For example, a week running
            // from the 29th to the 4th shows both month names.
            if (formattedDateOne > formattedDateTwo) {
                // Append monthTwo and formattedDateTwo
                val monthTwo =
                    getVisibleWeekDay(state, textTwoIndex).date.month.getDisplayName(java.time.format.TextStyle.SHORT,
                        Utility.getLocaleFromUserLanguage(Cache.userLocale)
                    )
                weekNumberDates += " - $monthTwo $formattedDateTwo"
            } else {
                // Dates are from the same month, keep it simple
                weekNumberDates += " - $formattedDateTwo"
            }

            // ShowNewSchedule reads this value back with LocalDate.parse, so the three helpers'
            // output joined by hyphens must form yyyy-MM-dd.
            val dateToStoreValue = getFormattedYear(getVisibleWeekDay(state, textOneIndex)) + "-" +getFormattedMonth(getVisibleWeekDay(state, textOneIndex)) + "-" + getFormattedDayOfMonth(getVisibleWeekDay(state, textOneIndex))

            // This is written on every recomposition of the header, so the stored date follows
            // whichever week is showing.
            mPrefs.edit().putString("SCHEDULE_LAST_SELECTED_DATE", dateToStoreValue).apply()

            Text(
                text = Utility.toCamelCase("$weekNumberDates"),
                modifier = Modifier.padding(start = 10.dp)
                    .align(Alignment.CenterStart),
                color = colorResource(R.color.header_bar_icon_txt_color),
                fontSize = MediumTextSize,
                fontWeight = FontWeight.Bold
            )

            Text(
                text = hrsValueText,
                modifier = Modifier.padding(end = 10.dp)
                    .align(Alignment.CenterEnd),
                color = colorResource(R.color.header_bar_icon_txt_color),
                fontSize = MediumTextSize,
                fontWeight = FontWeight.Bold
            )

        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.theme_color_dark))
        ) {
            // The back arrow is disabled and grey once the visible week contains the range's start
            // date. The right-arrow drawable is rotated 180 degrees to point left.
            IconButton(
                onClick = {
                    scope.launch {
                        state.animateScrollToWeek(state.firstVisibleWeek.days.first().date.minus(1, DateTimeUnit.WEEK))
                    }
                },
                enabled = !legalDateRangeContainsFirstDate,
            ) {
                Icon(
                    painterResource(id = R.drawable.right_arrow),
                    tint = if (legalDateRangeContainsFirstDate) Color.Gray else Color.White,
                    contentDescription = "Arrow",
                    modifier = Modifier.graphicsLayer { rotationZ = 180f }
                )
            }

            // The weight gives the week strip all the width left between the two arrow buttons.
            Box(modifier = Modifier.weight(1f)) {
                WeekCalendar(
                    modifier = Modifier
                        .background(colorResource(R.color.theme_color_dark)),
                    state = state,
                    dayContent = { day ->
                        Day(
                            day = day,
                            isShiftOnThisDay = isShiftOnThisDay,
                            onClick = { selectedDate ->
                                rememberCoroutineScope.invoke(selectedDate)
                            },
                        )
                    },
                )
            }
            // Mirrors the back arrow: it moves forward one week and is disabled once the visible
            // week contains the range's end date.
            IconButton(
                onClick = {
                    scope.launch {
                        state.animateScrollToWeek(state.firstVisibleWeek.days.first().date.plus(1, DateTimeUnit.WEEK))
                    }
                },
                enabled = !legalDateRangeContainsLastDate,

                ) {
                Icon(
                    painterResource(id = R.drawable.right_arrow),
                    tint = if (legalDateRangeContainsLastDate) Color.Gray else Color.White,
                    contentDescription = "Arrow"
                )
            }
        }
    }


}

/**
 * One calendar cell: the first letter of the localized short weekday name, then a square box
 * holding the day number. Days with a shift get a filled circle in the unread-count color, and a
 * tap passes the WeekDay to onClick.
 */
@Composable
fun  Day(
    day: WeekDay,
    isShiftOnThisDay: (WeekDay) -> Boolean,
    onClick: (WeekDay) -> Unit,
) {

    Column(
        modifier = Modifier
            .padding(bottom = 5.dp)
            .clickable(
                onClick = { onClick(day) }
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // substring(0, 1) keeps only the first character of the localized short name, which is
        // then uppercased.
        Text(
            text = day.date.dayOfWeek.getDisplayName(
                java.time.format.TextStyle.SHORT,
                Utility.getLocaleFromUserLanguage(Cache.userLocale)
            ).substring(0, 1).uppercase(),
            color = colorResource(R.color.header_bar_icon_txt_color),
            fontSize = MediumTextSize,
        )

        val modifier = Modifier.padding(4.dp)
        // The circle background and border are added only when isShiftOnThisDay is true for this
        // day. Otherwise the cell keeps just the 4 dp padding.
        val dayModifier = if (isShiftOnThisDay(day)) {
            modifier
                .background(
                    color = colorResource(R.color.unreadCountColor),
                    shape = CircleShape
                )
                .border(1.dp, colorResource(R.color.unreadCountColor), CircleShape)
        } else {
            modifier
        }

        Box(
            modifier = dayModifier
                .aspectRatio(1f) // This is important for square-sizing!
                .fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {

            val currentDate = LocalDate.now()
            DayView(day.date.dayOfMonth.toString(), day.date.dayOfYear == currentDate.dayOfYear, isShiftOnThisDay(day))

        }

    }

}

/**
 * Draws the day number centred and a dot below it only on today. Text colors switch to the
 * unread-count text color on shift days so that they contrast with the filled circle Day draws
 * behind them.
 */
@Composable
fun DayView(day : String, isToday: Boolean, shiftOnThisDay : Boolean) {
    // Constraint Layout content
    ConstraintLayout(
        modifier = Modifier.padding(4.dp)
    ) {
        // Creates references for the two composables
        // in the ConstraintLayout's body
        val (headerText, dotView) = createRefs()


        val textColor = if(shiftOnThisDay)
            colorResource(R.color.unread_count_text_color)
        else
            colorResource(R.color.header_bar_icon_txt_color)

        Text(
            text = day,
            color = textColor,
            textAlign = TextAlign.Center,
            fontSize = 16.sp,
            modifier = Modifier.constrainAs(headerText) {
                centerTo(parent)
            })


        // Dot below the day number, shown only for today
        Text(if (isToday) "•" else "", modifier = Modifier.constrainAs(dotView) {

            // The dot sits directly under the number and is centred horizontally, so it adds
            // height below the number.
            top.linkTo(headerText.bottom)
            // anchor - bottom of headerText
            centerHorizontallyTo(parent)
            // centered to the parent horizontally
        }, fontSize = SmallTextSize, color = if(shiftOnThisDay) colorResource(R.color.unread_count_text_color) else colorResource(R.color.header_bar_icon_txt_color))
    }
}

/**
 * Maps the configured uppercase weekday name to a DayOfWeek. Any other value, including lowercase
 * text, falls back to Monday.
 */
fun getFirstDayOfWeek(): DayOfWeek {
    val calendarFirstDayOfWeek = ConfigurationCache.CalenderFirstDay
    when(calendarFirstDayOfWeek){
        "SUNDAY" -> {
            return DayOfWeek.SUNDAY
        }
        "MONDAY" -> {
            return DayOfWeek.MONDAY
        }
        "SATURDAY"->{
            return DayOfWeek.SATURDAY
        }
        "WEDNESDAY"->{
            return DayOfWeek.WEDNESDAY
        }
        "THURSDAY"->{
            return DayOfWeek.THURSDAY
        }
        "TUESDAY"->{
            return DayOfWeek.TUESDAY
        }
        "FRIDAY"->{
            return DayOfWeek.FRIDAY
        }
        else ->{
            return DayOfWeek.MONDAY
        }
    }
}

/** The configured first day of the week, as the task date filters read it. */
val firstDayOfWeek: DayOfWeek
    /**
     * The getter calls getFirstDayOfWeek on every read, so it reflects the configuration at that
     * moment. JvmName gives JVM callers a getter named configuredFirstDayOfWeek.
     */
    @JvmName("configuredFirstDayOfWeek") get() = getFirstDayOfWeek()

// Walks back day by day until the given day of week is reached
fun LocalDate.previousOrSame(targetDayOfWeek: DayOfWeek): LocalDate {
    var date = this
    // Among seven consecutive days exactly one has the target weekday, so this loops at most six
    // times. The receiver itself is returned when it already falls on that day. For example, a
    // Thursday with a Monday target steps back three days.
    while (date.dayOfWeek != targetDayOfWeek) {
        date = date.minusDays(1)
    }
    return date
}

// Extension function to create a custom modifier for tab indicator
fun Modifier.customTabIndicatorOffset(
    currentTabPosition: TabPosition,
    tabWidth: Dp
): Modifier = composed(
    inspectorInfo = debugInspectorInfo {
        name = "customTabIndicatorOffset"
        value = currentTabPosition
    }
) {
    // Calculates the offset from the left edge to center and place indicator
    val indicatorWidth = currentTabPosition.width - tabWidth
    val indicatorOffset = currentTabPosition.left + indicatorWidth / 2
    val currentTabWidth = tabWidth

    // Animates changes to indicator offset and width
    val indicatorOffsetAnimatable = remember { Animatable(0f) }
    val indicatorWidthAnimatable = remember { Animatable(0f) }

    // Launches coroutine based on offset change to animate indicator movement
    LaunchedEffect(indicatorOffset, currentTabWidth) {
        launch {
            indicatorOffsetAnimatable.animateTo(
                targetValue = indicatorOffset.value,
                animationSpec = tween(250, easing = FastOutSlowInEasing)
            )
        }
        launch {
            indicatorWidthAnimatable.animateTo(
                targetValue = currentTabWidth.value,
                animationSpec = tween(250, easing = FastOutSlowInEasing)
            )
        }
    }

    // Applies custom drawing behavior to the modifier
    drawWithContent {
        drawContent()
        // Instead of a bar, a circle is drawn over the content using the raw animated floats. Its
        // radius is the tabWidth value divided by 100, and its centre is shifted right from the
        // element's centre by a quarter of the offset value. For example, an offset of 114 shifts
        // it by 28.5 px, and a tabWidth of 92 gives a radius of 0.92 px.
        drawCircle(
            color = Color(0xffffffff),
            radius = indicatorWidthAnimatable.value / 100,
            center = Offset(
                center.x + indicatorOffsetAnimatable.value / 4,
                center.y
            )
        )

    }
}

/**
 * Renders ShowScheduleDayRectangle with a fixed MyScheduleModel built inline.
 */
@Composable
fun ItemsRectangle() {
    ShowScheduleDayRectangle(
        MyScheduleModel("Keeper", "Regular", 30, 123456789, "5.00", "Mumbai", "8.30", 180, "23234")
    )
}

/**
 * Shows a cell for a day that is both today and a shift day, so the filled-shift colors and the
 * dot appear together.
 */
@Preview
@Composable
fun DayPreview() {
    DayView("12", true, true)
}
