package com.ms.engage.widget

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute

/**
 * The page of a menu sheet's navigation that shows the entries under a menu entry: kind 0 for a
 * [SubMenuNav] page, kind 1 for a [SubModelMenuNav] page. It is the destination's composable
 * content as the navigation graph calls it (scope, entry, composer, changed flags).
 */
class DoneClickListener(
    val sheet: MenuBottomSheet,
    val navController: NavHostController,
    val kind: Int
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val parentId = if (kind == 0) entry.toRoute<SubMenuNav>().parentId else entry.toRoute<SubModelMenuNav>().parentId
        MenuPage(sheet, navController, parentId)
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        (@Composable { Content(scope, entry) } as (Composer, Int) -> Unit)(composer, changed)
    }
}
