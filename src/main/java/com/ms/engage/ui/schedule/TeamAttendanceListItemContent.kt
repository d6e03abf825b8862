/*
 * Wraps ShowTeamAttendanceList as a (Composer, Int) -> Unit, so the attendance screen content can
 * be passed wherever that function type is expected. The padding, list, flags, activity and view
 * model are captured at construction. invoke forwards the composer and int to invokeComposable, so
 * a change to any captured value needs a new instance.
 */
package com.ms.engage.ui.schedule

import com.ms.masharemodule.model.AttendanceListItem
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.schedule.viewmodel.MyTeamAttendanceViewModel
import java.util.ArrayList

class TeamAttendanceListItemContent(
    val padding: PaddingValues,
    val list: ArrayList<AttendanceListItem>,
    val activity: BaseActivity,
    val hideFooter: Boolean,
    val showTranslatedText: MutableState<Boolean>,
    val showLoading: Boolean,
    val isEnabled: Boolean,
    val viewModel: MyTeamAttendanceViewModel
) : (Composer, Int) -> Unit {
    override fun invoke(p1: Composer, p2: Int) {
        invokeComposable(p1, p2) {
        ShowTeamAttendanceList(padding,
            list,
            activity,
            hideFooter,
            showTranslatedText,
            showLoading,
            isEnabled,
            viewModel
        )
        }
    }
}
