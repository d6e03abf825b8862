/*
 * Composes the schedule screen from its parts: a home-style colour theme handed down through a
 * composition local, a title bar that redraws the hidden toolbar's actions, a scrolling tab row
 * built from the configured schedule tabs, and one content composable per tab source. The screens
 * for the user's shifts, the location's shifts and availability each remember their own week
 * calendar state, a total-hours text and a list of date strings. These are passed to
 * CalendarLayout, which uses the list to test each day, and to the list composable beneath it.
 * MyScheduleScreen follows the primary view model: a route handed back by a launched screen goes
 * to onRoute, and a bumped screen version goes to MySchedule. The error and message layouts both
 * offer a retry action.
 */
package com.ms.engage.ui.schedule

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.kizitonwose.calendar.compose.weekcalendar.rememberWeekCalendarState
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.schedule.viewmodel.AvailabilityViewModel
import com.ms.engage.ui.schedule.viewmodel.MyStoreScheduleViewModel
import com.ms.engage.ui.schedule.viewmodel.ScheduleItemViewModel
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.widget.MAToolBar
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import com.kizitonwose.calendar.core.minusMonths
import com.kizitonwose.calendar.core.now
import com.kizitonwose.calendar.core.plusMonths

/** The colours of the home-style screens. */
class NewHomeColors(val homeBackground: Color, val headerText: Color, val selectedTab: Color, val tabText: Color)

/**
 * The default is null, so NewHomeTheme.colors can tell that no NewHomeTheme is above it and build
 * the colours itself.
 */
private val LocalNewHomeColors = staticCompositionLocalOf<NewHomeColors?> { null }

/** Gives its content the home-style colours, read through [NewHomeTheme.colors]. */
@Composable
fun NewHomeTheme(content: @Composable () -> Unit) {
    // These are built from resources on every composition. They are the same four resources as the
    // fallback in NewHomeTheme.colors, so a change here must be made there too.
    val colors = NewHomeColors(
        homeBackground = colorResource(R.color.feed_list_bg),
        headerText = colorResource(R.color.black_dark),
        selectedTab = colorResource(R.color.theme_color),
        tabText = colorResource(R.color.grey_about)
    )
    // Only composables inside content see these colours. Anything outside gets the fallback built
    // from the same resources.
    CompositionLocalProvider(LocalNewHomeColors provides colors, content = content)
}

/**
 * Callers always get colours and never null: the provided ones inside a NewHomeTheme, or the same
 * resources read again outside one.
 */
object NewHomeTheme {
    val colors: NewHomeColors
        /**
         * The getter is composable because it reads a composition local and colorResource, so it
         * can only be called during composition.
         */
        @Composable
        get() = LocalNewHomeColors.current ?: NewHomeColors(
            homeBackground = colorResource(R.color.feed_list_bg),
            headerText = colorResource(R.color.black_dark),
            selectedTab = colorResource(R.color.theme_color),
            tabText = colorResource(R.color.grey_about)
        )
}

/**
 * The screen's title bar: the header, with a search action that opens the toolbar's search when
 * [isSearchIconVisible], and the toolbar's back action when [isBackEnabled].
 */
@Composable
fun DashboardActionTopBar(
    maToolBar: MAToolBar,
    isBackEnabled: Boolean,
    header: String,
    isComposeVisible: Boolean,
    isSearchPageVisible: Boolean,
    isSearchIconVisible: Boolean
) {
    // The header takes all width left over through weight(1f), which pushes the back button to the
    // start and the actions to the end of this 56 dp row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (isBackEnabled) {
            // The context is read during composition so the click lambda can reach the activity's
            // back dispatcher.
            val context = androidx.compose.ui.platform.LocalContext.current
            // The safe cast gives null when the context is not itself a ComponentActivity, and the
            // tap then does nothing.
            TextButton(onClick = { (context as? ComponentActivity)?.onBackPressedDispatcher?.onBackPressed() }) {
                // The arrow is a string resource drawn as text in the header colour.
                Text(text = androidx.compose.ui.res.stringResource(R.string.fa_arrow_left), color = NewHomeTheme.colors.headerText)
            }
        }
        Text(
            text = header,
            modifier = Modifier.weight(1f),
            color = NewHomeTheme.colors.headerText,
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold
        )
        // The search action is hidden while the search page is already showing, so it cannot be
        // opened twice.
        if (isSearchIconVisible && !isSearchPageVisible) {
            TextButton(onClick = { maToolBar.showSearchView() }) {
                Text(text = androidx.compose.ui.res.stringResource(R.string.far_fa_search), color = NewHomeTheme.colors.headerText)
            }
        }
        // The toolbar's own actions (the tab's add and sort, chat, notifications), as the toolbar
        // holding them is hidden; each is named by its tag's resource for a reader of the screen.
        for (action in maToolBar.actionViews) {
            // Only TextView actions are mirrored, because their text and typeface are copied. Any
            // other view is skipped.
            val button = action as? android.widget.TextView ?: continue
            // An Int tag is taken as a resource id and its entry name becomes the description. A
            // non-Int tag, or an id whose lookup throws, gives an empty description.
            val name = (button.tag as? Int)?.let { runCatching { button.resources.getResourceEntryName(it) }.getOrNull() } ?: ""
            // The tap is forwarded to the real view, so the toolbar's own click listener does the
            // work.
            TextButton(onClick = { button.performClick() }, modifier = Modifier.semantics { contentDescription = name }) {
                // The view's typeface is copied so its text draws here in the same font as in the
                // toolbar.
                Text(text = button.text.toString(), fontFamily = FontFamily(button.typeface), color = NewHomeTheme.colors.headerText)
            }
        }
    }
}

