/*
 * Packs five composable bodies into one four-argument function chosen by caseIndex, with primary
 * and secondary holding the values each case needs. Cases 0, 2 and 3 are navigation destinations
 * that receive an AnimatedContentScope, a NavBackStackEntry and the Composer. Case 1 is a
 * milestone list item, and the default case draws one calendar day inside a BoxScope. The list and
 * day cases skip when the composer is skipping and the mask allows it. The day case also keeps its
 * click adapter in the composer's remembered slot, so recompositions reuse it.
 */
package com.ms.engage.ui.oktaAuth

import androidx.compose.runtime.Composable
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.kizitonwose.calendar.core.WeekDay
import com.ms.engage.model.CommonHelper
import com.ms.engage.model.TaskMileStone
import com.ms.engage.ui.picker.ShowMilestoneUI
import com.ms.engage.ui.schedule.AttendanceDetailsNotes
import com.ms.engage.ui.schedule.AttendanceSubmittedDetails
import com.ms.engage.ui.schedule.Day
import com.ms.engage.ui.schedule.viewmodel.AddAttendanceViewModel
import lambdas.DayCallbackAdapter

/** Shared composable content body for several screens; [caseIndex] selects which one is shown. */
class OktaAuthScreenLambda(
    val caseIndex: Int,
    val primary: Any?,
    val secondary: Any?,
) : Function4<Any?, Any?, Any?, Any?, Any?> {
    /**
     * Calendar day case 4; the day-click callback goes in primary and the predicate that marks a
     * day with a shift in secondary.
     */
    constructor(isShiftOnThisDay: (WeekDay) -> Boolean, onDayClicked: Function1<*, *>) : this(4, onDayClicked, isShiftOnThisDay)

    /** The Okta Verify setup screen (case 0) with the back handler it reports to. */
    constructor(vm: THSetup2FAViaApiViewModel, handleBackButton: (Any?) -> Unit) : this(0, vm, handleBackButton)

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val other = p1 as AnimatedContentScope
                val it = p2 as NavBackStackEntry
                val verticalArrangement = p3 as Composer
                // Case 0 calls the secondary slot with true after drawing the setup screen, on
                // every composition that reaches this branch.
                CommonHelper.checkAnimatedContentScope(p4 as Number, other, "\$this\$composable", it, "it")
                (@Composable { OktaVerifySetupUI(primary as THSetup2FAViaApiViewModel) } as (Composer, Int) -> Unit)(verticalArrangement, 8)
                (secondary as (Boolean) -> Unit).invoke(true)
                return Unit
            }
            1 -> {
                val item = p1 as LazyItemScope
                (p2 as Number).toInt()
                val activeScope = p3 as Composer
                // This case never asks the composer about the index, so only the incoming mask
                // decides whether it skips: the mask ANDed with 0x281 must equal 128 exactly.
                val changed = (p4 as Number).toInt()
                // Skip recomposition when nothing changed
                if ((changed and 0x281) == 128 && activeScope.skipping) {
                    activeScope.skipToGroupEnd()
                } else {
                    (@Composable { ShowMilestoneUI(true, primary as TaskMileStone, secondary as (Boolean, TaskMileStone) -> Unit) } as (Composer, Int) -> Unit)(activeScope, 70)
                }
                return Unit
            }
            2 -> {
                val other = p1 as AnimatedContentScope
                val it = p2 as NavBackStackEntry
                val verticalArrangement = p3 as Composer
                CommonHelper.checkAnimatedContentScope(p4 as Number, other, "\$this\$composable", it, "it")
                (@Composable { AttendanceDetailsNotes(primary as NavHostController, secondary as AddAttendanceViewModel) } as (Composer, Int) -> Unit)(verticalArrangement, 72)
                return Unit
            }
            3 -> {
                val other = p1 as AnimatedContentScope
                val it = p2 as NavBackStackEntry
                val verticalArrangement = p3 as Composer
                (p4 as Number).toInt()
                // The route must carry confirmMessage; if it is absent, a NullPointerException is
                // thrown before anything is drawn.
                val str = it.arguments?.getString("confirmMessage")!!
                // The flag is read from the view model before composing, and the same view model
                // is then passed on as the last argument.
                val showTranslatedText = (secondary as AddAttendanceViewModel).showTranslatedText
                (@Composable { AttendanceSubmittedDetails(str, primary as () -> Unit, showTranslatedText, secondary) } as (Composer, Int) -> Unit)(verticalArrangement, 4096)
                return Unit
            }
            else -> {
                val context = p1 as BoxScope
                val day = p2 as WeekDay
                val weekDayIndex = p3 as Composer
                var titleScope = (p4 as Number).toInt()
                // If the caller left bits 0x70 clear, the day is compared through the composer,
                // giving 32 when it changed and 16 when it didn't.
                if ((titleScope and 0x70) == 0) {
                    titleScope = titleScope or if (weekDayIndex.changed(day)) 32 else 16
                }
                // Skip recomposition when the day is unchanged
                if ((titleScope and 0x2d1) == 144 && weekDayIndex.skipping) {
                    weekDayIndex.skipToGroupEnd()
                } else {
                    // The remembered-adapter lookup sits between this start call and the matching
                    // endReplaceGroup below; both calls must stay paired.
                    weekDayIndex.startReplaceGroup(36248933)
                    val onDayClicked = primary as Function1<*, *>
                    val changed = weekDayIndex.changed(onDayClicked)
                    // Reuse the remembered callback unless the wrapped function changed
                    var remembered = weekDayIndex.rememberedValue()
                    // A new DayCallbackAdapter is created on the first run, when the slot is
                    // Composer.Empty, or when onDayClicked differs from the previous run.
                    // Otherwise the stored adapter is reused, so Day receives the same callback
                    // object.
                    if (changed || remembered === Composer.Empty) {
                        remembered = DayCallbackAdapter(onDayClicked, 4)
                        weekDayIndex.updateRememberedValue(remembered)
                    }
                    val function = remembered as (WeekDay) -> Unit
                    // Day is then called with the mask shifted right by 3 and ANDed with 14. For
                    // example, a mask of 144 gives 18, which becomes 2.
                    weekDayIndex.endReplaceGroup()
                    (@Composable { Day(day, secondary as (WeekDay) -> Boolean, function) } as (Composer, Int) -> Unit)(weekDayIndex, (titleScope shr 3) and 14)
                }
                return Unit
            }
        }
    }
}
