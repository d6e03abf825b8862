/*
 * Dispatches several schedule-screen callbacks through one function type chosen by kind, with
 * first and second holding captured values and p1 the call's argument. Each branch casts these to
 * the types it expects, so a kind paired with the wrong values fails with a cast exception. Kinds
 * 0 and 3 add LazyList items, 1 loads a WebView, 2 applies a selected week card, 4 builds a
 * linkified text view, 5 records the chosen schedule tab, and any other kind tests whether a
 * calendar day is selected. Side-effect branches return Unit, kind 4 returns the view, and the
 * default returns a Boolean.
 */
package com.ms.engage.ui.schedule

import androidx.compose.runtime.currentComposer
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.Patterns
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.text.util.LinkifyCompat
import androidx.navigation.NavHostController
import com.kizitonwose.calendar.core.WeekDay
import com.microsoft.intune.mam.client.widget.MAMTextView
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.ui.schedule.viewmodel.AddAvailabilityViewModel
import com.ms.engage.ui.schedule.viewmodel.MyAttendanceViewModel
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.toHtml

class ScheduleLambdas(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val teamShiftSummaryList = first as List<com.ms.masharemodule.model.TeamShiftSummary>
                val navController = second as NavHostController
                p1 as androidx.compose.foundation.lazy.LazyListScope
                teamShiftSummaryList.forEach { teamShiftSummary ->
                    p1.item { TeamShiftSummaryLambda(0, teamShiftSummary, navController)(this, currentComposer, 0) }
                    if (teamShiftSummary.list.isNotEmpty()) {

                        val maxIndices = teamShiftSummary.list.size - 1
                        // Each summary gets its header item, then one item per user, up to five.
                        // For example, a summary of 8 users yields the header plus users 0 to 4,
                        // each given maxIndices 7, which is the last index of the full list rather
                        // than of the shown users.
                        for ((index, teamSummaryUser) in teamShiftSummary.list.withIndex()) {
                            p1.item { TeamSummaryUserItem(teamShiftSummary, index, maxIndices, teamSummaryUser, 0)(this, currentComposer, 0) }
                            // Only the first five members of a summary are listed
                            if (index == 4) {
                                break
                            }
                        }
                    }
                }
                return Unit
            }
            1 -> {
                val htmlData = second as MutableState<String>
                val htmlGroupUrl = first as String?
                p1 as android.webkit.WebView
                // A non-null URL takes precedence; otherwise the HTML held in htmlData is loaded
                // inline with no base URL.
                if (htmlGroupUrl != null) {
                    p1.loadUrl(htmlGroupUrl)
                } else {
                    p1.loadDataWithBaseURL(null, htmlData.value, "text/html", "UTF-8", null)
                }
                return Unit
            }
            2 -> {
                val viewModel = first as AddAvailabilityViewModel
                val bottomSheetVisibility = second as MutableState<Boolean>
                p1 as com.ms.masharemodule.model.WeekDayItem
                // Both option flags are cleared before the new card is stored, so no choice from a
                // previously selected week carries over.
                viewModel.mLastWeekAvailability.value = false
                viewModel.mNotForWholeWeek.value = false
                viewModel.selectedCard.value = p1
                viewModel.mLastWeekAvailability.value = viewModel.selectedCard.value!!.is_availability_present ?: false
                viewModel.isAvailabilityPresentForWeek.value = viewModel.selectedCard.value!!.is_availability_present ?: false

                // A week that already has availability locks both options. Otherwise
                // not-for-whole-week is always selectable, and last-week availability is
                // selectable only when the card's last_week is exactly true, with null counting as
                // false.
                if (viewModel.isAvailabilityPresentForWeek.value) {
                    viewModel.mLastWeekAvailability.value = false
                    viewModel.mNotForWholeWeekEnabledState.value = false
                    viewModel.mLastWeekAvailabilityEnabledState.value = false
                } else {
                    viewModel.mNotForWholeWeekEnabledState.value = true
                    viewModel.mLastWeekAvailabilityEnabledState.value = viewModel.selectedCard.value!!.last_week == true
                }
                // The sheet is hidden last, after the view model reflects the new card.
                bottomSheetVisibility.value = false
                return Unit
            }
            3 -> {
                val viewModel = first as MyAttendanceViewModel
                val isRetrying = second as MutableState<Boolean>
                p1 as androidx.compose.foundation.lazy.LazyListScope
                p1.item { AttendanceRetryItem(viewModel, isRetrying) }
                return Unit
            }
            4 -> {
                val context = first as android.content.Context
                val message = second as String?
                p1 as android.content.Context
                return MAMTextView(context).apply {
                    textSize = 13f
                    text = message?.toHtml() ?: ""
                    LinkifyCompat.addLinks(this, KUtility.allLinkFlag)
                    // After the general links, phone numbers matched by Patterns.PHONE are linked
                    // with a tel: scheme; LinkMovementMethod makes the links respond to taps.
                    Linkify.addLinks(this, Patterns.PHONE, "tel:", Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter)
                    movementMethod = LinkMovementMethod.getInstance()
                }
            }
            5 -> {
                val selectedIndex = first as MutableState<Int>
                val navSharedPref = second as android.content.SharedPreferences
                p1 as Int
                selectedIndex.value = p1
                // The tab source is saved only when the index falls inside ScheduleTabsArraylist.
                // For example, with 3 tabs, index 2 is saved while index 3 only updates
                // selectedIndex.
                if (ConfigurationCache.ScheduleTabsArraylist.size > 0 && selectedIndex.value < ConfigurationCache.ScheduleTabsArraylist.size) {
                    val model = ConfigurationCache.ScheduleTabsArraylist[selectedIndex.value]
                    navSharedPref.edit().putString("SELECTED_SCHEDULE_TAB", model.source).apply()
                }
                return Unit
            }
            else -> {
                val selectedDates = first as SnapshotStateList<String>
                val calendarVisible = second as MutableState<Boolean>
                p1 as WeekDay
                // Days are matched by the string form of their date, and no day counts as selected
                // while the calendar is hidden.
                return if (calendarVisible.value) {
                    selectedDates.contains(p1.date.toString())
                } else {
                    false
                }
            }
        }
    }
}
