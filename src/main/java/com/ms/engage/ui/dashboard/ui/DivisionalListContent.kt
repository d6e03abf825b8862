package com.ms.engage.ui.dashboard.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ms.engage.ui.task.RegionTaskPreview
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.MenuBottomSheet
import com.ms.engage.widget.MenuEntries
import ms.imfusion.model.BaseGridModel

/**
 * The divisional list route of the task screens: the task roll-up by region, under the given
 * tool bar; currentView is the list mode ("admin" or "user") the header switches.
 */
fun DivisionalListContent(
    navController: NavHostController,
    toolBar: MAToolBar,
    currentView: MutableState<String>
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    RegionTaskPreview(navController, toolBar, currentView)
}

/**
 * The main page of a menu sheet's navigation (kind 6): the sheet's top-level entries in [list];
 * tapping one opens it or goes to the page of its children.
 */
fun DivisionalListContent(
    list: ArrayList<*>,
    kind: Int,
    sheet: MenuBottomSheet,
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    when (kind) {
        6 -> MenuEntries(sheet, navController, list.filterIsInstance<BaseGridModel>())
    }
}
