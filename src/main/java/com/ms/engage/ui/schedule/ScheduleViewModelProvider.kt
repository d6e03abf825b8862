/*
 * Returns the activity-scoped view model chosen by kind. For any other kind it sends a back key
 * press to the activity and returns Unit.
 */
package com.ms.engage.ui.schedule

import androidx.lifecycle.ViewModelProvider
import com.ms.engage.ui.schedule.viewmodel.AvailabilityViewModel
import com.ms.engage.ui.schedule.viewmodel.MyAttendanceViewModel
import com.ms.engage.ui.schedule.viewmodel.MyStoreScheduleViewModel

class ScheduleViewModelProvider(
    private val activity: ScheduleActivity,
    private val kind: Int  // 0=MyAttendanceViewModel, 1=AvailabilityViewModel, 2=MyStoreScheduleViewModel, other=back key press
) : () -> Any {
    /**
     * ViewModelProvider on the activity reuses the instance already stored for that class, so
     * repeated calls share state.
     */
    override fun invoke(): Any = when (kind) {
        0 -> ViewModelProvider(activity)[MyAttendanceViewModel::class.java]
        1 -> ViewModelProvider(activity)[AvailabilityViewModel::class.java]
        2 -> ViewModelProvider(activity)[MyStoreScheduleViewModel::class.java]
        else -> { activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null); Unit }
    }
}