/** One item of the bottom navigation: the data source it opens and its label. */
data class BottomNavAction(val source: String, val label: String)

/** The configured schedule tabs as bottom-navigation items, in their configured order. */
fun getBottomNavItems(): List<BottomNavAction> =
    ConfigurationCache.ScheduleTabsArraylist.map { BottomNavAction(it.source, it.label) }

/** One tab of [ScreenTabs]: its title, the source it stands for and what a tap on it does. */
class ScreenTabItem(val title: String, val source: String, val onClick: () -> Unit)

/**
 * The tabs for the given items. A known source is titled with the screen's own label for it, the
 * label the tap handler is matched against; any other keeps its configured label.
 */
fun getTabItemList(
    activity: ComponentActivity,
    items: List<BottomNavAction>,
    onSelected: (String) -> Unit
): List<ScreenTabItem> = items.map { item ->
    val title = when (item.source) {
        "my_attendance" -> activity.getString(R.string.myAttendanceHeader)
        "my_team_attendance" -> activity.getString(R.string.teamAttendanceHeader)
        // A known source gets the screen's string resource as its title; any other source falls
        // through to its configured label.
        AppConstants.MY_SCHEDULE -> activity.getString(R.string.scheduleHeader)
        "my_location_shift" -> activity.getString(R.string.my_location_shift)
        AppConstants.MY_AVAILABILTY -> activity.getString(R.string.availability)
        AppConstants.OPEN_SHIFT -> activity.getString(R.string.open_shift_header)
        else -> item.label
    }
    /**
     * The handler is given the title, not the source. For example, a "my_attendance" tab reports
     * the myAttendanceHeader text, so two tabs with the same title cannot be told apart.
     */
    ScreenTabItem(title, item.source) { onSelected(title) }
}

/**
 * A scrolling row of tabs; the saved tab starts selected and a tap selects the tapped one. Each
 * tab is at least a quarter of [width] wide.
 */
