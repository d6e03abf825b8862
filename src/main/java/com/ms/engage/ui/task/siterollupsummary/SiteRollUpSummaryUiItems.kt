/*
 * Builds the Compose screens for the site task roll-up summary. A navigation host starts at the
 * country, region, division or area level, chosen from the site type, and each level screen loads
 * its data through its own view model. Each screen then shows a parent card, a list of child site
 * cards, and optional time-filter and site-user dialogs. The screens keep the filter, its label
 * and the dialog flags in saveable state, and reload on first composition, on pull-to-refresh and
 * when a new time filter is applied. Each of the four collected ui states becomes an empty, error,
 * progress or list view. The label from fetchFilterText carries its date range after a '#', which
 * extractDateRange cuts out for the user dialog; ParentSiteView and MultipleParents switch between
 * several parents through the country view model's selectedParentId.
 */
package com.ms.engage.ui.task.siterollupsummary

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import androidx.activity.compose.BackHandler
import androidx.annotation.RequiresApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.util.fastForEach
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.ms.engage.Cache.TaskCache
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.schedule.firstDayOfWeek
import com.ms.engage.ui.task.Chip
import com.ms.engage.ui.task.EmptyView
import com.ms.engage.ui.task.ShowSiteRollupUserDialog
import com.ms.engage.ui.task.ShowTaskTimeFilter
import com.ms.engage.ui.task.TaskCompletionBox
import com.ms.engage.ui.task.viewmodel.SiteRollupUsersViewModel
import com.ms.engage.utils.Constants
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.toMangoDateFormat
import com.ms.engage.widget.FontAwesomeText
import com.ms.engage.widget.MAToolBar
import kotlinx.coroutines.launch
import org.json.JSONArray
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import java.util.Date
import java.util.Locale

/**
 * Holds the roll-up composables and helpers as members of a single object with no fields of its
 * own. All screen state lives in view models and in remembered values inside each composable.
 */
object SiteRollUpSummaryUiItems {

    // Returns the date part of a filter text ("Label #start - end") wrapped in brackets
    private fun extractDateRange(filterText: String): String {
        val parts = filterText.split("#")
        // Take a label built by fetchFilterText, such as "Last Week #a - b". The split yields
        // "Last Week " and "a - b", and the second part is returned as "(a - b)". The space before
        // the '#' stays with the first part, so the bracketed range starts directly with the start
        // date.
        return if (parts.isNotEmpty()) "(${parts[1]})" else ""
    }

    /**
     * Builds the header label for a due-date filter as "<localized name> #<start> - <end>". Only
     * CUSTOM_DATE_RANGE reads startDate and endDate; every other branch computes its range from
     * today in the zone returned by TimeUtility.getTimeZoneObject(). The '#' is the marker that
     * extractDateRange splits on, so any new branch has to keep it.
     */
    fun fetchFilterText(
        dueDateFilter: String,
        context: Context,
        startDate: Date,
        endDate: Date
    ): String {
        // Upper-casing with Locale.ROOT lets "last_week" and "LAST_WEEK" match the same branch,
        // and avoids locale-specific case rules changing the key.
        return when (dueDateFilter.uppercase(Locale.ROOT)) {
            "LAST_MONTH" -> {
                // Steps back one month first and then snaps to the first and last day. For any day
                // in a month the range covers the whole previous month, whatever its length,
                // because the adjusters override the clamped day-of-month that minusMonths may
                // produce.
                val firstDayOfLastMonth = LocalDate
                    .now(TimeUtility.getTimeZoneObject().toZoneId())
                    .minusMonths(1)
                    .with(TemporalAdjusters.firstDayOfMonth()) // first day of last month

                val lastDayOfLastMonth = LocalDate
                    .now(TimeUtility.getTimeZoneObject().toZoneId())
                    .minusMonths(1)
                    .with(TemporalAdjusters.lastDayOfMonth()) // last day of last month
                "${context.getString(R.string.str_last_month)} #${firstDayOfLastMonth.toMangoDateFormat()} - ${
                    lastDayOfLastMonth.toMangoDateFormat()
                }"
            }

            "LAST_WEEK" -> {
                // Moves back seven days and then snaps back to the configured first day of the
                // week. For example, with firstDayOfWeek as MONDAY and today a Wednesday, the date
                // a week earlier is also a Wednesday, and previousOrSame gives the Monday two days
                // before it.
                val mondayOfLastWeek = LocalDate
                    .now(TimeUtility.getTimeZoneObject().toZoneId())
                    .minusWeeks(1)
                    .with(TemporalAdjusters.previousOrSame(firstDayOfWeek)) // first day of last week

                // firstDayOfWeek.minus(1) wraps around the week, so MONDAY gives SUNDAY.
                // nextOrSame then finds the last day of that same week: from last week's Wednesday
                // it lands on the Sunday four days later, which closes a seven-day range with the
                // start above.
                val sundayOfLastWeek = LocalDate
                    .now(TimeUtility.getTimeZoneObject().toZoneId())
                    .minusWeeks(1)
                    .with(TemporalAdjusters.nextOrSame(firstDayOfWeek.minus(1))) // last day of last week
                "${context.getString(R.string.str_last_week)} #${mondayOfLastWeek.toMangoDateFormat()} - ${
                    sundayOfLastWeek.toMangoDateFormat()
                }"
            }

