/*
 * Adapts DayView into a composable function object, rendering it with the stored string and two
 * flags. The caller's changed value is ignored, and arg4 is passed with its lowest bit set.
 */
package com.ms.engage.ui.schedule

import androidx.compose.runtime.Composer

class NewScheduleDayContent(
    val arg4: Int,
    val arg1: String,
    val arg2: Boolean,
    val arg3: Boolean
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        invokeComposable(composer, arg4 or 1) { DayView(
            this.arg1,
            this.arg2,
            this.arg3
        ) }
    }
}
