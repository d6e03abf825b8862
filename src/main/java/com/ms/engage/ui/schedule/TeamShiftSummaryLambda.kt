/*
 * Holds composable bodies taking a receiver, a composer and change flags, where kind picks the
 * content. Kind 0 draws the team shift summary header with its nav controller, kind 1 draws an
 * approval post summary through PostSummary, and other kinds draw coloured text. data and data2
 * hold different types for each kind and are cast only when the body runs. Every kind applies the
 * same skip test before drawing.
 */
package com.ms.engage.ui.schedule

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.navigation.NavHostController
import com.ms.engage.ui.uac.UACApprovalActionActivity
import com.ms.engage.ui.uac.composeui.ApprovalPostSummaryLambda
import com.ms.engage.ui.uac.composeui.PostSummary
import com.ms.engage.ui.uac.viewmodel.UACApprovalFeedDetails
import com.ms.masharemodule.model.TeamShiftSummary
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.toComposeColor

class TeamShiftSummaryLambda(private val kind: Int, private val data: Any, private val data2: Any) : Function3<Any, Any, Any, Unit> {
    override fun invoke(p1: Any, p2: Any, p3: Any) {
        val composer = p2 as Composer
        val changed = (p3 as Number).toInt()
        when(kind)
        {
            0->{
                // The composer skips the group only when the masked flags equal 16 and it is
                // skipping; the receiver p1 is never read by any kind.
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    invokeComposable(composer, changed) {
                    TeamSummaryHeaderUI(
                        data as TeamShiftSummary,
                        data2 as NavHostController
                    )
                    }
                }
            }
            1->{
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Unlike the other kinds, this one calls PostSummary directly with flags 0
                    // instead of going through invokeComposable; ApprovalPostSummaryLambda kind 1
                    // receives the activity and the feed details.
                    PostSummary(
                        ApprovalPostSummaryLambda(
                            data as UACApprovalActionActivity,
                            data2 as UACApprovalFeedDetails,
                            1
                        ),
                        composer,
                        0
                    )
                }
            }
            else ->{
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The colour is read from data2's black_dark before invokeComposable runs, and
                    // data must be the String to show.
                    val color = (data2 as ColorModel).black_dark.toComposeColor()
                    invokeComposable(composer, changed) {
                    Text(data as String, color = color)
                    }
                }
            }
        }
    }
}

/** A post waiting for approval, drawn for its reviewer: the body of kind 1 above. */
@Composable
fun TeamShiftSummaryLambda(feedObj: UACApprovalFeedDetails, activity: UACApprovalActionActivity) {
    // Unit fills the unused receiver, and flags 0 make the skip test fail (0 and 0x51 = 0, not
    // 16), so the summary is drawn on every call.
    TeamShiftSummaryLambda(1, activity, feedObj).invoke(Unit, currentComposer, 0)
}
