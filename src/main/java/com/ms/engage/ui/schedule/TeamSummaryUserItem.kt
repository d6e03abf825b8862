/*
 * Provides composable content for team summary rows through two public constructors, each of which
 * fixes what the positional fields mean. The summary constructor stores a TeamShiftSummary and a
 * user with a kind chosen by the caller. Kinds 0 and 1 both draw TeamSummaryUserUI with a rounded
 * shape computed from the summary's list size and the two ints. The content constructor forces
 * kind 2, which forwards the item, data2 and the composer to a wrapped four-argument content
 * function.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import com.ms.masharemodule.model.TeamShiftSummary
import com.ms.masharemodule.model.TeamSummaryUser

/**
 * The primary constructor is private, so field meanings are set only by the two constructors
 * below; data4 is nullable because the content constructor's item may be null.
 */
class TeamSummaryUserItem private constructor(private val kind: Int,
                                   private val data: Any,
                                   private val data2: Int,
                                   private val data3: Int,
                                   private val data4: Any?) : Function3<Any,Any,Any,Unit> {

    /**
     * kind must be 0 or 1 here; with 2 or any other value, invoke reaches the else branch and
     * fails when it casts the summary to Function4.
     */
    constructor(summary: TeamShiftSummary, data2: Int, data3: Int, user: TeamSummaryUser, kind: Int) :
            this(kind, summary, data2, data3, user)

    constructor(content: Function4<Any?, Int, Composer, Int, Unit>, item: Any?, data2: Int, data3: Int) :
            this(2, content, data2, data3, item)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any, p2: Any, p3: Any) {
        val composer = p2 as Composer
        val changed = (p3 as Number).toInt()
        when(kind)
        {
            0 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    invokeComposable(composer, changed) {
                    // A null list counts as size 0, and that count goes with data2 and data3 to
                    // roundedCornerShape.
                    val shape: RoundedCornerShape = roundedCornerShape(
                        (data as TeamShiftSummary).list?.size ?: 0, data2, data3
                    )
                    TeamSummaryUserUI(data4 as TeamSummaryUser, shape)
                    }
                }
            }
            // Kind 1 runs the same body as kind 0.
            1 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    invokeComposable(composer, changed) {
                    val shape: RoundedCornerShape = roundedCornerShape(
                        (data as TeamShiftSummary).list?.size ?: 0, data2, data3
                    )
                    TeamSummaryUserUI(data4 as TeamSummaryUser, shape)
                    }
                }
            }
           else -> {
                // The wrapped content gets the flags (data3 shr 9) and 8, so only that one bit
                // passes through: data3 = 4096 gives 8 and 8 = 8, while data3 = 512 gives 1 and 8
                // = 0.
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    (data as Function4<Any?, Int, Composer, Int, Unit>).invoke(
                        data4,
                        data2,
                        composer,
                        (data3 shr 9) and 8
                    )
                }
            }
        }
    }
}
