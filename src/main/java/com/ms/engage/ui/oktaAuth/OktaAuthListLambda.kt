/*
 * Acts as one four-argument composable body that renders a different screen or list row depending
 * on caseIndex, with first through fourth holding the captured values that case reads. Cases 0 to
 * 2 are navigation destinations that receive an AnimatedContentScope, a NavBackStackEntry, the
 * Composer and an int; cases 0 and 1 check the scope through CommonHelper before drawing. Cases 3,
 * 4 and the default are lazy-list items that receive a LazyItemScope, an item index, the Composer
 * and a changed mask. These item cases skip when the composer is skipping and the mask shows the
 * index unchanged. Every case returns Unit.
 */
package com.ms.engage.ui.oktaAuth

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ms.engage.Cache.Cache
import com.ms.engage.model.CommonHelper
import com.ms.engage.ui.schedule.AttendanceConfirmDetails
import com.ms.engage.ui.schedule.CreateAttendanceActivity
import com.ms.engage.ui.schedule.ShowPeriodUI
import com.ms.engage.ui.schedule.ShowStoreScheduleItem
import com.ms.engage.ui.schedule.TeamSummaryList
import com.ms.engage.ui.schedule.viewmodel.AddAttendanceViewModel
import com.ms.engage.ui.schedule.viewmodel.ScheduleItemViewModel
import com.ms.engage.ui.schedule.viewmodel.TeamShiftSummaryViewModel
import com.ms.engage.ui.task.StoreView
import com.ms.engage.ui.task.StoreViewClickHandler
import com.ms.engage.ui.task.viewmodel.MyTaskSummary
import com.ms.engage.ui.task.viewmodel.MyTaskSummaryViewModel
import com.ms.masharemodule.model.MyStoreScheduleModel
import com.ms.masharemodule.model.WeekDayItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** Shared composable content body for screens and list rows; [caseIndex] selects which one is shown. */
class OktaAuthListLambda(
    val caseIndex: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
) : Function4<Any?, Any?, Any?, Any?, Any?> {
    /**
     * Builds the default case with caseIndex 5, placing the context in first, the view model in
     * second, the dialog state in third and the activity string in fourth, which is the order that
     * branch reads them.
     */
    constructor(obj: MyTaskSummaryViewModel, activity: String, context: Context, mAlterDialog: MutableState<AlertDialog?>) : this(5, context, obj, mAlterDialog, activity)

    /** The Okta Verify mail screen (case 0) with the back handler it reports to. */
    constructor(mContext: Context, vm: THSetup2FAViaApiViewModel, oktaVerifyMail: MutableState<String>, handleBackButton: (Any?) -> Unit) : this(0, mContext, vm, oktaVerifyMail, handleBackButton)

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        // Any caseIndex outside 0 to 4 falls through to the task-summary row, not only the 5 that
        // the first constructor passes.
        when (caseIndex) {
            0 -> {
                val other = p1 as AnimatedContentScope
                val it = p2 as NavBackStackEntry
                val verticalArrangement = p3 as Composer
                // After drawing the mail screen, this branch calls the fourth slot with true, so
                // that handler runs on every composition that reaches case 0.
                CommonHelper.checkAnimatedContentScope(p4 as Number, other, "\$this\$composable", it, "it")
                (@Composable { EnterOKTAVerifyMailUI(first as Context, second as THSetup2FAViaApiViewModel, third as MutableState<String>) } as (Composer, Int) -> Unit)(verticalArrangement, 72)
                (fourth as (Boolean) -> Unit).invoke(true)
                return Unit
            }
            1 -> {
                val other = p1 as AnimatedContentScope
                val it = p2 as NavBackStackEntry
                val verticalArrangement = p3 as Composer
                CommonHelper.checkAnimatedContentScope(p4 as Number, other, "\$this\$composable", it, "it")
                (@Composable { TeamSummaryList(first as NavHostController, second as TeamShiftSummaryViewModel, third as String, fourth as () -> Unit) } as (Composer, Int) -> Unit)(verticalArrangement, 72)
                return Unit
            }
            2 -> {
                val other = p1 as AnimatedContentScope
                val it = p2 as NavBackStackEntry
                val verticalArrangement = p3 as Composer
                (p4 as Number).toInt()
                // The route must carry selectedTypeReason; a missing arguments bundle or a missing
                // key throws a NullPointerException before anything is drawn.
                val str = it.arguments?.getString("selectedTypeReason")!!
                (@Composable { AttendanceConfirmDetails(first as NavHostController, str, second as () -> Unit, third as AddAttendanceViewModel, fourth as CreateAttendanceActivity) } as (Composer, Int) -> Unit)(verticalArrangement, 36872)
                return Unit
            }
            3 -> {
                val scope = p1 as LazyItemScope
                val it = (p2 as Number).toInt()
                val item = p3 as Composer
                var changed = (p4 as Number).toInt()
                // When the caller left bits 0x70 clear, the composer is asked whether the index
                // changed, setting 32 if it did and 16 if not. For example, a mask of 0 with an
                // unchanged index becomes 16.
                if ((changed and 0x70) == 0) {
                    changed = changed or if (item.changed(it)) 32 else 16
                }
                // Skip recomposition when the index is unchanged
                if ((changed and 0x2d1) == 144 && item.skipping) {
                    item.skipToGroupEnd()
                } else {
                    (@Composable {
                        // A row is marked selected when its WeekDayItem equals the one held in
                        // second, compared with equals. An index past the list size throws.
                        ShowPeriodUI(
                            (first as ArrayList<WeekDayItem>)[it],
                            (first[it] == second as WeekDayItem),
                            third as () -> Unit,
                            fourth as (WeekDayItem) -> Unit,
                        )
                    } as (Composer, Int) -> Unit)(item, 0)
                }
                return Unit
            }
            4 -> {
                val itemScope = p1 as LazyItemScope
                val i = (p2 as Number).toInt()
                val stringResource = p3 as Composer
                var changed = (p4 as Number).toInt()
                if ((changed and 0x70) == 0) {
                    changed = changed or if (stringResource.changed(i)) 32 else 16
                }
                // Skip recomposition when the index is unchanged
                if ((changed and 0x2d1) == 144 && stringResource.skipping) {
                    stringResource.skipToGroupEnd()
                } else {
                    // Rows come from the value list of the map entry in third, so the index must
                    // be below that list's size.
                    val day: MyStoreScheduleModel = ((third as Map.Entry<String, List<MyStoreScheduleModel>>).value[i])
                    (@Composable { ShowStoreScheduleItem(first as () -> Job, second as CoroutineScope, day, fourth as ScheduleItemViewModel) } as (Composer, Int) -> Unit)(stringResource, 0)
                }
                return Unit
            }
            else -> {
                val forFirstOrLast = p1 as LazyItemScope
                val i = (p2 as Number).toInt()
                val hideCustomColumn = p3 as Composer
                var changed = (p4 as Number).toInt()
                if ((changed and 0x70) == 0) {
                    changed = changed or if (hideCustomColumn.changed(i)) 32 else 16
                }
                // Skip recomposition when the index is unchanged
                if ((changed and 0x2d1) == 144 && hideCustomColumn.skipping) {
                    hideCustomColumn.skipToGroupEnd()
                } else {
                    // Rows are read from the shared Cache.masterMyTaskSummaryList rather than from
                    // a captured list, so it must hold a MyTaskSummary at every index the lazy
                    // list asks for. The click handler receives the same context, activity string,
                    // dialog state, view model and summary as the row it belongs to.
                    val myTaskSummary = Cache.masterMyTaskSummaryList[i] as MyTaskSummary
                    (@Composable { StoreView(second as MyTaskSummaryViewModel, myTaskSummary.status, myTaskSummary.projectName, myTaskSummary.taskCount, "", myTaskSummary.overduePercent, myTaskSummary.pendingPercent, myTaskSummary.completedPercent, myTaskSummary.executionPercent, fourth as String, StoreViewClickHandler(first as Context, fourth, third as MutableState<AlertDialog?>, second, myTaskSummary)) } as (Composer, Int) -> Unit)(hideCustomColumn, 24584)
                }
                return Unit
            }
        }
    }
}
