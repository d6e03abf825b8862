/*
 * Refreshes a schedule list after a launched screen returns RESULT_OK; any other result code does
 * nothing.
 */
package com.ms.engage.ui.schedule

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.ms.engage.ui.schedule.viewmodel.AvailabilityViewModel
import com.ms.engage.ui.schedule.viewmodel.MyAttendanceViewModel

class ScheduleResultCallback(
    private val activity: ScheduleActivity,
    private val kind: Int  // 0=MyAttendanceViewModel, other=AvailabilityViewModel
) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            // Kind 0 reloads the attendance list, and every other kind refreshes availability for
            // the activity's availabilityUserId. Each view model is fetched from the activity's
            // scope.
            0 -> if (result.resultCode == Activity.RESULT_OK) {
                (ScheduleViewModelProvider(activity, 0)() as MyAttendanceViewModel).getList(true)
            }
            else -> if (result.resultCode == Activity.RESULT_OK) {
                (ScheduleViewModelProvider(activity, 1)() as AvailabilityViewModel).refreshList(true, activity.availabilityUserId)
            }
        }
    }
}