            "THIS_WEEK" -> {
                // Same week arithmetic as the last-week branch but without the seven-day shift.
                // Today's week runs from the nearest first day of the week at or before today to
                // the matching last day at or after it. If today is the first day of the week,
                // previousOrSame returns today itself.
                val mondayOfWeek = LocalDate
                    .now(TimeUtility.getTimeZoneObject().toZoneId())
                    .with(TemporalAdjusters.previousOrSame(firstDayOfWeek)) // first day of current week

                val sundayOfWeek = LocalDate
                    .now(TimeUtility.getTimeZoneObject().toZoneId())
                    .with(TemporalAdjusters.nextOrSame(firstDayOfWeek.minus(1))) // last day of current week
                "${context.getString(R.string.str_this_week)} #${mondayOfWeek.toMangoDateFormat()} - ${
                    sundayOfWeek.toMangoDateFormat()
                } "
            }

            "THIS_MONTH" -> {
                // Snaps today to the first and last day of the current month, so the range always
                // covers the full month, including days still ahead.
                val firstDayOfCurrentMonth = LocalDate
                    .now(TimeUtility.getTimeZoneObject().toZoneId())
                    .with(TemporalAdjusters.firstDayOfMonth()) // first day of current month

                val lastDayOfCurrentMonth = LocalDate
                    .now(TimeUtility.getTimeZoneObject().toZoneId())
                    .with(TemporalAdjusters.lastDayOfMonth()) // last day of current month
                "${context.getString(R.string.str_this_month)} #${firstDayOfCurrentMonth.toMangoDateFormat()} - ${
                    lastDayOfCurrentMonth.toMangoDateFormat()
                }"
            }

            "CUSTOM_DATE_RANGE" -> {
                // Formats the two supplied instants with TimeUtility.formatDateOnlyToString. The
                // callers pass Date() for both on first composition, so a saved custom filter
                // starts with today as both ends until the filter dialog supplies real bounds.
                context.getString(R.string.str_custom_rang) + " " + "#" + TimeUtility.formatDateOnlyToString(
                    startDate.time
                ) + " - " + TimeUtility.formatDateOnlyToString(
                    endDate.time
                )
            }

            else -> {
                // Any unrecognised or empty filter key falls back to the last-week label with the
                // same arithmetic as LAST_WEEK. The header therefore always shows some dated
                // range.
                val mondayOfLastWeek = LocalDate
                    .now(TimeUtility.getTimeZoneObject().toZoneId())
                    .minusWeeks(1)
                    .with(TemporalAdjusters.previousOrSame(firstDayOfWeek)) // first day of last week

                val sundayOfLastWeek = LocalDate
                    .now(TimeUtility.getTimeZoneObject().toZoneId())
                    .minusWeeks(1)
                    .with(TemporalAdjusters.nextOrSame(firstDayOfWeek.minus(1))) // last day of last week
                "${context.getString(R.string.str_last_week)} #${mondayOfLastWeek.toMangoDateFormat()} - ${
                    sundayOfLastWeek.toMangoDateFormat()
                }"
            }
        }
    }

    /**
     * Entry composable that hosts the level screens in a NavHost. The filter, userSiteId and
     * maToolBar are passed unchanged to whichever level screen the start route selects.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    @Composable
    fun PersonaFlow(
        filter: String,
        userSiteId: String,
        siteType: String,
        maToolBar: MAToolBar
    ) {
        // The start route is computed once and kept by rememberSaveable, so recomposition or a
        // restored instance state does not change the graph's start destination.
        val route = rememberSaveable {
            mutableStateOf(
                when (siteType) {
                    // siteType is compared with the enum constant names of PersonaType, so it must
                    // match them exactly, including case. Any other value, including an empty one,
                    // maps to the Store route.
                    com.ms.engage.utils.PersonaType.Area.name -> PersonaNavList.Area.route
                    com.ms.engage.utils.PersonaType.Country.name -> PersonaNavList.Country.route
                    com.ms.engage.utils.PersonaType.Division.name -> PersonaNavList.Division.route
                    com.ms.engage.utils.PersonaType.Region.name -> PersonaNavList.Region.route
                    else -> PersonaNavList.Store.route
                }
            )
        }
        // Each PersonaFlow call owns its own navigation controller. The level screens receive it
        // both to pop on back and to navigate to the store-detail route.
        val navController = rememberNavController()
        // Registers the country, region, division and area destinations by their PersonaNavList
        // route strings. The Country route renders SiteTaskRollUpSummary.
        NavHost(
            navController = navController,
            startDestination = route.value,
            builder = {
                composable(PersonaNavList.Country.route) {
                    SiteTaskRollUpSummary(filter, userSiteId, navController, maToolBar)
                }
                composable(PersonaNavList.Region.route) {
                    SiteTaskRollUpRegion(filter, userSiteId, navController, maToolBar)
                }
                composable(PersonaNavList.Division.route) {
                    SiteTaskRollUpDivision(filter, userSiteId, navController, maToolBar)
                }
                composable(PersonaNavList.Area.route) {
                    SiteTaskRollUpArea(filter, userSiteId, navController, maToolBar)
                }
            }
        )
    }


    /**
     * Country-level roll-up screen. It seeds its view model, loads the roll-up once, and renders
     * the collected ui state as an empty, error, progress or list view, with a pull-to-refresh
     * indicator drawn over it.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun SiteTaskRollUpSummary(
        filter: String? = "LAST_WEEK",
        userSiteId: String,
        navController: NavHostController,
        maToolBar: MAToolBar
    ) {
        // viewModel() returns the instance held by the current ViewModelStoreOwner, which inside a
        // NavHost destination is that back stack entry. The country and users view models
        // therefore survive recomposition and live as long as the entry.
        val viewModel = viewModel<SiteRollupCountryViewModel>()
        val usersViewModel = viewModel<SiteRollupUsersViewModel>()
        // Runs on every recomposition, so the view model's dueDateFilter always mirrors the filter
        // argument, even after the user applies a different filter in the dialog.
        viewModel.dueDateFilter.value = filter
        val context = LocalContext.current
        if (context is TaskRollupSummaryActivity) {
            // Dates are copied from the hosting activity only while either one is still empty.
            // Values already in the view model are not overwritten on later recompositions.
            if (viewModel.startDate.value.isEmpty() || viewModel.endDate.value.isEmpty()) {
                viewModel.startDate.value = context.startDate
                viewModel.endDate.value = context.endDate
            }
        }
        val coroutineScope = rememberCoroutineScope()
        // Drives the PullRefreshIndicator. It is set true when a load starts and cleared through
        // stopRefreshing once a ui state is rendered.
        val isRefreshing = rememberSaveable { mutableStateOf(false) }
        // Captured once from the view model's filter. Afterwards it changes only when the
        // time-filter dialog applies a new choice, and it is the filter every reload uses.
        val selectedFilter = rememberSaveable { mutableStateOf(viewModel.dueDateFilter.value.orEmpty()) }
        val filterText = rememberSaveable {
            mutableStateOf(fetchFilterText(viewModel.dueDateFilter.value.orEmpty(), context, Date(), Date()))
        }
        // Read from viewModel.showDialog only on first composition. A later change to that flag
        // does not reopen the dialog, because rememberSaveable keeps the first value.
        val showTimeFilter = rememberSaveable { mutableStateOf(viewModel.showDialog.value) }
        val showUserDialog = rememberSaveable { mutableStateOf(false) }
        // The country screen starts this at the user's own site id. Pull-to-refresh reloads that
        // id rather than selectedParentId.
        val selectedSiteId = rememberSaveable { mutableStateOf(userSiteId) }
        val dialogType = rememberSaveable { mutableStateOf("") }
        val dialogSiteName = rememberSaveable { mutableStateOf("") }
        val dialogLevel = rememberSaveable { mutableStateOf("") }
        // The view model's parent id is seeded with the user's site only when empty, so a parent
        // picked earlier from MultipleParents survives recomposition.
        if (viewModel.selectedParentId.value.isEmpty()) {
            viewModel.selectedParentId.value = userSiteId
        }

        // A constant key makes the effect run once when the screen enters composition. It runs
        // again only if the destination leaves and re-enters composition, not on recomposition.
        LaunchedEffect(key1 = false) {
            viewModel.loadData(viewModel.selectedParentId.value, selectedFilter.value)
        }

        // Back pops this NavHost's stack first. When nothing is left to pop, popBackStack returns
        // false and the hosting activity is finished; the safe cast skips finishing when the
        // context is not an Activity.
        BackHandler(true, onBack = {
            if (!navController.popBackStack()) {
                (context as? Activity)?.finish()
            }
        })

        // Clearing the flag inside a launched coroutine moves the state write out of the
        // composition body. Every ui-state branch calls this, so the indicator hides as soon as
        // any state, even Progress, is shown.
        val stopRefreshing = {
            coroutineScope.launch { isRefreshing.value = false }
        }
        // On a pull the flag is raised first so the indicator appears, and then the data for
        // selectedSiteId and the current filter is requested again.
        val pullRefreshState = rememberPullRefreshState(isRefreshing.value, {
            coroutineScope.launch {
                isRefreshing.value = true
                viewModel.loadData(selectedSiteId.value, selectedFilter.value)
            }
        })

        Column {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pullRefresh(pullRefreshState)
                    .zIndex(-1F)
            ) {
                // collectAsState turns the view model's flow into Compose state. Each new value
                // recomposes this Box, and the when picks exactly one view for it.
                val uiState = viewModel.uiState.collectAsState().value
                when (uiState) {
                    // The empty state and the failed state both reuse EmptyView and differ only in
                    // the message string.
                    SiteRollupCountryListState.EMPTY -> {
                        stopRefreshing()
                        EmptyView(LocalContext.current.getString(R.string.str_no_data_available))
                    }

                    is SiteRollupCountryListState.Failed -> {
                        stopRefreshing()
                        EmptyView(LocalContext.current.getString(R.string.EXP_MALFORMED_URL))
                    }

                    // The progress branch also clears the pull flag, so a pull-to-refresh shows
                    // the screen's own ProgressView rather than the pull indicator while loading.
                    SiteRollupCountryListState.Progress -> {
                        stopRefreshing()
                        ProgressView()
                    }

                    is SiteRollupCountryListState.Success -> {
                        // The success branch assumes two things: uiState.level holds at least one
                        // entry, whose summary heads the parent card, and getCountryLevelData() is
                        // non-null. The !! further down throws otherwise.
                        stopRefreshing()
                        Column(
                            modifier = Modifier
                                .background(colorResource(id = R.color.recentPplBg))
                                .fillMaxSize()
                        ) {
                            LazyColumn {
                                // Read inside the LazyColumn builder, so the child list is fetched
                                // again each time the Success state recomposes.
                                val countries = viewModel.getCountryLevelData()
                                item {
                                    // The parent card carries the filter label and the first
                                    // level's summary. Tapping its admins text stores the returned
                                    // name and opens the site-user dialog.
                                    ParentSiteView(
                                        filterText.value,
                                        viewModel.getCountryParent(),
                                        uiState.level.get(0).summary,
                                        overDueColor.value,
                                        completedColor.value,
                                        {
                                            dialogSiteName.value = it
                                            showUserDialog.value = true
                                        },
                                        navController
                                    )
                                    Spacer(
                                        modifier = Modifier
                                            .height(8.dp)
                                    )
                                }
                                // Adds one lazy row for each child country. Each row's tap pushes
                                // that child onto the view model's back stack before navigating.
                                items(
                                    countries!!.size
                                ) {
                                    ChildrenSiteView(
                                        countries[it],
                                        fetchColor(countries[it].status),
                                        {
                                            viewModel.addToBackStack(countries[it])
                                            // The destination route is the text of a string
                                            // resource, so that text has to match a registered
                                            // route for navigate() to succeed.
                                            navController.navigate(context.getString(R.string.str_rollup_store_detail))
                                        },
                                        { name ->
                                            dialogSiteName.value = name
                                            showUserDialog.value = true
                                        }
                                    )
                                }
                            }
                        }

                        // The dismiss callback clears both the local flag and the view model's
                        // showDialog flag. The apply callback clears only the local one.
                        if (showTimeFilter.value) {
                            ShowTaskTimeFilter(
                                viewModel.startDate.value,
                                viewModel.endDate.value,
                                selectedFilter.value,
                                {
                                    showTimeFilter.value = false
                                    viewModel.showDialog.value = false
                                },
                                { newFilter, _, startDate, endDate ->
                                    selectedFilter.value = newFilter
                                    // The apply callback's start and end values are wrapped in
                                    // Date, so they are treated as epoch milliseconds. They only
                                    // affect the label when the new filter is CUSTOM_DATE_RANGE.
                                    filterText.value = fetchFilterText(newFilter, context, Date(startDate), Date(endDate))
                                    showTimeFilter.value = false
                                    // The pull indicator is raised by hand before the reload, so
                                    // applying a filter shows the same spinner as a pull. It is
                                    // cleared again once the new ui state renders.
                                    isRefreshing.value = true
                                    // Applying a filter reloads for userSiteId, not for the parent
                                    // currently chosen in MultipleParents.
                                    viewModel.loadData(userSiteId, newFilter)
                                }
                            )
                        }
                        if (showUserDialog.value) {
                            // The context is cast to BaseActivity without a check, so this screen
                            // must be hosted by a BaseActivity or the cast throws. The dialog gets
                            // the bracketed date range cut from the current label.
                            ShowSiteRollupUserDialog(
                                context as BaseActivity,
                                usersViewModel,
                                selectedSiteId.value,
                                dialogSiteName.value,
                                extractDateRange(filterText.value),
                                dialogType.value,
                                dialogLevel.value,
                                { showUserDialog.value = false }
                            )
                        }
                    }
                }
                // Declared after the state content in the same Box, so it draws above the list and
                // stays centred at the top.
                PullRefreshIndicator(
                    isRefreshing.value,
                    pullRefreshState,
                    Modifier.align(Alignment.TopCenter),
                    backgroundColor = colorResource(id = R.color.gray_holo_light),
                    contentColor = colorResource(id = R.color.pull_to_refresh)
                )
            }
        }
    }

    /**
     * Area-level roll-up screen. It follows the country screen's flow with SiteRollupAreaViewModel
     * and area data, but seeds its ids and reload arguments differently, as noted below.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @RequiresApi(Build.VERSION_CODES.O)
    @Composable
    fun SiteTaskRollUpArea(
        filter: String? = "LAST_WEEK",
        userSiteId: String,
        navController: NavHostController,
        maToolBar: MAToolBar
    ) {
        // Each level screen asks for its own view-model class, so the area state is kept apart
        // from the country state within the same back stack entry.
        val viewModel = viewModel<SiteRollupAreaViewModel>()
        viewModel.dueDateFilter.value = filter
        val context = LocalContext.current
        if (context is TaskRollupSummaryActivity) {
            if (viewModel.startDate.value.isEmpty() || viewModel.endDate.value.isEmpty()) {
                viewModel.startDate.value = context.startDate
                viewModel.endDate.value = context.endDate
            }
        }
        val coroutineScope = rememberCoroutineScope()
        val isRefreshing = rememberSaveable { mutableStateOf(false) }
        val selectedFilter = rememberSaveable { mutableStateOf(viewModel.dueDateFilter.value.orEmpty()) }
        val filterText = rememberSaveable {
            mutableStateOf(fetchFilterText(viewModel.dueDateFilter.value.orEmpty(), context, Date(), Date()))
        }
        val showTimeFilter = rememberSaveable { mutableStateOf(viewModel.showDialog.value) }
        val showUserDialog = rememberSaveable { mutableStateOf(false) }
        // Starts empty here, unlike the country screen. The site-user dialog therefore receives an
        // empty site id from this screen.
        val selectedSiteId = rememberSaveable { mutableStateOf("") }
        val usersViewModel = viewModel<SiteRollupUsersViewModel>()
        val dialogType = rememberSaveable { mutableStateOf("") }
        val dialogSiteName = rememberSaveable { mutableStateOf("") }
        val dialogLevel = rememberSaveable { mutableStateOf("") }

        // The first load uses userSiteId directly. Pull-to-refresh below uses selectedParentId
        // instead.
        LaunchedEffect(key1 = false) {
            viewModel.loadData(userSiteId, selectedFilter.value)
        }

        BackHandler(true, onBack = {
            if (!navController.popBackStack()) {
                (context as? Activity)?.finish()
            }
        })

        // Seeded after the LaunchedEffect is declared, but effects run only after composition, so
        // the id is already set by the time any refresh reads it.
        if (viewModel.selectedParentId.value.isEmpty()) {
            viewModel.selectedParentId.value = userSiteId
        }

        val stopRefreshing = {
            coroutineScope.launch { isRefreshing.value = false }
        }
        // Refreshes for viewModel.selectedParentId, which follows any parent picked through
        // MultipleParents on the shared country view model rather than the area view model.
        val pullRefreshState = rememberPullRefreshState(isRefreshing.value, {
            coroutineScope.launch {
                isRefreshing.value = true
                viewModel.loadData(viewModel.selectedParentId.value, selectedFilter.value)
            }
        })

        Column {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pullRefresh(pullRefreshState)
                    .zIndex(-1F)
            ) {
                val uiState = viewModel.uiState.collectAsState().value
                when (uiState) {
                    SiteRollupAreaListState.EMPTY -> {
                        stopRefreshing()
                        EmptyView(LocalContext.current.getString(R.string.str_no_data_available))
                    }

                    is SiteRollupAreaListState.Failed -> {
                        stopRefreshing()
                        EmptyView(LocalContext.current.getString(R.string.EXP_MALFORMED_URL))
                    }

                    SiteRollupAreaListState.Progress -> {
                        stopRefreshing()
                        ProgressView()
                    }

                    is SiteRollupAreaListState.Success -> {
                        stopRefreshing()
                        Column(
                            modifier = Modifier
                                .background(colorResource(id = R.color.recentPplBg))
                                .fillMaxSize()
                        ) {
                            LazyColumn {
                                // The same non-null precondition holds as on the country screen:
                                // getAreaLevelData() must return a list in the Success state, or
                                // the !! throws.
                                val areas = viewModel.getAreaLevelData()
                                item {
                                    ParentSiteView(
                                        filterText.value,
                                        viewModel.getAreaParent(),
                                        uiState.level.get(0).summary,
                                        overDueColor.value,
                                        completedColor.value,
                                        {
                                            dialogSiteName.value = it
                                            showUserDialog.value = true
                                        },
                                        navController
                                    )
                                    Spacer(
                                        modifier = Modifier
                                            .height(8.dp)
                                    )
                                }
                                items(
                                    areas!!.size
                                ) {
                                    ChildrenSiteView(
                                        areas[it],
                                        fetchColor(areas[it].status),
                                        {
                                            viewModel.addToBackStack(areas[it])
                                            navController.navigate(context.getString(R.string.str_rollup_store_detail))
                                        },
                                        { name ->
                                            dialogSiteName.value = name
                                            showUserDialog.value = true
                                        }
                                    )
                                }
                            }
                        }

                        if (showTimeFilter.value) {
                            ShowTaskTimeFilter(
                                viewModel.startDate.value,
                                viewModel.endDate.value,
                                selectedFilter.value,
                                {
                                    showTimeFilter.value = false
                                    viewModel.showDialog.value = false
                                },
                                { newFilter, _, startDate, endDate ->
                                    selectedFilter.value = newFilter
                                    filterText.value = fetchFilterText(newFilter, context, Date(startDate), Date(endDate))
                                    showTimeFilter.value = false
                                    isRefreshing.value = true
                                    // A new filter reloads the area data for the user's own site,
                                    // and the label is rebuilt from the new filter before the
                                    // reload starts.
                                    viewModel.loadData(userSiteId, newFilter)
                                }
                            )
                        }
                        if (showUserDialog.value) {
                            ShowSiteRollupUserDialog(
                                context as BaseActivity,
                                usersViewModel,
                                selectedSiteId.value,
                                dialogSiteName.value,
                                extractDateRange(filterText.value),
                                dialogType.value,
                                dialogLevel.value,
                                { showUserDialog.value = false }
                            )
                        }
                    }
                }
                PullRefreshIndicator(
                    isRefreshing.value,
                    pullRefreshState,
                    Modifier.align(Alignment.TopCenter),
                    backgroundColor = colorResource(id = R.color.gray_holo_light),
                    contentColor = colorResource(id = R.color.pull_to_refresh)
                )
            }
        }
    }

    /**
     * Division-level roll-up screen, built the same way as the others with
     * SiteRollupDivisionViewModel. Here the first load and the refresh take their site id from
     * opposite sources to the area screen.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun SiteTaskRollUpDivision(
        filter: String? = "LAST_WEEK",
        userSiteId: String,
        navController: NavHostController,
        maToolBar: MAToolBar
    ) {
        // Each destination gets its own division view model instance, because the owner is the
        // back stack entry.
        val viewModel = viewModel<SiteRollupDivisionViewModel>()
        viewModel.dueDateFilter.value = filter
        val context = LocalContext.current
        if (context is TaskRollupSummaryActivity) {
            if (viewModel.startDate.value.isEmpty() || viewModel.endDate.value.isEmpty()) {
                viewModel.startDate.value = context.startDate
                viewModel.endDate.value = context.endDate
            }
        }
        val coroutineScope = rememberCoroutineScope()
        val isRefreshing = rememberSaveable { mutableStateOf(false) }
        val selectedFilter = rememberSaveable { mutableStateOf(viewModel.dueDateFilter.value.orEmpty()) }
        val filterText = rememberSaveable {
            mutableStateOf(fetchFilterText(viewModel.dueDateFilter.value.orEmpty(), context, Date(), Date()))
        }
        val showTimeFilter = rememberSaveable { mutableStateOf(viewModel.showDialog.value) }
        val showUserDialog = rememberSaveable { mutableStateOf(false) }
        val selectedSiteId = rememberSaveable { mutableStateOf("") }
        val usersViewModel = viewModel<SiteRollupUsersViewModel>()
        val dialogType = rememberSaveable { mutableStateOf("") }
        val dialogSiteName = rememberSaveable { mutableStateOf("") }
        val dialogLevel = rememberSaveable { mutableStateOf("") }

        // Seeded before the LaunchedEffect, so the first load below uses the user's site unless a
        // parent was already chosen.
        if (viewModel.selectedParentId.value.isEmpty()) {
            viewModel.selectedParentId.value = userSiteId
        }

        // The first load asks for selectedParentId. Pull-to-refresh below asks for userSiteId.
        LaunchedEffect(key1 = false) {
            viewModel.loadData(viewModel.selectedParentId.value, selectedFilter.value)
        }

        BackHandler(true, onBack = {
            if (!navController.popBackStack()) {
                (context as? Activity)?.finish()
            }
        })

        val stopRefreshing = {
            coroutineScope.launch { isRefreshing.value = false }
        }
        // The refresh always reloads the user's own site with the current filter, whatever parent
        // is currently shown.
        val pullRefreshState = rememberPullRefreshState(isRefreshing.value, {
            coroutineScope.launch {
                isRefreshing.value = true
                viewModel.loadData(userSiteId, selectedFilter.value)
            }
        })

        Column {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pullRefresh(pullRefreshState)
                    .zIndex(-1F)
            ) {
                val uiState = viewModel.uiState.collectAsState().value
                when (uiState) {
                    SiteRollupDivisionListState.EMPTY -> {
                        stopRefreshing()
                        EmptyView(LocalContext.current.getString(R.string.str_no_data_available))
                    }

                    is SiteRollupDivisionListState.Failed -> {
                        stopRefreshing()
                        EmptyView(LocalContext.current.getString(R.string.EXP_MALFORMED_URL))
                    }

                    SiteRollupDivisionListState.Progress -> {
                        stopRefreshing()
                        ProgressView()
                    }

                    is SiteRollupDivisionListState.Success -> {
                        stopRefreshing()
                        Column(
                            modifier = Modifier
                                .background(colorResource(id = R.color.recentPplBg))
                                .fillMaxSize()
                        ) {
                            LazyColumn {
                                // getDivisionLevelData() must be non-null in the Success state.
                                // The row count below is taken from it with !!.
                                val divisions = viewModel.getDivisionLevelData()
                                item {
                                    ParentSiteView(
                                        filterText.value,
                                        viewModel.getDivisionParent(),
                                        uiState.level.get(0).summary,
                                        overDueColor.value,
                                        completedColor.value,
                                        {
                                            dialogSiteName.value = it
                                            showUserDialog.value = true
                                        },
                                        navController
                                    )
                                    Spacer(
                                        modifier = Modifier
                                            .height(8.dp)
                                    )
                                }
                                items(
                                    divisions!!.size
                                ) {
                                    ChildrenSiteView(
                                        divisions[it],
                                        fetchColor(divisions[it].status),
                                        {
                                            viewModel.addToBackStack(divisions[it])
                                            navController.navigate(context.getString(R.string.str_rollup_store_detail))
                                        },
                                        { name ->
                                            dialogSiteName.value = name
                                            showUserDialog.value = true
                                        }
                                    )
                                }
                            }
                        }

                        if (showTimeFilter.value) {
                            ShowTaskTimeFilter(
                                viewModel.startDate.value,
                                viewModel.endDate.value,
                                selectedFilter.value,
                                {
                                    showTimeFilter.value = false
                                    viewModel.showDialog.value = false
                                },
                                { newFilter, _, startDate, endDate ->
                                    selectedFilter.value = newFilter
                                    filterText.value = fetchFilterText(newFilter, context, Date(startDate), Date(endDate))
                                    showTimeFilter.value = false
                                    isRefreshing.value = true
                                    viewModel.loadData(userSiteId, newFilter)
                                }
                            )
                        }
                        if (showUserDialog.value) {
                            ShowSiteRollupUserDialog(
                                context as BaseActivity,
                                usersViewModel,
                                selectedSiteId.value,
                                dialogSiteName.value,
                                extractDateRange(filterText.value),
                                dialogType.value,
                                dialogLevel.value,
                                { showUserDialog.value = false }
                            )
                        }
                    }
                }
                PullRefreshIndicator(
                    isRefreshing.value,
                    pullRefreshState,
                    Modifier.align(Alignment.TopCenter),
                    backgroundColor = colorResource(id = R.color.gray_holo_light),
                    contentColor = colorResource(id = R.color.pull_to_refresh)
                )
            }
        }
    }

    /**
     * Region-level roll-up screen using SiteRollupRegionViewModel. Its load arguments match the
     * area screen: userSiteId first, then selectedParentId on refresh.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @RequiresApi(Build.VERSION_CODES.O)
    @Composable
    fun SiteTaskRollUpRegion(
        filter: String? = "LAST_WEEK",
        userSiteId: String,
        navController: NavHostController,
        maToolBar: MAToolBar
    ) {
        // Region state lives in its own view model keyed by class within this destination's owner.
        val viewModel = viewModel<SiteRollupRegionViewModel>()
        viewModel.dueDateFilter.value = filter
        val context = LocalContext.current
        if (context is TaskRollupSummaryActivity) {
            if (viewModel.startDate.value.isEmpty() || viewModel.endDate.value.isEmpty()) {
                viewModel.startDate.value = context.startDate
                viewModel.endDate.value = context.endDate
            }
        }
        val coroutineScope = rememberCoroutineScope()
        val isRefreshing = rememberSaveable { mutableStateOf(false) }
        val selectedFilter = rememberSaveable { mutableStateOf(viewModel.dueDateFilter.value.orEmpty()) }
        val filterText = rememberSaveable {
            mutableStateOf(fetchFilterText(viewModel.dueDateFilter.value.orEmpty(), context, Date(), Date()))
        }
        val showTimeFilter = rememberSaveable { mutableStateOf(viewModel.showDialog.value) }
        val showUserDialog = rememberSaveable { mutableStateOf(false) }
        val selectedSiteId = rememberSaveable { mutableStateOf("") }
        val usersViewModel = viewModel<SiteRollupUsersViewModel>()
        val dialogType = rememberSaveable { mutableStateOf("") }
        val dialogSiteName = rememberSaveable { mutableStateOf("") }
        val dialogLevel = rememberSaveable { mutableStateOf("") }

        // Runs once on entry and loads the region roll-up for the user's site with the saved
        // filter.
        LaunchedEffect(key1 = false) {
            viewModel.loadData(userSiteId, selectedFilter.value)
        }

        BackHandler(true, onBack = {
            if (!navController.popBackStack()) {
                (context as? Activity)?.finish()
            }
        })

        if (viewModel.selectedParentId.value.isEmpty()) {
            viewModel.selectedParentId.value = userSiteId
        }

        val stopRefreshing = {
            coroutineScope.launch { isRefreshing.value = false }
        }
        // Pull-to-refresh reloads the parent stored in the region view model's selectedParentId
        // with the current filter.
        val pullRefreshState = rememberPullRefreshState(isRefreshing.value, {
            coroutineScope.launch {
                isRefreshing.value = true
                viewModel.loadData(viewModel.selectedParentId.value, selectedFilter.value)
            }
        })

        Column {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pullRefresh(pullRefreshState)
                    .zIndex(-1F)
            ) {
                val uiState = viewModel.uiState.collectAsState().value
                when (uiState) {
                    SiteRollupRegionListState.EMPTY -> {
                        stopRefreshing()
                        EmptyView(LocalContext.current.getString(R.string.str_no_data_available))
                    }

                    is SiteRollupRegionListState.Failed -> {
                        stopRefreshing()
                        EmptyView(LocalContext.current.getString(R.string.EXP_MALFORMED_URL))
                    }

                    SiteRollupRegionListState.Progress -> {
                        stopRefreshing()
                        ProgressView()
                    }

                    is SiteRollupRegionListState.Success -> {
                        stopRefreshing()
                        Column(
                            modifier = Modifier
                                .background(colorResource(id = R.color.recentPplBg))
                                .fillMaxSize()
                        ) {
                            LazyColumn {
                                // getRegionLevelData() must return a list whenever the Success
                                // state is shown, since its size is read with !!.
                                val regions = viewModel.getRegionLevelData()
                                item {
                                    ParentSiteView(
                                        filterText.value,
                                        viewModel.getRegionParent(),
                                        uiState.level.get(0).summary,
                                        overDueColor.value,
                                        completedColor.value,
                                        {
                                            dialogSiteName.value = it
                                            showUserDialog.value = true
                                        },
                                        navController
                                    )
                                    Spacer(
                                        modifier = Modifier
                                            .height(8.dp)
                                    )
                                }
                                items(
                                    regions!!.size
                                ) {
                                    ChildrenSiteView(
                                        regions[it],
                                        fetchColor(regions[it].status),
                                        {
                                            viewModel.addToBackStack(regions[it])
                                            navController.navigate(context.getString(R.string.str_rollup_store_detail))
                                        },
                                        { name ->
                                            dialogSiteName.value = name
                                            showUserDialog.value = true
                                        }
                                    )
                                }
                            }
                        }

                        if (showTimeFilter.value) {
                            ShowTaskTimeFilter(
                                viewModel.startDate.value,
                                viewModel.endDate.value,
                                selectedFilter.value,
                                {
                                    showTimeFilter.value = false
                                    viewModel.showDialog.value = false
                                },
                                { newFilter, _, startDate, endDate ->
                                    selectedFilter.value = newFilter
                                    filterText.value = fetchFilterText(newFilter, context, Date(startDate), Date(endDate))
                                    showTimeFilter.value = false
                                    isRefreshing.value = true
                                    viewModel.loadData(userSiteId, newFilter)
                                }
                            )
                        }
                        if (showUserDialog.value) {
                            ShowSiteRollupUserDialog(
                                context as BaseActivity,
                                usersViewModel,
                                selectedSiteId.value,
                                dialogSiteName.value,
                                extractDateRange(filterText.value),
                                dialogType.value,
                                dialogLevel.value,
                                { showUserDialog.value = false }
                            )
                        }
                    }
                }
                PullRefreshIndicator(
                    isRefreshing.value,
                    pullRefreshState,
                    Modifier.align(Alignment.TopCenter),
                    backgroundColor = colorResource(id = R.color.gray_holo_light),
                    contentColor = colorResource(id = R.color.pull_to_refresh)
                )
            }
        }
    }

    /**
     * Card for one child site. It shows a status chip, the name, and an admins-plus-children line,
     * and the whole card calls navigateUI when tapped.
     */
    @Composable
    fun ChildrenSiteView(
        children: LevelSummary,
        statusColor: String,
        navigateUI: () -> Unit,
        navigateToMoreManagers: (String) -> Unit
    ) {
        Box(
            modifier = Modifier
                .padding(top = 12.dp)
                .padding(start = 12.dp, end = 12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The card is clickable with no ripple, because indication is null. The remembered
            // interaction source keeps the same instance across recompositions.
            Box(
                modifier =
                Modifier
                    .fillMaxWidth()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = navigateUI
                    )
                    .background(colorResource(id = R.color.cardWhite), RoundedCornerShape(8.dp))
                    .padding(12.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The Row splits width by relative weight, 0.9 to 0.03, so the chevron column gets
                // about 3% of the row width and the text column the rest.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(
                        modifier = Modifier
                            .weight(0.9F),
                        verticalArrangement = Arrangement.Top
                    ) {
                        // statusColor is parsed with android.graphics.Color.parseColor, which
                        // throws IllegalArgumentException for a string it cannot read, such as an
                        // empty one. Callers must pass a valid colour string.
                        Chip(
                            children.status,
                            ComposeColor(Color.parseColor(statusColor))
                        )
                        Text(
                            text = children.name,
                            modifier = Modifier.padding(top = 4.dp),
                            fontSize = 17.sp,
                            color = colorResource(id = R.color.black_dark)
                        )
                        // The resource text is padded with a space on each side. The joins below
                        // add another space on each side, so neighbouring names end up two spaces
                        // away from the mark.
                        val seperator = " " + stringResource(R.string.str_point) + " "
                        Row(
                            modifier = Modifier.padding(top = 4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The admins-and-children line appears only when childrens holds text.
                            // A site with admins but no children shows no admins line at all.
                            if (!TextUtils.isEmpty(children.childrens) && children.childrens.isNotEmpty()) {
                                // childrens is parsed as a JSON array string. JSONArray throws
                                // JSONException on malformed text, and the cast below throws
                                // ClassCastException if an element is not a string.
                                val childArray = JSONArray(children.childrens)
                                val childesNames = arrayListOf<String>()
                                val count = childArray.length()
                                for (index in 0 until count) {
                                    childesNames.add(childArray.get(index) as String)
                                }
                                // Joins the names with the separator between them but not after
                                // the last. For names A, B and C, A and B each get the separator
                                // appended and C does not. A single name is left unchanged.
                                var childesNamesString = buildString {
                                    childesNames.forEachIndexed { index, name ->
                                        var name = name
                                        when {
                                            index == 0 && childesNames.size != 1 -> {
                                                name += " $seperator "
                                            }

                                            childesNames.size - 1 != index -> {
                                                name += " $seperator "
                                            }
                                        }
                                        this.append(name)
                                    }
                                }

                                val admins = children.admins
                                // When admins exist, a leading separator is put before the
                                // children list so the two parts read as one line, for example
                                // "admins • A • B" once rendered.
                                if (children.admins.isNotEmpty()) {
                                    childesNamesString = " $seperator $childesNamesString"
                                }

                                // Admins are drawn in the theme colour and the children list in
                                // dark text. The string annotation tags the admins span, but the
                                // click handler below does not read it.
                                val text = buildAnnotatedString {
                                    withStyle(
                                        style = SpanStyle(
                                            color = colorResource(
                                                id = R.color.theme_color
                                            )
                                        )
                                    ) {
                                        pushStringAnnotation(
                                            tag = admins,
                                            annotation = admins
                                        )
                                        append(admins)
                                    }
                                    withStyle(
                                        style = SpanStyle(
                                            color = colorResource(
                                                id = R.color.black_dark
                                            )
                                        )
                                    ) {
                                        append(childesNamesString)
                                    }
                                }
                                // Any tap on the line, whether on admins or children, reports
                                // children.admins to navigateToMoreManagers, because the handler
                                // ignores the tapped offset.
                                ClickableText(
                                    text,
                                    onClick = {
                                        navigateToMoreManagers(children.admins)
                                    },
                                    style = TextStyle(lineHeight = 20.sp)
                                )
                            }
                        }
                    }
                    // When hasChild is false, the chevron is drawn in the card's own background
                    // colour. It still takes its 3% slot, so the layout does not shift between
                    // rows.
                    FontAwesomeText(
                        text = R.string.far_fa_angle_right,
                        modifier = Modifier
                            .weight(0.03F), fontSize = 18.sp,
                        color = if (children.hasChild) colorResource(id = R.color.subtitle)
                            .copy(alpha = 0.3F) else colorResource(id = R.color.cardWhite)
                    )
                }
            }
        }
    }


    /**
     * Header card for the current parent level. It shows either the parent's name or a picker when
     * several parents match, then the admins and children line, and the delayed and on-track
     * counts coloured by the given strings.
     */
    @Composable
    fun ParentSiteView(
        filterDesc: String? = "This Week", parents: ArrayList<LevelDetails>? = ArrayList(),
        parent: LevelSummary,
        delayedColor: String,
        onTrackColor: String,
        navigateToMoreManagers: (String) -> Unit,
        navController: NavHostController
    ) {
        // The SiteRollupCountryViewModel is always requested here, whichever level screen hosts
        // the card. On the country screen it is the same instance the screen uses; on other levels
        // the parent selection and reloads go to a separate country instance in that entry.
        val viewModel = viewModel<SiteRollupCountryViewModel>()
        var selectedParentId = ""
        // parents is dereferenced with !!, so a null list throws. The first entry whose title
        // equals the parent's name, ignoring case, supplies the id; with no match, the id stays
        // empty.
        for (details in parents!!) {
            if (parent.name.equals(details.title, true)) {
                selectedParentId = details.id
                break
            }
        }
        // Only the id computed on first composition is kept. Later changes to parent or parents do
        // not update this saved value.
        val parentId = rememberSaveable {
            mutableStateOf(selectedParentId)
        }
        // The view model takes this id only while its own id is empty. An id set earlier, by a
        // screen or by a dropdown pick, wins.
        if (viewModel.selectedParentId.value.isEmpty()) {
            viewModel.selectedParentId.value = parentId.value
        }

        Box(
            modifier = Modifier
                .padding(top = 12.dp)
                .padding(start = 12.dp, end = 12.dp)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(id = R.color.cardWhite), RoundedCornerShape(8.dp))
                    .padding(12.dp)
            ) {
                val seperator = " " + stringResource(R.string.str_point) + " "
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                ) {

                    // The picker appears only when the current parent matched an entry and there
                    // are at least two parents. Otherwise the plain name is shown.
                    if (selectedParentId.isNotEmpty() && parents.size > 1) {
                        // Defaults to the first parent, then takes the last parent whose id equals
                        // the view model's selected id, ignoring case. With no match, the first
                        // parent stays selected.
                        var selectedParent = parents[0]
                        for (details in parents) {
                            if (details.id.equals(viewModel.selectedParentId.value, true)) {
                                selectedParent = details
                            }
                        }
                        // The chosen parent becomes the selected one and its roll-up is loaded.
                        MultipleParents(selectedParent = selectedParent, parents, onClicked = {
                            viewModel.selectedParentId.value = it.id
                            viewModel.loadData(it.id, viewModel.dueDateFilter.value.orEmpty())
                        })
                    } else {
                        // The single-parent case shows the summary's own name rather than a
                        // LevelDetails title.
                        Text(
                            text = parent.name, fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = colorResource(id = R.color.black_dark)
                        )
                    }

                    Row(
                        modifier = Modifier.padding(top = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Builds the same admins-then-children line as ChildrenSiteView, with the
                        // same JSON parsing, separator joining and precondition that childrens is
                        // a JSON array of strings.
                        if (!TextUtils.isEmpty(parent.childrens) && parent.childrens.isNotEmpty()) {
                            val childArray = JSONArray(parent.childrens)
                            val childesNames = arrayListOf<String>()
                            val count = childArray.length()
                            for (index in 0 until count) {
                                childesNames.add(childArray.get(index) as String)
                            }
                            var childesNamesString = buildString {
                                childesNames.forEachIndexed { index, name ->
                                    var name = name
                                    when {
                                        index == 0 && childesNames.size != 1 -> {
                                            name += " $seperator "
                                        }

                                        childesNames.size - 1 != index -> {
                                            name += " $seperator "
                                        }
                                    }
                                    this.append(name)
                                }
                            }

                            val admins = parent.admins
                            // With empty admins, the line starts straight with the children names
                            // and no leading separator.
                            if (parent.admins.isNotEmpty()) {
                                childesNamesString = " $seperator $childesNamesString"
                            }

                            val text = buildAnnotatedString {
                                withStyle(
                                    style = SpanStyle(
                                        color = colorResource(id = R.color.theme_color),
                                    )
                                ) {
                                    // Tags the admins span with the admins text itself. Clicks do
                                    // not use the tag, since the handler forwards parent.admins
                                    // directly.
                                    pushStringAnnotation(tag = admins, annotation = admins)
                                    append(admins)
                                }
                                withStyle(
                                    style = SpanStyle(
                                        color = colorResource(id = R.color.black_dark),
                                    )
                                ) {
                                    append(childesNamesString)
                                }
                            }

                            // A tap anywhere on the line opens the site-user dialog flow with the
                            // parent's admins as the name.
                            ClickableText(
                                text, onClick = {
                                    navigateToMoreManagers(parent.admins)
                                },
                                style = TextStyle(lineHeight = 20.sp)
                            )
                        }
                    }


                    // Two equal-weight count tiles. Each tile's padding comes before its
                    // background, so the 6 dp end padding and 6 dp start padding leave a 12 dp gap
                    // between the two backgrounds.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        Box(
                            modifier = Modifier
                                .weight(1F)
                                .height(30.dp)
                                .padding(end = 6.dp)
                                .background(
                                    colorResource(id = R.color.idea_category_chip_bg),
                                    RoundedCornerShape(8.dp)
                                )
                        ) {
                            // Shows the delayed count followed by its label, for example "3" plus
                            // the localized delayed text, in delayedColor. Color.parseColor throws
                            // if that string is not a valid colour.
                            Text(
                                text = "${parent.delayedCount} ${stringResource(R.string.str_delayed)}",
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .fillMaxWidth(),
                                color = ComposeColor(Color.parseColor(delayedColor)),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.SemiBold,
                                textAlign = TextAlign.Center
                            )
                        }
                        Box(
                            modifier = Modifier
                                .weight(1F)
                                .height(30.dp)
                                .padding(start = 6.dp)
                                .background(
                                    colorResource(id = R.color.idea_category_chip_bg),
                                    RoundedCornerShape(8.dp)
                                )
                        ) {
                            // The on-track tile mirrors the delayed tile, using onTrackCount and
                            // onTrackColor.
                            Text(
                                text = "${parent.onTrackCount} ${stringResource(R.string.str_on_track)}",
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .fillMaxWidth(),
                                color = ComposeColor(Color.parseColor(onTrackColor)),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.SemiBold,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Dropdown that shows the selected parent's title and lists all parents. A pick updates the
     * shown title, closes the menu and hands the chosen LevelDetails to onClicked.
     */
    @Composable
    fun MultipleParents(
        selectedParent: LevelDetails,
        parents: ArrayList<LevelDetails>,
        onClicked: (LevelDetails) -> Unit,
    ) {

        // Plain remember keeps only the first title. A later selectedParent argument does not
        // change the shown title; only a menu pick does, and the value is not restored after
        // recreation.
        val selectedSiteName = remember { mutableStateOf(selectedParent.title) }
        // The open or closed state survives configuration changes through rememberSaveable, so an
        // open menu reopens after a rotation.
        var expanded by rememberSaveable { mutableStateOf(false) }
        Box {
            // clickable comes after border and padding, so taps register on the area inside the
            // padding and open the menu.
            Row(
                modifier = Modifier
                    .border(
                        (0.5).dp,
                        colorResource(id = R.color.rollup_filter_border_color),
                        shape = RoundedCornerShape(8.dp)
                    )
                    .padding(start = 8.dp, end = 8.dp, top = 4.dp, bottom = 4.dp)
                    .clickable { expanded = true },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    text = selectedSiteName.value,
                    style = TextStyle(
                        color = colorResource(id = R.color.black_dark),
                        fontSize = 16.sp,
                        fontWeight = FontWeight(700),
                        lineHeight = 21.sp
                    )
                )
                FontAwesomeText(
                    modifier = Modifier,
                    text = R.string.fa_chevron_down,
                    fontSize = 12.sp,
                    color = colorResource(id = R.color.rollup_icon_color),
                    fontStyle = Constants.FA_ICON_STYLE_REGULAR_INT
                )
            }

            // The menu is anchored to the enclosing Box and closes on an outside tap or back press
            // through onDismissRequest.
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false }
            ) {
                // fastForEach walks the list by index without allocating an iterator. Each item
                // shows the parent's title and reacts to a tap.
                parents.fastForEach { parent ->
                    DropdownMenuItem(onClick = {
                        selectedSiteName.value = parent.title
                        expanded = false
                        onClicked(parent)
                    }) {
                        Text(parent.title)
                    }
                }
            }
        }
    }


    /**
     * Detail card for one store. It shows a status chip, the store name, an admins-and-task-count
     * line, and four completion tiles built from storeDetails.
     */
    @Composable
    fun StoreDetailsView(
        child: LevelSummary,
        navigateToMoreManagers: (String) -> Unit
    ) {
        Box(
            modifier =
            Modifier
                .padding(top = 12.dp)
                .padding(start = 12.dp, end = 12.dp)
        ) {
            Box(
                modifier = Modifier
                    .background(colorResource(id = R.color.cardWhite), RoundedCornerShape(8.dp))
                    .padding(12.dp)
            ) {
                Column(
                    verticalArrangement = Arrangement.Top
                ) {
                    // The chip colour comes from fetchColor(child.status) and is parsed with
                    // Color.parseColor, which throws if the returned string is not a valid colour.
                    Chip(
                        child.status,
                        ComposeColor(Color.parseColor(fetchColor(child.status)))
                    )
                    Text(
                        text = child.name,
                        modifier = Modifier.padding(top = 4.dp),
                        fontSize = 16.sp,
                        color = colorResource(id = R.color.black)
                    )
                    val seperator = " " + stringResource(R.string.str_point) + " "
                    // Unlike the site cards, the admins span here is always built, even when
                    // admins is empty, and is followed by the separator and the task count.
                    val text = buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                color = colorResource(id = R.color.theme_color)
                            )
                        ) {
                            pushStringAnnotation(tag = child.admins, annotation = child.admins)
                            append(child.admins)
                        }
                        withStyle(
                            style = SpanStyle(
                                color = colorResource(id = R.color.black_dark)
                            )
                        ) {
                            // Uses the cached plural task name, falling back to "Tasks" when that
                            // is empty. With 12 total tasks and no cached name, the text reads "12
                            // Tasks".
                            val taskCount =
                                "${child.storeDetails.totalTasks} ${TaskCache.taskNamePlural.ifEmpty { "Tasks" }}"
                            append(" $seperator $taskCount")
                        }
                    }
                    // A tap on this line reports the store's name, not its admins, to
                    // navigateToMoreManagers.
                    ClickableText(
                        text,
                        onClick = {
                            navigateToMoreManagers(child.name)
                        },
                        style = TextStyle(lineHeight = 20.sp)
                    )

                    // Four tiles of equal weight, each 0.8, separated by 10 dp spacers, so each
                    // tile takes a quarter of the width left after the three spacers.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 4.dp),
                        horizontalArrangement = Arrangement.Absolute.SpaceBetween
                    ) {
                        // Overdue count tile, coloured with the parsed overDueColor value. Pending
                        // and completed follow, then execution; every count is converted with
                        // toInt() before display.
                        TaskCompletionBox(
                            Modifier
                                .weight(
                                    0.8F
                                ),
                            child.storeDetails.overDueTaskCount.toInt(),
                            stringResource(R.string.str_overdue),
                            ComposeColor(
                                Color.parseColor(overDueColor.value)
                            ),
                            false
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        TaskCompletionBox(
                            Modifier
                                .weight(0.8F),
                            child.storeDetails.pendingTaskCount.toInt(),
                            stringResource(R.string.str_pending),
                            colorResource(id = R.color.idea_icon),
                            false
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        TaskCompletionBox(
                            Modifier
                                .weight(0.8F),
                            child.storeDetails.completeTaskCount.toInt(),
                            stringResource(R.string.str_completed),
                            ComposeColor(Color.parseColor(completedColor.value)),
                            false
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        // The execution tile shows executionPercentage converted with toInt(). It
                        // is the only tile given true as the last argument.
                        TaskCompletionBox(
                            Modifier
                                .weight(0.8F),
                            child.storeDetails.executionPercentage.toInt(),
                            stringResource(R.string.str_execution),
                            colorResource(id = R.color.idea_icon),
                            true
                        )
                    }
                }
            }
        }
    }

    /**
     * Route names for the roll-up navigation graph. PersonaFlow maps site types only to the
     * Country, Store, Division, Region and Area routes.
     */
    sealed class PersonaNavList(val route: String) {
        data object Country : PersonaNavList("Country")
        data object Store : PersonaNavList("Store")
        data object Division : PersonaNavList("Division")
        data object Region : PersonaNavList("Region")
        data object Area : PersonaNavList("Area")

        /**
         * Some route strings differ from their object names, for example AreaCountry uses
         * "AreaToCountry". Navigation must therefore go through .route rather than the object
         * name.
         */
        data object CountryArea : PersonaNavList("CountryArea")
        data object CountryRegion : PersonaNavList("CountryRegion")
        data object RegionCountry : PersonaNavList("RegionCountry")
        data object RegionDivision : PersonaNavList("RegionDivision")
        data object AreaCountry : PersonaNavList("AreaToCountry")
        data object AreaDivision : PersonaNavList("AreaToDivision")
        data object AreaRegion : PersonaNavList("AreaToRegion")
        data object DivisionArea : PersonaNavList("DivisionArea")
        data object DivisionCountry : PersonaNavList("DivisionCountry")
    }


}
