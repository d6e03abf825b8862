package com.ms.engage.widget

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute

/**
 * The page of a menu sheet's navigation that shows the entries under a menu entry: kind 0 for a
 * [SubMenuNav] page, kind 1 for a [SubModelMenuNav] page.
 */
class DoneClickListener(
    val sheet: MenuBottomSheet,
    val navController: NavHostController,
    val kind: Int
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val parentId = if (kind == 0) entry.toRoute<SubMenuNav>().parentId else entry.toRoute<SubModelMenuNav>().parentId
        MenuPage(sheet, navController, parentId)
    }
}
