/*
 * Wraps one task item so it can be drawn later by calling the object, as either a completion box
 * or a text chip. Each public constructor fixes kind and stores its own distinct argument, a
 * Modifier or a checked callback, in target. invoke branches on kind and casts target back to that
 * type.
 */
package com.ms.engage.ui.task

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.ms.masharemodule.ui.schedule.TextChip

// kind 0 draws the completion box (target is its Modifier), kind 1 the text chip (target is its onChecked callback)
class TaskItemContent private constructor(private val kind: Int, private val target: Any, private val state : Int,
                                          private val title: String, private val color : Color,
                                          private val selected: Boolean, private val id : Int) {

    constructor(modifier: Modifier, state : Int, title: String, color : Color, selected: Boolean, id : Int) :
            this(0, modifier, state, title, color, selected, id)

    constructor(selected : Boolean, title: String, function: (Boolean) -> Unit, color : Color,
                state : Int, id: Int) : this(1, function, state, title, color, selected, id)
    @Composable
    operator fun invoke() {
        if(kind == 0) {
            TaskCompletionBox(target as Modifier, state, title, color, selected)
        }else{
            // Only the second constructor produces kind 1, so target here is the callback it
            // received.
            TextChip(isSelected = selected, text = title, onChecked = target as (Boolean) -> Unit, color)
        }
    }
}
