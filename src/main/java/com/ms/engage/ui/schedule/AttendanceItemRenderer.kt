/*
 * Renders one attendance row inside a lazy list. Each invoke call takes the item at the given
 * index and sends it, with the activity and the shared translation toggle, to ShowAttendanceItem
 * when value is 0, or to ShowTeamAttendanceItem for any other value.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.ms.engage.ui.BaseActivity
import com.ms.masharemodule.model.AttendanceListItem

class AttendanceItemRenderer(
    private val items: ArrayList<AttendanceListItem>,
    private val baseActivity: BaseActivity,
    private val showTranslatedText: MutableState<Boolean>,
    private val value: Int,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // items[index] throws IndexOutOfBoundsException when index falls outside the list, so the
        // caller's item count must match items.size.
        when (value) {
            0 -> ShowAttendanceItem(
                attendanceListItem = items[index],
                mActivity = baseActivity,
                showTranslatedText = showTranslatedText
            )

            else -> ShowTeamAttendanceItem(
                items[index],
                activity = baseActivity,
                showTranslatedText = showTranslatedText
            )
        }
    }

}
