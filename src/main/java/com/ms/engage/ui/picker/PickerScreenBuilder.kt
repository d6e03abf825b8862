/*
 * Holds two builder extensions for the picker and task screens. showListContent adds lazy-list
 * items in a fixed order: selected colleagues first, then either a loading spinner or the
 * remaining colleagues. The remaining colleagues end with an empty-result message or a paging
 * footer. taskListView registers the task-list destination on a navigation graph and hands its
 * parameters straight to TaskListContent.
 */
package com.ms.engage.ui.picker

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.ms.engage.R
import com.ms.engage.ui.task.TaskListContent
import com.ms.engage.ui.task.TaskNavList
import com.ms.engage.ui.task.viewmodel.OnBoardingJourneyViewModel
import com.ms.engage.widget.MAToolBar

/**
 * Each row's callback gets the tapped colleague plus a flag: true for a row from selectedList,
 * false for one from other. This lets the caller tell which list the row came from.
 */
fun LazyListScope.showListContent(
    selectedList: ArrayList<Colleague>,
    other: ArrayList<Colleague>,
    isLoading: Boolean,
    showFooter: Boolean,
    footerCall: () -> Unit,
    textField: MutableState<String>,
    function: (Colleague, Boolean) -> Unit
) {
    // The selected section and its leading divider are added even while isLoading is true, so
    // picked people stay visible during a fetch.
    if (selectedList.isNotEmpty()) {
        item {
            Divider(thickness = 1.dp)
        }

        if(selectedList.isNotEmpty()){
            items(selectedList.size) { index ->
                val colleague = selectedList[index]
                AssignOwnerRow(
                    colleague,
                    true,
                    true
                ) { function(it, true) }
                Divider(thickness = 1.dp)
            }
        }
    }

    if(isLoading) {
        item {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }
    }else{
        item {
            Divider(thickness = 1.dp)
        }
        if(other.isEmpty()){

            // For example, an empty search with two selected people shows the no-colleague
            // message. Search text "ab", or an empty search with nothing selected, shows the
            // no-search-result message.
            if (textField.value.isEmpty() && selectedList.isNotEmpty()) {
                item {
                    emptyDataRow(stringResource(R.string.no_colleague_item_found),true)
                }
            }else{
                item {
                    emptyDataRow(stringResource(R.string.no_search_result_found_item),true)
                }
            }

        }else{
            items(other.size) { index ->
                val colleague = other[index]
                AssignOwnerRow(
                    colleague,
                    true,
                    false
                ) { function(it, false) }
                Divider(thickness = 1.dp)
            }
            if (showFooter) {
                // Footer item asks for the next page once it is shown
                item {
                    // Keyed on Unit, this runs once each time the footer item enters composition,
                    // not on recompositions. If the footer scrolls away and back, footerCall runs
                    // again.
                    LaunchedEffect(Unit) {
                        footerCall()
                    }
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
            }
        }
    }
}

fun NavGraphBuilder.taskListView(
    projID: String,
    clickClear: Boolean,
    vModel: OnBoardingJourneyViewModel,
    enableFetchMoreTasks: Boolean,
    headerBar: MAToolBar,
    widgetId: String,
    stageId: String,
) {
    // The "id" argument defaults to projID, but the content lambda never reads it; TaskListContent
    // receives only the values captured in this call.
    composable(
        route = TaskNavList.TaskListView.route,
        arguments = listOf(
            navArgument("id") {
                type = NavType.StringType
                defaultValue = projID
            }
        )
    ) {
        TaskListContent(
            clickClear,
            vModel,
            enableFetchMoreTasks,
            headerBar,
            widgetId,
            stageId
        )
    }
}
