/*
 * Builds navigation graphs or list content from five untyped captured values, read according to
 * caseIndex. Case 0 registers four attendance screens on a NavGraphBuilder. Case 1 registers two
 * add-availability screens. Any other index fills a LazyListScope with a sticky date header and
 * one row per availability item for each map entry. Captures must come in the order and types each
 * case casts them to, or the first mismatching cast throws. Screens that take input read one
 * string argument from a trailing route placeholder.
 */
package com.ms.engage.ui.schedule

import com.ms.masharemodule.model.AvailabilityEmployeeItem
import androidx.compose.runtime.currentComposer
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyListScope
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.ms.engage.ui.oktaAuth.NavTransitionLambda
import com.ms.engage.ui.schedule.viewmodel.AddAttendanceViewModel
import com.ms.engage.ui.schedule.viewmodel.AddAvailabilityViewModel
import com.ms.engage.ui.schedule.viewmodel.AvailabilityViewModel
import java.text.SimpleDateFormat
import java.util.LinkedHashMap
import kotlin.jvm.internal.Ref

/**
 * Captures are typed Any? so one class can serve all three cases. Only caseIndex decides how they
 * are interpreted.
 */
class ScheduleNavGraphBuilder(
    private val captureOne: Any?,
    private val captureTwo: Any?,
    private val captureThree: Any?,
    private val captureFour: Any?,
    private val captureFive: Any?,
    private val caseIndex: Int,
) : Function1<Any?, Unit> {

    @OptIn(ExperimentalFoundationApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
                val `$this$NavHost` = p1 as NavGraphBuilder
                // Order matters: captureOne must be the controller, captureTwo the view model, and
                // so on. A swapped capture fails here at invoke time, not at construction.
                val navController = captureOne as NavHostController
                val viewModelRem = captureTwo as AddAttendanceViewModel
                val mAttendanceActivity = captureThree as CreateAttendanceActivity
                val removeCrossFromHeader = captureFour as () -> Unit
                val closeActivity = captureFive as () -> Unit
                // The notes screen takes no route argument and keeps the default transitions.
                `$this$NavHost`.composable(route = AttendanceNavList.AttendanceDetailsNotes.route) { backStackEntry ->
                    AttendanceDetailsNotes(navController = navController, viewModelRem = viewModelRem)
                }

                // Incoming screens slide in from a fixed 1000 px offset, whatever the full width,
                // while the outgoing one fades out.
                `$this$NavHost`.composable(route = AttendanceNavList.AttendanceTypeList.route,
                    enterTransition = { slideInHorizontally(initialOffsetX = { 1000 }) },
                    exitTransition = { fadeOut() }) { backStackEntry ->
                    AttendanceTypeList(navController = navController, viewModelRem = viewModelRem, mAttendanceActivity = mAttendanceActivity)
                }

                // The route ends in a {selectedTypeReason} placeholder, so navigating to the route
                // plus a value fills it. A missing argument becomes an empty string.
                `$this$NavHost`.composable(route = AttendanceNavList.AttendanceConfirmScreen.route + "{selectedTypeReason}",
                    enterTransition = { slideInHorizontally(initialOffsetX = { 1000 }) },
                    exitTransition = { fadeOut() }) { backStackEntry ->
                    AttendanceConfirmDetails(navController = navController, selectedTypeReason = backStackEntry.arguments?.getString("selectedTypeReason") ?: "", removeCrossFromHeader = removeCrossFromHeader, viewModelRem = viewModelRem, mAttendanceActivity = mAttendanceActivity)
                }

                // confirmMessage is read the same way. closeActivity is handed to the submitted
                // screen for it to call.
                `$this$NavHost`.composable(route = AttendanceNavList.AttendanceSubmittedScreen.route + "{confirmMessage}") { backStackEntry ->
                    AttendanceSubmittedDetails(
                        confirmMessage = backStackEntry.arguments?.getString("confirmMessage") ?: "",
                        closeActivity = closeActivity,
                        showTranslatedText = viewModelRem.showTranslatedText,
                        viewModelRem = viewModelRem,
                    )
                }
            }
            1 -> {
                val `$this$NavHost` = p1 as NavGraphBuilder
                val navController = captureOne as NavHostController
                val viewModelRem = captureTwo as AddAvailabilityViewModel
                val handleBackButton = captureThree as (Any?) -> Unit
                val mAddMyAvailabilityActivity = captureFour as AddMyAvailabilityActivity
                // The interval list arrives as a Ref.ObjectRef holder. The same holder object is
                // passed on, so later changes to its element are seen through it.
                val timeIntervalArray = captureFive as Ref.ObjectRef<*>
                // Both availability screens take their slide offset from NavTransitionLambda(7),
                // not a fixed 1000.
                `$this$NavHost`.composable(
                    route = AvailabilityNavList.AddAvailabilityDetails.route,
                    enterTransition = { slideInHorizontally(initialOffsetX = NavTransitionLambda(7) as (Int) -> Int) },
                    exitTransition = { fadeOut() }) { backStackEntry ->
                    AddAvailabilityDetails(navController = navController, viewModelRem = viewModelRem)
                }

                // AvailabilityConfirmContent returns a content function. That function is called
                // at once with this scope, the back-stack entry, the current composer and 0.
                `$this$NavHost`.composable(
                    route = AvailabilityNavList.AvailabilityConfirmScreen.route + "{dataToPassNextScreen}",
                    enterTransition = { slideInHorizontally(initialOffsetX = NavTransitionLambda(7) as (Int) -> Int) },
                    exitTransition = { fadeOut() }) { backStackEntry ->
                    AvailabilityConfirmContent(
                        viewModel = viewModelRem,
                        activity = mAddMyAvailabilityActivity,
                        availabilityList = timeIntervalArray,
                        onConfirmed = handleBackButton,
                    )(this, backStackEntry, currentComposer, 0)
                }
            }
            else -> {
                val listState = p1 as LazyListScope
                // A LinkedHashMap iterates in insertion order, so headers appear in the order the
                // dates were put in.
                val dateHeaderItems = captureOne as LinkedHashMap<String, List<AvailabilityEmployeeItem>>
                val simpleDateFormat = captureTwo as SimpleDateFormat
                val calendarState = captureThree as WeekCalendarState
                val viewModel = captureFour as AvailabilityViewModel
                val felixID = captureFive as String
                // Each entry adds one sticky header and then one row per item. An entry with an
                // empty list yields a header with no rows.
                dateHeaderItems.forEach { (key, value) ->
                    var keyToUse = key
                    // Keys in seconds are padded to milliseconds before formatting
                    if (keyToUse.length == 10)
                        // Example: the key "1234567890" has 10 characters, so it becomes
                        // "1234567890000". Keys of any other length are parsed unchanged.
                        keyToUse = "${key}000"
                    // SimpleDateFormat.format treats the Long as milliseconds since the epoch.
                    // parseLong throws NumberFormatException on a key that is not all digits,
                    // which ends the whole loop.
                    val headerText = simpleDateFormat.format(java.lang.Long.parseLong(keyToUse)).toString()
                    listState.stickyHeader {
                        StickyHeaderText(headerText)(this)
                    }

                    // Rows are given only a count and no key, so they are identified by position
                    // within this entry's list.
                    listState.items(value.size) { index: Int ->
                        val listItem = value[index]
                        ShowAvailabilityItem(listItem, calendarState, viewModel, felixID)
                    }
                }
            }
        }
    }
}
