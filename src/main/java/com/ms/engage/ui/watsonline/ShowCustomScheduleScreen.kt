/*
 * Builds the custom schedule screen. It picks the first selected tab and the first visible
 * calendar week from shared preferences, then creates the remembered UI state and passes all of it
 * to FelCustomScheduleScreen inside a Scaffold. Tab selection reads and can shrink the shared
 * ConfigurationCache.ScheduleTabsArraylist, so the list's contents when this composes decide which
 * index is chosen. RenderToolbar supplies the inflated Toolbar view to a caller-provided setter.
 */
package com.ms.engage.ui.watsonline

import android.annotation.SuppressLint
import android.view.LayoutInflater
import androidx.appcompat.widget.Toolbar
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.viewinterop.AndroidView
import com.kizitonwose.calendar.compose.weekcalendar.rememberWeekCalendarState
import com.kizitonwose.calendar.core.minusMonths
import com.kizitonwose.calendar.core.now
import com.kizitonwose.calendar.core.plusMonths
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.ui.schedule.firstDayOfWeek
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.masharemodule.ui.common.ColorModel
import kotlinx.datetime.LocalDate

/**
 * Inflates main_toolbar once in the factory, but calls setToolbar on every update pass, so the
 * caller may receive the same Toolbar more than once.
 */
@Composable
fun RenderToolbar(setToolbar: (Toolbar) -> Unit) {
    AndroidView(
        factory = { context ->
            LayoutInflater.from(context).inflate(R.layout.main_toolbar, null, false) as Toolbar
        },
        update = { setToolbar(it) }
    )
}

/**
 * The preference reads, tab lookup and date parsing run again on every recomposition. Only the
 * values wrapped in remember keep their state between passes.
 */
@SuppressLint("CoroutineCreationDuringComposition")
@Composable
fun ShowCustomScheduleScreen(
    activity: CustomScheduleActivity,
    tabSourceName: String,
    colorModel: ColorModel,
    tempHideStoreScheduleTab: MutableState<Boolean>,
    setToolbar: (Toolbar) -> Unit,
    showAddOption: (show: Boolean) -> Unit
) {
    // Drop the leading "my_location_shift" tab while the store schedule tab is hidden
    if (tempHideStoreScheduleTab.value && ConfigurationCache.ScheduleTabsArraylist.isNotEmpty() && ConfigurationCache.ScheduleTabsArraylist[0].source == "my_location_shift") {
        // This removes the entry from the shared cache list itself, so the change outlasts this
        // screen. Each recomposition checks the new head of the list again.
        ConfigurationCache.ScheduleTabsArraylist.remove(ConfigurationCache.ScheduleTabsArraylist.first())
    }
    val preferences = PulsePreferencesUtility.get(LocalContext.current)
    // The fallback is the first tab's source, or "my_shift" when the tab list is empty.
    var lastSelectedTabSource = preferences.getString(
        "SELECTED_SCHEDULE_TAB",
        if (ConfigurationCache.ScheduleTabsArraylist.isNotEmpty()) ConfigurationCache.ScheduleTabsArraylist[0].source else "my_shift"
    )
    // A non-empty tabSourceName overrides the saved tab only when some tab has that source. The
    // match is then saved for later launches.
    if (tabSourceName.isNotEmpty()) {
        for (tabModal in ConfigurationCache.ScheduleTabsArraylist) {
            if (tabModal.source == tabSourceName) {
                preferences.edit().putString("SELECTED_SCHEDULE_TAB", tabSourceName).apply()
                lastSelectedTabSource = tabSourceName
            }
        }
    }
    // For example, tabs [my_location_shift, my_shift] with the saved source my_shift give index 1.
    // A source that no tab has, or that two tabs share, makes singleOrNull return null and falls
    // back to 0.
    val selectedTabIndexPreference = if (lastSelectedTabSource != "") {
        val tabStateModel =
            ConfigurationCache.ScheduleTabsArraylist.singleOrNull { it.source == lastSelectedTabSource }
        tabStateModel?.let { ConfigurationCache.ScheduleTabsArraylist.indexOf(it) } ?: 0
    } else 0

    // Get current date
    val currentDate = LocalDate.now()
    // Get last selected calendar date
    val lastSelectedDateStr =
        preferences.getString("SCHEDULE_LAST_SELECTED_DATE", currentDate.toString())
    // LocalDate.parse expects ISO year-month-day text, which is the form LocalDate.toString
    // writes. A stored value in any other form throws here.
    val lastSelectedDate = if (lastSelectedDateStr.isNullOrEmpty()) {
        currentDate
    } else {
        LocalDate.parse(lastSelectedDateStr)
    }

    // The week calendar spans six months either side of today.
    val minDate = currentDate.minusMonths(6)
    val maxDate = currentDate.plusMonths(6)
    val weekCalendarState = rememberWeekCalendarState(
        startDate = minDate,
        endDate = maxDate,
        firstVisibleWeekDate = lastSelectedDate,
        firstDayOfWeek = firstDayOfWeek
    )
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // These holders survive recomposition and are handed down to FelCustomScheduleScreen. The
    // filter count text starts as "-:-".
    val filterCount = remember { mutableStateOf("-:-") }
    val listScheduleModel = remember { mutableStateListOf<ScheduleModel>() }
    val contentScope = rememberCoroutineScope()
    // remember has no key here, so a later change to selectedTabIndexPreference does not reset the
    // selected tab after the first composition.
    val selectedTabIndex = remember { mutableIntStateOf(selectedTabIndexPreference) }
    val showAlertDialog = remember { mutableStateOf(false) }
    val isShiftTabEnabled = remember { mutableStateOf(true) }

    val feedListBackgroundColor = colorResource(id = R.color.feed_list_bg)

    Scaffold(
        backgroundColor = feedListBackgroundColor,
        content = { innerPadding ->
            Column(modifier = Modifier.padding(innerPadding)) {
                    Box(modifier = Modifier) {
                        // The arguments are positional, so their order must match
                        // FelCustomScheduleScreen's parameter list.
                        FelCustomScheduleScreen(
                            weekCalendarState,
                            selectedTabIndex,
                            listState,
                            scope,
                            contentScope,
                            filterCount,
                            listScheduleModel,
                            isShiftTabEnabled,
                            showAlertDialog,
                            setToolbar,
                            showAddOption,
                            preferences,
                            colorModel,
                            activity
                        )
                    }
            }
        }
    )
}
