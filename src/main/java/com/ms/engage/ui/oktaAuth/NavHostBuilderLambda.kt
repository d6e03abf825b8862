/*
 * Builds one function object that either registers navigation destinations or fills a lazy grid,
 * depending on which secondary constructor created it. Each secondary constructor fixes caseIndex
 * at 0, 1 or 2 and packs its arguments into five untyped slots in its own order. invoke casts the
 * slots back in that same order, so a constructor's slot order and the casts in its branch must
 * change together. Case 0 adds three typed screens that share one view model, case 1 adds four
 * string routes for task lists, and case 2 emits one grid cell per menu item and may open a
 * submenu once.
 */
package com.ms.engage.ui.oktaAuth

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.ms.engage.Cache.Cache
import com.ms.engage.ui.dashboard.ui.DivisionalListContent
import com.ms.engage.ui.schedule.MultiActionHandler
import com.ms.engage.ui.task.SiteRollUpNavContent
import com.ms.engage.ui.task.TaskListNavContent
import com.ms.engage.ui.task.TaskNavList
import com.ms.engage.ui.task.viewmodel.TaskListViewModel
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.MegaMenuItemsContent
import com.ms.engage.widget.checkIfParentIdPresent
import com.ms.engage.widget.SubMenuNav
import kotlinx.coroutines.CoroutineScope

/**
 * The constructor is private so the slots are only filled through the secondary constructors; the
 * slot names carry no type, and in case 1 firstArg holds the toolbar while in case 2 it holds the
 * list.
 */
