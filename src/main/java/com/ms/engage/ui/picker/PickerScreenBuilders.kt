package com.ms.engage.ui.picker

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.ms.engage.Cache.EngageUser

/**
 * The rows of the people picker list: the picked colleagues, then a loader (showNoneItem) or the
 * others with a load-more footer (showSearchField). A tap reports (true, user) to add a colleague
 * and (false, user) to drop a picked one.
 */
fun LazyListScope.PickerScreenBuilder(
    selectedList: ArrayList<EngageUser>,
    showNoneItem: Boolean,
    other: ArrayList<EngageUser>,
    textField: MutableState<String>,
    showSearchField: Boolean,
    function: (Boolean, EngageUser) -> Unit,
    footerCall: () -> Unit
) {
    showListContent(selectedList, other, showNoneItem, showSearchField, footerCall, textField) { user, fromSelected ->
        function(!fromSelected, user)
    }
}

/** One colleague row of the people picker; a tap hands the colleague to onClick. */
@Composable
fun AssignOwnerRow(colleague: Colleague, enabled: Boolean, selected: Boolean, onClick: (Colleague) -> Unit) {
    ShowUserUI(selected, colleague) { _, user -> if (enabled) onClick(user) }
}

/**
 * Adds the people picker to a screen's navigation graph (route people_picker/{projectID}), so a
 * screen can pick a colleague of its team and come back.
 */
class PickerScreenBuilder {
    private var navController: NavHostController? = null

    fun navController(navController: NavHostController): PickerScreenBuilder {
        this.navController = navController
        return this
    }

    fun build(): PickerScreenBuilder = this

    fun render(graph: NavGraphBuilder) {
        val controller = navController ?: return
        graph.composable(
            route = ROUTE,
            arguments = listOf(navArgument("projectID") { type = NavType.StringType; defaultValue = "" })
        ) { entry ->
            PeopleDialogUI(
                closeDialog = { controller.popBackStack() },
                projectID = entry.arguments?.getString("projectID") ?: "",
                singleChoice = true,
                removeSelfUser = false,
                isRemoveGuestUser = true,
                maxUsers = 1,
                count = ""
            )
        }
    }

    companion object {
        const val ROUTE = "people_picker/{projectID}"
    }
}
