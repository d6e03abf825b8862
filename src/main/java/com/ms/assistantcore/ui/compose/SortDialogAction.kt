package com.ms.assistantcore.ui.compose

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import com.ms.engage.ui.task.TaskListActivity
import com.ms.engage.ui.task.updateFilterIcon
import com.ms.engage.ui.task.viewmodel.StoreTaskViewModel
import com.ms.engage.widget.MAToolBar

/**
 * The site task list's sort dialog closing (kind 3): the dialog hides; when an option was picked
 * and differs from the stored one (sortSelected), it is stored as "task_filter", the tasks are
 * fetched again in that order and the header's filter icon shows it.
 */
class SortDialogAction(
    private val isExpanded: MutableState<Boolean>,
    private val selectedFilter: MutableState<Int>,
    private val sortSelected: Int,
    private val pref: SharedPreferences,
    private val model: StoreTaskViewModel,
    private val headerBar: MAToolBar,
    private val context: Context,
    private val kind: Int,
) : (Boolean) -> Unit {
    override fun invoke(picked: Boolean) {
        isExpanded.value = false
        if (kind == 3 && picked && selectedFilter.value != sortSelected) {
            pref.edit().putInt("task_filter", selectedFilter.value).apply()
            model.fetchStoreTask(sortFilter = selectedFilter.value)
            (context as? TaskListActivity)?.let { updateFilterIcon(headerBar, it, selectedFilter.value) }
        }
    }
}
