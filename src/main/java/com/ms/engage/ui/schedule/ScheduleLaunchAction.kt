/*
 * Runs one of three schedule launch actions, chosen by actionId, from five untyped arguments.
 * Action 0 handles a schedule item click in a coroutine. Action 1 finds the day count of the
 * selected attendance type and opens the shift date picker. Any other id opens
 * EditAvailabilityActivity through a result launcher, so the result returns to that launcher's
 * callback.
 */
package com.ms.engage.ui.schedule

import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

import com.ms.assistantcore.ui.compose.StateCallback
import com.ms.engage.ui.schedule.viewmodel.ScheduleItemViewModel
import com.ms.masharemodule.model.AttendanceConfig
import com.ms.masharemodule.model.AvailabilityEmployeeItem
import com.ms.masharemodule.model.MyScheduleModel

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScheduleLaunchAction(
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val arg4: Any?,
    val arg5: Any?,
    val actionId: Int
) : Function0<Unit> {

    /**
     * This builds an actionId 2 instance. The item is stored in arg1, the week dates in arg2 and
     * arg3, the context in arg4 and the launcher in arg5.
     */
    constructor(
        currentContext: Context,
        item: AvailabilityEmployeeItem,
        weekStartDate: String,
        weekEndDate: String,
        launcher: ManagedActivityResultLauncher<Intent, *>
    ) : this(item, weekStartDate, weekEndDate, currentContext, launcher, 2)

    // actionId selects which of the schedule actions this instance runs
    override fun invoke() {
        when (this.actionId) {
            0 -> {
                val scope = this.arg1 as CoroutineScope
                val listItem = this.arg2 as MyScheduleModel
                val itemViewModel = this.arg3 as ScheduleItemViewModel
                val currentContext = this.arg4 as Context
                val bottomSheetState = this.arg5 as Function0<*>
                // The click handler runs inside the given scope; it receives the bottom-sheet
                // opener cast to a no-argument function.
                scope.launch {
                    onScheduleItemClick(itemViewModel, listItem, bottomSheetState as () -> Unit, currentContext)
                }
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val numberOfDays = this.arg2 as Ref.ObjectRef<Any?>
                val activity = this.arg3 as CreateAttendanceActivity
                val selectedOptionTypeId = this.arg4 as MutableState<*>
                val shiftDate = this.arg5 as MutableState<*>
                val config = this.arg1 as AttendanceConfig?
                // Take the day count of the attendance type matching the selected type id
                if (config != null) {
                    val attendanceTypes = config.attendance_type
                    if (attendanceTypes != null) {
                        for (type in attendanceTypes) {
                            // The selected id is parsed again for every type. A null or
                            // non-numeric value throws NumberFormatException, and there is no
                            // break, so when ids repeat the last match wins.
                            if (type.id == Integer.parseInt(selectedOptionTypeId.value as String?)) {
                                numberOfDays.element = type.numberOfDays
                            }
                        }
                    }
                }
                setDateClickEvent(
                    StateCallback(shiftDate, 14),
                    cacheShiftDate,
                    numberOfDays.element as String? ?: "",
                    activity
                )
            }
            else -> {
                val currentContext = this.arg4 as Context
                val weekStartDate = this.arg2 as String
                val weekEndDate = this.arg3 as String
                @Suppress("UNCHECKED_CAST")
                val launcher = this.arg5 as ManagedActivityResultLauncher<Intent, *>
                val intent = Intent(currentContext, EditAvailabilityActivity::class.java)
                // The edit screen receives the item's last edit date as text, alongside the week
                // range under fixed extra keys.
                intent.putExtra(
                    "availabilityLastUpdateOn",
                    (this.arg1 as AvailabilityEmployeeItem).last_edit_date.toString()
                )
                intent.putExtra("weekStartDate", weekStartDate)
                intent.putExtra("weekEndDate", weekEndDate)
                launcher.launch(intent)
            }
        }
    }
}
