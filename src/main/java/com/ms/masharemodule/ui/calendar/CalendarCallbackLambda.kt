/*
 * Groups several one-argument calendar callbacks into one class. The captured value and the
 * integer kind choose which branch runs when the function is invoked, and each branch casts both
 * the captured value and the argument to the types it expects.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import com.ms.masharemodule.ui.common.toComposeColor

/**
 * Runs one of several calendar callbacks on the captured value, selected by [kind].
 */
class CalendarCallbackLambda(
    val captured: Any?,
    val kind: Int
) : Function1<Any?, Any> {
    override fun invoke(arg0: Any?): Any {
        // Any kind other than 0, 1 or 2 runs the selection-handler branch.
        return when (kind) {
            0 -> com.ms.masharemodule.ui.calendar.onTap(captured as androidx.compose.ui.focus.FocusManager, arg0 as androidx.compose.ui.geometry.Offset)
            1 -> {
                val drawScope = arg0 as androidx.compose.ui.graphics.drawscope.DrawScope
                val roundCorner = androidx.compose.ui.geometry.CornerRadius(25f, 25f)
                // Builds a 20 by 800 bar whose only rounded corner is the top-left one, with
                // radius 25.
                val path = Path().apply {
                    addRoundRect(
                        RoundRect(
                            rect = Rect(
                                offset = Offset(0f, 0f),
                                size = Size(20f, 800f)
                            ),
                            topLeft = roundCorner,
                        ),
                    )
                }

                // Requires the captured event to have a non-null background color.
                drawScope.drawPath(
                    path = path,
                    color = (captured as com.ms.masharemodule.model.Event).backgroundColor!!.toComposeColor()
                )
            }
            2 -> {
                (arg0 as androidx.compose.foundation.lazy.LazyListScope).item {
                    com.ms.masharemodule.ui.calendar.EmptyEventItem(colorModel = captured as com.ms.masharemodule.ui.common.ColorModel).run { invoke() }
                }
            }
            else -> {
                // The argument is passed as the first value to the handler, with 0 as the second.
                val itemCount = arg0 as kotlin.Int

                (captured as com.ms.masharemodule.ui.calendar.CalendarSelectionHandler).invoke(itemCount, 0)
            }
        }
    }
}