class NavHostBuilderLambda private constructor(
    val caseIndex: Int,
    val navController: NavHostController,
    val enabled: Boolean,
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val fourthArg: Any?,
    val fifthArg: Any?
) : (Any?) -> Unit {

    /**
     * Case 0 slot order: view model, back handler, context, title changer, activity closer.
     */
    constructor(
        vm: THForgotPassConnectingURLVM,
        handleBackButton: (Any?) -> Any?,
        navController: NavHostController,
        mContext: Context,
        changeTitle: () -> Any?,
        closeActivity: () -> Any?,
        enabled: Boolean
    ) : this(0, navController, enabled, vm, handleBackButton, mContext, changeTitle, closeActivity)

    /**
     * The parameter order here differs from the slot order: toolBar goes to firstArg, currentView
     * to secondArg, projId to thirdArg, launcher to fourthArg and model to fifthArg.
     */
    constructor(
        launcher: ActivityResultLauncher<*>,
        currentView: MutableState<*>,
        navController: NavHostController,
        model: TaskListViewModel,
        toolBar: MAToolBar,
        projId: String,
        enabled: Boolean
    ) : this(1, navController, enabled, toolBar, currentView, projId, launcher, model)

    /**
     * Case 2 slot order: list, selection state, context, scope, dialog.
     */
    constructor(
        list: ArrayList<*>,
        state: MutableState<*>,
        navController: NavHostController,
        context: Context,
        enabled: Boolean,
        scope: CoroutineScope,
        dialog: Dialog
    ) : this(2, navController, enabled, list, state, context, scope, dialog)

    // 0: forgot-password nav graph, 1: task list nav graph, 2: mega menu grid
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        // Any caseIndex other than 0 or 1 takes the grid branch, which requires p1 to be a
        // LazyGridScope.
        when (caseIndex) {
            0 -> {
                // A receiver of another type throws ClassCastException here, before any
                // destination is added.
                val navGraphBuilder = p1 as NavGraphBuilder
                val urlvm = firstArg as THForgotPassConnectingURLVM
                val handleBackButton = secondArg as (Any?) -> Any?
                val nc = navController
                val mContext = thirdArg as Context
                val changeTitle = fourthArg as () -> Any?
                val closeActivity = fifthArg as () -> Any?
                navGraphBuilder.composable<MailIDUI>(
                    content = composableLambdaInstance(-923385672, true, MailIdScreenContent(urlvm, handleBackButton, nc))
                        as @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit
                )
                // Only the OTP screen gets changeTitle, and only the reset screen gets
                // closeActivity and enabled; all three share urlvm and handleBackButton.
                navGraphBuilder.composable<SmsOtpUI>(
                    content = composableLambdaInstance(
                        1537230945, true,
                        SmsOtpScreenContent(mContext, urlvm, nc, changeTitle, handleBackButton, 0)
                    ) as @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit
                )
                navGraphBuilder.composable<ResetPasswordUI>(
                    content = composableLambdaInstance(
                        157445632, true,
                        ResetPasswordScreenContent(mContext, urlvm, closeActivity, enabled, handleBackButton)
                    ) as @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit
                )
            }
            1 -> {
                val navGraphBuilder = p1 as NavGraphBuilder
                val nc = navController
                val toolBar = firstArg as MAToolBar
                val currentView = secondArg as MutableState<String>
                val mProjId = thirdArg as String
                val launcher = fourthArg as ActivityResultLauncher<Intent>
                val model = fifthArg as TaskListViewModel
                // The task graph's contents are given as the composable lambdas they are: a
                // composableLambdaInstance cast to a composable function type fails at run time (its
                // arity reads as 2).
                navGraphBuilder.composable(
                    TaskNavList.DivisionalListView.route,
                    content = DivisionalListContent(nc, toolBar, currentView)
                )
                // The regional and store routes append "{id}" so that path segment becomes a
                // navigation argument; both use SiteRollUpNavContent and differ only in the 0 or 1
                // passed to it.
                navGraphBuilder.composable(
                    TaskNavList.RegionalListView.route + "{id}",
                    content = { SiteRollUpNavContent(nc, toolBar, 0)(this, it) }
                )
                navGraphBuilder.composable(
                    TaskNavList.StoreListView.route + "{id}",
                    content = { SiteRollUpNavContent(nc, toolBar, 1)(this, it) }
                )
                val route = TaskNavList.TaskListView.route
                // The task list route declares a single argument, "id", whose builder block comes
                // from MultiActionHandler with the project id and 3.
                val list = listOf(navArgument("id", MultiActionHandler(mProjId, 3) as NavArgumentBuilder.() -> Unit))
                navGraphBuilder.composable(
                    route,
                    list,
                    content = { TaskListNavContent(toolBar, nc, currentView, enabled, launcher, model)(this, it) }
                )
            }
            else -> {
                val lazyGridScope = p1 as LazyGridScope
                val systemController = secondArg as MutableState<Boolean>
                val nc = navController
                val context = thirdArg as Context
                val scope = fourthArg as CoroutineScope
                val list = firstArg as ArrayList<com.ms.engage.model.MegaMenuItem>
                val dialog = fifthArg as Dialog
                // One cell is created per list index from 0 to size minus 1, and
                // MegaMenuItemsContent receives the whole list to look up each index.
                lazyGridScope.items(
                    list.size,
                    itemContent = composableLambdaInstance(
                        -360923858, true,
                        MegaMenuItemsContent(list, context, enabled, scope, nc, dialog)
                    ) as @Composable LazyGridItemScope.(Int) -> Unit
                )
                // The submenu opens only when checkIfParentIdPresent accepts a copy of the list,
                // the flag is still false, and the cached parent selection id is neither null nor
                // empty, as TextUtils.isEmpty treats both alike.
                if (checkIfParentIdPresent(ArrayList(list)) && !systemController.value
                    && !TextUtils.isEmpty(Cache.megaMenuParentSelectionId)
                ) {
                    // The flag is set before navigating, so a later run of this lambda skips the
                    // navigation until something resets the state to false.
                    systemController.value = true
                    val megaMenuParentSelectionId = Cache.megaMenuParentSelectionId
                    nc.navigate(SubMenuNav(megaMenuParentSelectionId))
                }
            }
        }
    }
}
