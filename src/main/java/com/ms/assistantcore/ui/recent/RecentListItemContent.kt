/*
 * Picks what to draw from the kind field, casts target to the type that branch needs, and draws
 * the content into the Composer passed as p2. Kind 0 draws one chip per entry of a
 * RecentSessionViewModel's selectedList. Kind 1 calls target as a function. Kinds 2, 3, 4 and 6
 * wrap a view model in an action object and draw a Footer. Kind 5 shows a user filter, and every
 * other kind shows a stage task list. Kinds 0 to 6 first test p3 and the composer to decide
 * whether to skip their group, and every branch returns Unit.
 */
package com.ms.assistantcore.ui.recent

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.reward.Footer
import com.ms.engage.ui.reward.CardSelectionHandler
import com.ms.engage.ui.reward.RewardPointFooterAction
import com.ms.engage.ui.reward.GiftCardHistoryViewModel
import com.ms.engage.ui.reward.viewmodel.RewardPointHistoryViewModel
import com.ms.engage.ui.schedule.ScheduleActionFunction
import com.ms.engage.ui.schedule.ShowUserFilter
import com.ms.engage.ui.schedule.viewmodel.MyAttendanceViewModel
import com.ms.engage.ui.schedule.viewmodel.MyTeamAttendanceViewModel
import com.ms.engage.ui.task.ShowStageTaskList
import com.ms.engage.ui.task.OnBoardingStage

import lambdas.ClickHandlerLambda

/**
 * target must be the type that the chosen kind casts it to. A mismatch throws ClassCastException
 * only when invoke runs, not when the object is built.
 */
class RecentListItemContent(
    val target: Any?,
    val kind: Int
) : Function3<Any?, Any?, Any?, Any> { // Erased signature for Function3

    /**
     * Each branch casts p1 to its scope type only as a type check; the value is never used after
     * that.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        when (kind) {
            0 -> {
                // p1: FlowRowScope, p2: Composer, p3: Int
                (p1 as FlowRowScope)
                val composer = p2 as Composer
                val zeroIfEven = (p3 as Number).toInt()
                // Keeps bits 0x51 of p3 and skips only when exactly the 0x10 bit is left and the
                // composer reports skipping. For example, p3 = 16 gives 16 and may skip, while p3
                // = 17 gives 17 and always draws. Kinds 1 to 6 repeat the same test.
                if ((zeroIfEven and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val vm = target as RecentSessionViewModel
                    // Draws one chip per entry, in list order, so an empty selectedList draws
                    // nothing.
                    vm.selectedList.forEach { assistant ->
                        (@Composable {
                            AssistantChip(
                                assistant, true, true, {},
                                ClickHandlerLambda(10, vm, assistant),
                            )
                        } as (Composer, Int) -> Unit)(composer, 3512)
                    }
                }
            }

            // Treats target as a function of Composer and Int, calls it with 0 and discards its
            // result.
            1 -> {
                // p1: LazyItemScope, p2: Composer, p3: Int
                (p1 as LazyItemScope)
                val composer = p2 as Composer
                val zeroIfEven = (p3 as Number).toInt()
                if ((zeroIfEven and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    (target as Function2<Composer, Int, Any?>).invoke(composer, 0x0)
                }
            }

            2 -> {
                // p1: LazyItemScope, p2: Composer, p3: Int
                (p1 as LazyItemScope)
                val composer = p2 as Composer
                val zeroIfEven = (p3 as Number).toInt()
                if ((zeroIfEven and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Kinds 2, 3, 4 and 6 differ only in the wrapper class and the int given to
                    // it. Footer receives the wrapper, never the view model itself.
                    val footerAction = CardSelectionHandler(target as GiftCardHistoryViewModel, 3)
                    (@Composable { Footer(footerAction) } as (Composer, Int) -> Unit)(composer, 0x0)
                }
            }

            3 -> {
                // p1: LazyItemScope, p2: Composer, p3: Int
                (p1 as LazyItemScope)
                val composer = p2 as Composer
                val zeroIfEven = (p3 as Number).toInt()
                if ((zeroIfEven and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val footerAction = RewardPointFooterAction(target as RewardPointHistoryViewModel, 1)
                    (@Composable { Footer(footerAction) } as (Composer, Int) -> Unit)(composer, 0x0)
                }
            }

            4 -> {
                // p1: LazyItemScope, p2: Composer, p3: Int
                (p1 as LazyItemScope)
                val composer = p2 as Composer
                val zeroIfEven = (p3 as Number).toInt()
                if ((zeroIfEven and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val footerAction = ScheduleActionFunction<Unit>(target as MyAttendanceViewModel, 2)
                    (@Composable { Footer(footerAction) } as (Composer, Int) -> Unit)(composer, 0x0)
                }
            }

            // Passes target as a BaseActivity to ShowUserFilter, with 0x8 rather than 0 as the int
            // argument.
            5 -> {
                // p1: LazyItemScope, p2: Composer, p3: Int
                (p1 as LazyItemScope)
                val composer = p2 as Composer
                val zeroIfEven = (p3 as Number).toInt()
                if ((zeroIfEven and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    (@Composable { ShowUserFilter(target as BaseActivity) } as (Composer, Int) -> Unit)(composer, 0x8)
                }
            }

            6 -> {
                // p1: LazyItemScope, p2: Composer, p3: Int
                (p1 as LazyItemScope)
                val composer = p2 as Composer
                val zeroIfEven = (p3 as Number).toInt()
                if ((zeroIfEven and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val action = ScheduleActionFunction<Unit>(target as MyTeamAttendanceViewModel, 4)
                    (@Composable { Footer(action) } as (Composer, Int) -> Unit)(composer, 0x0)
                }
            }

            else -> {
                // p1: AnimatedVisibilityScope, p2: Composer, p3: Int
                (p1 as AnimatedVisibilityScope)
                val composer = p2 as Composer
                (p3 as Number).toInt()

                // Any kind outside 0 to 6 lands here, negatives included. p3 is converted but
                // never tested, so this branch draws the stage's task list on every call.
                val stage = target as OnBoardingStage
                (@Composable { ShowStageTaskList(stage.task) } as (Composer, Int) -> Unit)(composer, 0x8)
                // Returns the same Unit as the shared return below, only earlier.
                return Unit
            }
        }
        return Unit
    }
}
