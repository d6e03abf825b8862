/*
 * Acts as a (Boolean) -> Unit refresh callback for the task list. It hides the sorting icon,
 * recolors the toolbar's filter text and, unless a load is already flagged, reloads tasks using
 * the current filter, sort, period, date and team state. It then scrolls the list back to the top.
 * The state holders are read when the callback runs, so each refresh uses their latest values.
 */
package com.ms.engage.ui.task

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import com.ms.engage.R
import com.ms.engage.ui.task.viewmodel.TaskListViewModel
import com.ms.engage.utils.Constants
import com.ms.engage.widget.MAToolBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TaskListRefreshCallback(
    private val sortingIconShown: MutableState<Boolean>,
    private val filterState: MutableState<String>,
    private val sortingState: MutableIntState,
    private val headerBar: MAToolBar,
    private val viewModel: TaskListViewModel,
    private val context: Context,
    private val taskId: String,
    private val timePeriodState: MutableState<String>,
    private val selectedFromDate: MutableState<String>,
    private val selectedToDate: MutableState<String>,
    private val teamState: MutableIntState,
    private val selectedTeam: MutableState<String>,
    private val sortOrder: MutableIntState,
    private val refreshScope: CoroutineScope,
    private val listState: LazyListState
) : (Boolean) -> Unit {

    override fun invoke(isLoading: Boolean) {
        sortingIconShown.value = false
        // The header color is used only for the pending filter with sort 0; any other filter or
        // sort gets the theme color.
        val color =
            if (filterState.value == Constants.STR_PENDING_TASK && sortingState.intValue == 0) R.color.header_bar_icon_txt_color else R.color.theme_color
        val txtFilter = headerBar.getActionBtnTextByTag(1)
        // The filter text is looked up by tag 1, and recoloring is skipped when the toolbar has no
        // such view.
        if (txtFilter != null) txtFilter.setTextColor(ContextCompat.getColor(headerBar.toolbar.context, color))
        if (!isLoading) {
            viewModel.getTaskList(
                context,
                taskId,
                filterState.value,
                sortingState.intValue,
                timePeriodState.value,
                getFormattedFromDate(selectedFromDate, timePeriodState, viewModel.sdf),
                getFormattedToDate(selectedToDate, timePeriodState, viewModel.sdf),
                teamState.intValue,
                getTeamID(selectedTeam, teamState),
                sortOrder.intValue,
                true
            )
        }
        // The scroll runs on every call, even when isLoading skips the reload.
        refreshScope.launch {
            listState.animateScrollToItem(0)
        }
    }
}