@Composable
fun ScreenTabs(width: Dp, height: Dp, tabs: List<ScreenTabItem>, density: Float) {
    val context = androidx.compose.ui.platform.LocalContext.current
    // The saved source is read from preferences once, when this is first composed. Taps here do
    // not write it back.
    val savedSource = remember { PulsePreferencesUtility.get(context).getString("SELECTED_SCHEDULE_TAB", "") }
    // Keyed on the tab count, the selection is worked out again only when the count changes. A
    // saved source that matches no tab gives -1, which is raised to 0, so the first tab is
    // selected.
    val selected = remember(tabs.size) {
        mutableIntStateOf(tabs.indexOfFirst { it.source == savedSource }.coerceAtLeast(0))
    }
    // The row is half the height passed in and scrolls sideways once the tabs together are wider
    // than the screen.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(height / 2)
            .horizontalScroll(rememberScrollState()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        tabs.forEachIndexed { index, tab ->
            val isSelected = index == selected.intValue
            // For example, with a width of 400 dp, two tabs are 200 dp each. Six tabs are max(100,
            // 66.7) = 100 dp each, 600 dp in all, so the row scrolls.
            Box(
                modifier = Modifier
                    .width(if (tabs.isEmpty()) width else maxOf(width / 4, width / tabs.size))
                    .clickable {
                        // The highlight moves here, locally, before the tab's own handler runs
                        // with the tab's title.
                        selected.intValue = index
                        tab.onClick()
                    }
                    .padding(vertical = 4.dp),
                contentAlignment = Alignment.Center
            ) {
                // The selected tab is drawn bold in the theme's selected colour; the others are
                // drawn in the tab text colour.
                Text(
                    text = tab.title,
                    color = if (isSelected) NewHomeTheme.colors.selectedTab else NewHomeTheme.colors.tabText,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                    fontSize = 14.sp,
                    maxLines = 1,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/** The week calendar the schedule tabs share, from eight months back to eight months ahead. */
@Composable
private fun rememberScheduleWeekState(): WeekCalendarState {
    // Today is read on every composition, but the remembered state keeps the range it was first
    // created with.
    val today = LocalDate.now()
    // Each screen that calls this gets its own calendar state, so the week shown is not shared
    // between tabs.
    return rememberWeekCalendarState(
        startDate = today.minusMonths(8),
        endDate = today.plusMonths(8),
        firstVisibleWeekDate = today,
        firstDayOfWeek = getFirstDayOfWeek()
    )
}

/** The place of a source among the configured tabs, or 0 when it isn't one. */
private fun tabIndexOf(source: String): Int =
    ConfigurationCache.ScheduleTabsArraylist.indexOfFirst { it.source == source }.coerceAtLeast(0)

/** A shift's details in a bottom sheet, shown while [show] is set. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ShiftDetailsSheet(show: MutableState<Boolean>, isOtherUser: Boolean, itemViewModel: ScheduleItemViewModel) {
    // This scope ends when the sheet leaves composition, which cancels any close launched from it.
    val scope = rememberCoroutineScope()
    if (show.value) {
        // Dismissing by swipe or by tapping outside clears show, which removes the sheet on the
        // next composition.
        ModalBottomSheet(onDismissRequest = { show.value = false }) {
            // The details close themselves by clearing the same show flag that dismissal clears.
            ScheduleItemDetailsUI({ scope.launch { show.value = false } }, scope, isOtherUser, itemViewModel)
        }
    }
}

/** The signed-in user's shifts for the visible week, with the week calendar above them. */
@Composable
fun MyScheduleScreen(
    primaryViewModel: ScheduleScreenPrimaryViewModel,
    activity: ScheduleActivity,
    screenName: String,
    firstResultLauncher: ActivityResultLauncher<Intent>,
    secondResultLauncher: ActivityResultLauncher<Intent>,
    onRoute: (String?, Boolean) -> Unit
) {
    val context = androidx.compose.ui.platform.LocalContext.current
    val calendarState = rememberScheduleWeekState()
    // viewModel() without a key gives one instance per ViewModelStoreOwner. Every screen here that
    // asks for one within the same owner therefore shares it.
    val itemViewModel: ScheduleItemViewModel = viewModel()
    // "-:-" is the text shown for total hours until a value is written into this state.
    val totalShiftHours = remember { mutableStateOf("-:-") }
    // Entries are matched against LocalDate.toString(), the ISO form such as 2024-03-05, so
    // anything added must use that form.
    val shiftDates = remember { mutableStateListOf<String>() }
    // This is the position of the schedule tab among the configured tabs, or 0 when it is not
    // configured.
    val tabIndex = remember { mutableStateOf(tabIndexOf(AppConstants.MY_SCHEDULE)) }
    val showDetails = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // initializeScreenWithUpdatedState bumps this value, and the new value is passed to
    // MySchedule, which makes it load again.
    val version = primaryViewModel.screenVersion.collectAsState().value
    val route = primaryViewModel.route.collectAsState().value
    // A route handed back by a launched screen is passed on; an availability route also says the
    // submitted availability is to be shown.
    LaunchedEffect(route) {
        // The effect is keyed on route, so the same route returned twice in a row fires only once,
        // unless it was cleared to null in between.
        if (route != null) onRoute(route, route == AppConstants.MY_AVAILABILTY)
    }
    Column(modifier = Modifier.fillMaxSize()) {
        // The day callback loads hours for a range that starts and ends on the tapped day.
        CalendarLayout(
            calendarState,
            { day -> scope.launch { itemViewModel.loadVisibleHours(day.date, day.date) } },
            tabIndex,
            totalShiftHours,
            { day -> shiftDates.contains(day.date.toString()) },
            scope,
            PulsePreferencesUtility.get(context)
        )
        // Opening a shift only sets showDetails, which ShiftDetailsSheet below watches.
        MySchedule(
            { showDetails.value = true },
            PaddingValues(0.dp),
            itemViewModel,
            version,
            calendarState,
            totalShiftHours,
            shiftDates,
            rememberLazyListState()
        )
    }
    // false marks these as the user's own shifts.
    ShiftDetailsSheet(showDetails, false, itemViewModel)
}

/** The shifts of everyone at the user's location for the visible week. */
@Composable
fun MyStoreScreen(
    activity: ComponentActivity,
    hasAttendanceTab: Boolean,
    isServerVersion17_2: Boolean,
    screenName: String,
    finish: () -> Unit,
    hideComposeBtn: () -> Unit,
    showComposeBtn: () -> Unit,
    firstResultLauncher: ActivityResultLauncher<Intent>,
    secondResultLauncher: ActivityResultLauncher<Intent>,
    myStoreViewModel: MyStoreScheduleViewModel
) {
    val context = androidx.compose.ui.platform.LocalContext.current
    val calendarState = rememberScheduleWeekState()
    val itemViewModel: ScheduleItemViewModel = viewModel()
    val totalShiftHours = remember { mutableStateOf("-:-") }
    val shiftDates = remember { mutableStateListOf<String>() }
    val tabIndex = remember { mutableStateOf(tabIndexOf("my_location_shift")) }
    val showDetails = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // This is assigned on every composition, so the view model always holds this screen's current
    // week state.
    myStoreViewModel.calendarState = calendarState
    Column(modifier = Modifier.fillMaxSize()) {
        // The calendar and the list share calendarState and shiftDates, so the days marked in the
        // calendar come from the same list the shifts use.
        CalendarLayout(
            calendarState,
            { day -> scope.launch { itemViewModel.loadVisibleHours(day.date, day.date) } },
            tabIndex,
            totalShiftHours,
            { day -> shiftDates.contains(day.date.toString()) },
            scope,
            PulsePreferencesUtility.get(context)
        )
        MyStoreSchedule(
            { scope.launch { showDetails.value = true } },
            scope,
            PaddingValues(0.dp),
            itemViewModel,
            tabIndex.value,
            calendarState,
            shiftDates,
            rememberLazyListState(),
            totalShiftHours
        )
    }
    // true marks these as shifts of other users at the location.
    ShiftDetailsSheet(showDetails, true, itemViewModel)
}

/** The availability of the user's team for the visible week. */
@Composable
fun AvailabilityScreen(
    maToolBar: MAToolBar,
    felixId: String,
    isServerVersion17_2: Boolean,
    screenName: String,
    availabilityViewModel: AvailabilityViewModel,
    finish: () -> Unit,
    hideComposeBtn: () -> Unit,
    showComposeBtn: () -> Unit,
    firstResultLauncher: ActivityResultLauncher<Intent>,
    secondResultLauncher: ActivityResultLauncher<Intent>
) {
    val context = androidx.compose.ui.platform.LocalContext.current
    val calendarState = rememberScheduleWeekState()
    val totalShiftHours = remember { mutableStateOf("-:-") }
    val days = remember { mutableStateListOf<String>() }
    val tabIndex = remember { mutableStateOf(tabIndexOf(AppConstants.MY_AVAILABILTY)) }
    val scope = rememberCoroutineScope()
    // As on the location screen, the view model is given this screen's week state on every
    // composition.
    availabilityViewModel.calendarState = calendarState
    Column(modifier = Modifier.fillMaxSize()) {
        CalendarLayout(
            calendarState,
            { scope.launch { availabilityViewModel.refreshList(true, felixId) } },
            tabIndex,
            totalShiftHours,
            { day -> days.contains(day.date.toString()) },
            scope,
            PulsePreferencesUtility.get(context)
        )
        // Availability has no details sheet and no item view model, unlike the shift screens.
        Availability(PaddingValues(0.dp), tabIndex.value, calendarState, days, rememberLazyListState())
    }
}

/** Open shifts: no source of them is configured here, so the screen says there is no data. */
@Composable
fun OpenShiftScreen(
    activity: ComponentActivity?,
    hasAttendanceTab: Boolean,
    isServerVersion17_2: Boolean,
    screenName: String,
    finish: () -> Unit,
    hideComposeBtn: () -> Unit,
    showComposeBtn: () -> Unit,
    firstResultLauncher: ActivityResultLauncher<Intent>,
    secondResultLauncher: ActivityResultLauncher<Intent>
) {
    // None of the parameters are read; the screen only shows the no-data message.
    ShowNoDataAvailableMessage()
}

/** The error message with a retry action, which clears the message before retrying. */
@Composable
fun ErrorScreen(errorMessage: MutableState<String?>, onRetry: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = errorMessage.value ?: "",
            color = colorResource(R.color.grey_about),
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
        // The message is cleared before onRetry, so the old text disappears at once, and any error
        // the retry sets is shown in its place.
        TextButton(onClick = {
            errorMessage.value = null
            onRetry()
        }) {
            Text(text = androidx.compose.ui.res.stringResource(R.string.str_retry), color = colorResource(R.color.theme_color))
        }
    }
}

/** The attendance tabs: the user's own attendance, or the team's. */
class Attendance {
    @Composable
    fun ScreenContent(
        activity: ComponentActivity,
        screenName: String,
        sourceName: String,
        isServerVersion17_2: Boolean,
        finish: () -> Unit,
        hideComposeBtn: () -> Unit,
        showComposeBtn: () -> Unit,
        firstResultLauncher: ActivityResultLauncher<Intent>,
        secondResultLauncher: ActivityResultLauncher<Intent>
    ) {
        // Any source other than "my_team_attendance" shows the user's own attendance.
        if (sourceName == "my_team_attendance") {
            // activity must be a BaseActivity, or the cast throws.
            MyTeamAttendance(activity as BaseActivity, PaddingValues(0.dp), 0)
        } else {
            MyAttendance(activity as BaseActivity, PaddingValues(0.dp), 0)
        }
    }
}

/**
 * The content of the selected schedule tab: attendance, the user's shifts, the location's shifts
 * or availability. Opening a shift's details asks for the sheet through [setSheetOpen]; the tab
 * row and calendar stay visible through [setScaffoldParentVisible] while a list is shown.
 */
@Composable
fun ShowMyScheduleList(
    activity: ScheduleActivity,
    listState: androidx.compose.foundation.lazy.LazyListState,
    tabs: ArrayList<ScheduleTabModel>,
    selectedIndex: Int,
    setScaffoldParentVisible: (Boolean) -> Unit,
    setSheetOpen: (Boolean) -> Unit
) {
    // An index outside the tabs gives an empty source, which falls through to the no-data message.
    val source = tabs.getOrNull(selectedIndex)?.source ?: ""
    val calendarState = rememberScheduleWeekState()
    val itemViewModel: ScheduleItemViewModel = viewModel()
    val totalShiftHours = remember { mutableStateOf("-:-") }
    val days = remember { mutableStateListOf<String>() }
    val scope = rememberCoroutineScope()
    // Keyed on source, this shows the tab row and calendar again each time a different tab's
    // content is chosen.
    LaunchedEffect(source) { setScaffoldParentVisible(true) }
    when (source) {
        "my_attendance" -> MyAttendance(activity, PaddingValues(0.dp), selectedIndex)
        "my_team_attendance" -> MyTeamAttendance(activity, PaddingValues(0.dp), selectedIndex)
        // Opening a shift here asks the parent to open its sheet instead of showing a local one.
        AppConstants.MY_SCHEDULE -> MySchedule(
            { setSheetOpen(true) }, PaddingValues(0.dp), itemViewModel, selectedIndex,
            calendarState, totalShiftHours, days, listState
        )
        "my_location_shift" -> MyStoreSchedule(
            { scope.launch { setSheetOpen(true) } }, scope, PaddingValues(0.dp), itemViewModel, selectedIndex,
            calendarState, days, listState, totalShiftHours
        )
        // Availability gets the shared date list and week state but no sheet callback.
        AppConstants.MY_AVAILABILTY -> Availability(PaddingValues(0.dp), selectedIndex, calendarState, days, listState)
        else -> ShowNoDataAvailableMessage()
    }
}

/** A message with a retry action under it. */
@Composable
fun MessageLayout(errorMessage: String, onRetry: () -> Unit) {
    // Unlike ErrorScreen, the message sits 150 dp from the top instead of centred, and it takes
    // only the width it needs.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 150.dp, start = 20.dp, end = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = errorMessage,
            color = colorResource(R.color.grey_about),
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
        // The retry is passed on as it is: the message is not cleared first, unlike in
        // ErrorScreen.
        TextButton(onClick = onRetry) {
            Text(text = androidx.compose.ui.res.stringResource(R.string.str_retry), color = colorResource(R.color.theme_color))
        }
    }
}
