/*
 * Renders one entry of a grouped availability list by position. The entry at the given index of
 * the group's employee list is either handed to ShowAvailabilityItem with the shared week calendar
 * state, view model and user id, or drawn as a padded divider when it is flagged as a line type.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.ms.engage.R
import com.ms.engage.ui.schedule.viewmodel.AvailabilityViewModel
import com.ms.masharemodule.model.AvailabilityEmployeeItem

internal class AvailabilityItemContent2(private val groupEntry: MutableMap.MutableEntry<String?, MutableList<AvailabilityEmployeeItem>>,
                               private val calendarState: WeekCalendarState,
                               private val viewModel: AvailabilityViewModel, private val userId: String,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within the group's list, since an out-of-range index throws
        // IndexOutOfBoundsException; the group's key is not read here.
        val item = groupEntry.value[index]
        if (!item.isLinetype) {
            ShowAvailabilityItem(item, calendarState, viewModel, userId)
        } else {
            // Line-type entries are drawn as a separator
            Divider(
                Modifier.padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 5.dp),
                colorResource(id = R.color.divider_availability)
            )
        }
    }
}
