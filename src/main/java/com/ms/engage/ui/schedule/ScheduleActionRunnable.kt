/*
 * Runs one of four schedule UI actions, chosen by actionId, from four untyped arguments that are
 * cast back to the types each action expects. The actions are opening the availability confirm
 * screen, selecting an availability card and showing its sheet, selecting a store schedule and
 * opening its sheet, and reloading edit-availability data. A wrong type in any argument slot fails
 * with a ClassCastException only when invoke runs.
 */
package com.ms.engage.ui.schedule

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.ms.engage.Cache.Cache
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.schedule.viewmodel.AddAvailabilityViewModel
import com.ms.engage.ui.schedule.viewmodel.EditAvailabilityViewModel
import com.ms.engage.ui.schedule.viewmodel.ScheduleItemViewModel
import com.ms.engage.utils.UiUtility
import com.ms.masharemodule.model.AvailabilityEmployeeItem
import com.ms.masharemodule.model.MyStoreScheduleModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import listeners.DialogClickListener

class ScheduleActionRunnable(
    val actionId: Int,
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val arg4: Any?
) : Function0<Unit> {

    /**
     * The argument order is changed here, so the coroutine scope always ends up in arg3, the slot
     * that actions 0, 1 and 2 read it from.
     */
    constructor(scope: CoroutineScope, arg1: Any?, arg2: Any?, arg4: Any?, actionId: Int) :
        this(actionId, arg1, arg2, scope, arg4)

    // actionId selects which of the schedule actions this instance runs
    override fun invoke() {
        when (this.actionId) {
            0 -> {
                val currentContext = this.arg1 as Context
                val viewModelRem = this.arg2 as AddAvailabilityViewModel
                val coroutineScope = this.arg3 as CoroutineScope
                val navController = this.arg4 as NavHostController
                val message = currentContext.getString(R.string.str_availability_already_added_message)
                val title = currentContext.getString(R.string.str_availability_already_added_title)
                // If availability already exists for the week, the user sees an alert and no
                // navigation happens.
                if (viewModelRem.isAvailabilityPresentForWeek().value) {
                    val dialog = UiUtility.showAlertDialog(currentContext as BaseActivity, message, title)
                    // -1 is the dialog's positive button.
                    dialog.setButton(-1, currentContext.getString(R.string.ok), DialogClickListener(dialog, 7))
                    // The dialog stays open until the OK button is pressed.
                    dialog.setCanceledOnTouchOutside(false)
                } else {
                    coroutineScope.launch {
                        // The confirm screen reads the picked week's start and end and the two
                        // switches' flags from its argument, joined by "::".
                        val week = viewModelRem.selectedCard.value
                        // For example, a start S, an end E, last-week availability true and
                        // not-whole-week false give "S::E::true::false". With no week selected,
                        // both dates become the text "null".
                        val dataToPassNextScreen = "${week?.start_week}::${week?.end_week}::" +
                            "${viewModelRem.mLastWeekAvailability.value}::${viewModelRem.mNotForWholeWeek.value}"
                        navController.navigate(AvailabilityNavList.AvailabilityConfirmScreen.route + dataToPassNextScreen)
                    }
                }
            }
            // The card is stored before the sheet is shown, so the sheet already sees the chosen
            // item when it opens.
            1 -> {
                val coroutineScope = this.arg3 as CoroutineScope
                val selectedCard = this.arg1 as MutableState<*>
                val showBottomSheet = this.arg4 as MutableState<*>
                val item = this.arg2 as AvailabilityEmployeeItem?
                coroutineScope.launch {
                    (selectedCard as MutableState<AvailabilityEmployeeItem?>).value = item
                    (showBottomSheet as MutableState<Boolean>).value = true
                }
            }
            // The schedule is set synchronously, before the launch, so the view model holds it by
            // the time the sheet callback runs.
            2 -> {
                val coroutineScope = this.arg3 as CoroutineScope
                val listItem = this.arg1 as MyStoreScheduleModel
                val itemViewModel = this.arg2 as ScheduleItemViewModel
                val bottomSheetState = this.arg4 as Function0<*>
                itemViewModel.setSelectedSchedule(listItem)
                coroutineScope.launch {
                    bottomSheetState()
                }
            }
            else -> {
                val viewModelRem = this.arg1 as EditAvailabilityViewModel
                val activity = this.arg2 as EditAvailabilityActivity
                val weekStartDate = this.arg3 as String
                val weekEndDate = this.arg4 as String
                // The shared refreshing flag is raised before either load starts.
                refreshing = true
                // With no cached availability config, the config is requested. Otherwise the last
                // week's data is requested for the same dates.
                if (Cache.mAvailabilityConfigDataCache == null) {
                    viewModelRem.getAvailabilityConfigData(activity, weekStartDate, weekEndDate)
                } else {
                    viewModelRem.getLastWeekData(activity, weekStartDate, weekEndDate)
                }
            }
        }
    }
}
