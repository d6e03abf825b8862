package com.ms.engage.ui.schedule

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * Re-invokes DayView with the captured arguments; arg4 holds the original changed flags.
 */
class NewScheduleDayContent(
    val arg4: Int,
    val arg1: String,
    val arg2: Boolean,
    val arg3: Boolean
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        ShowNewScheduleKt.DayView(
            this.arg1,
            this.arg2,
            this.arg3,
            composer,
            updateChangedFlags(arg4 or 1)
        )
    }
}
