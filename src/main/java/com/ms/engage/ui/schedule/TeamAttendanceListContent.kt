/*
 * Emits the rows of a team attendance list into a lazy list scope. An optional header comes first,
 * followed by one of three things: ten shimmer placeholders while loading, the attendance rows
 * with an optional footer, or an empty-state message.
 */
package com.ms.engage.ui.schedule

import com.ms.masharemodule.model.AttendanceListItem
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.schedule.viewmodel.MyTeamAttendanceViewModel
import com.ms.assistantcore.ui.recent.RecentListItemContent

class TeamAttendanceListContent(
    val showHeader: Boolean,
    val showLoading: Boolean,
    val list: ArrayList<AttendanceListItem>,
    val hideFooter: Boolean,
    val activity: BaseActivity,
    val showTranslatedText: MutableState<Boolean>,
    val viewModel: MyTeamAttendanceViewModel
) : (LazyListScope) -> Unit {
    override fun invoke(p1: LazyListScope) {
        p1.apply {
            if (showHeader) {
                item(
                    content = itemContent(RecentListItemContent(activity, 5))
                )
            }
            // Loading takes priority over data, so rows in list stay hidden while showLoading is
            // true. The placeholders are keyed 0 to 9.
            if (showLoading) {
                items(
                    count = 10,
                    key =  { it },
                    itemContent = { ShimmerMyTeamAttendanceItem() }
                )
            } else if (list.isNotEmpty()) {
                items(list.size,
                    key = { it },
                    itemContent = { index -> AttendanceItemRenderer(list, activity, showTranslatedText, 1)(this, index) }
                )

                // The footer's string key cannot clash with the Int index keys of the rows.
                if (!hideFooter) {
                    item(
                        key = "Footer",
                        content = itemContent(RecentListItemContent(viewModel, 6))
                    )
                }

            } else {
                // The empty message appears only when not loading.
                item(
                    content = { ShowEmptyTeamAttendanceMessage() }
                )

            }
        }
    }
}
