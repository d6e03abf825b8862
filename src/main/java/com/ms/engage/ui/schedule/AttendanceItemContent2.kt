/*
 * Wraps one attendance item as a Composer-and-Int function usable as composable content; each call
 * renders the own or team layout, chosen by isSelf.
 */
package com.ms.engage.ui.schedule

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

import com.ms.engage.ui.BaseActivity
import com.ms.masharemodule.model.AttendanceListItem

class AttendanceItemContent2(val item: AttendanceListItem, val activity: BaseActivity, val showTranslatedText: MutableState<Boolean>, val changed: Int, val isSelf: Int): Function2<Composer, Int, Unit> {

    /**
     * p2 is ignored; both branches pass changed with its lowest bit set.
     */
    override fun invoke(p1: Composer, p2: Int) {
        // 0 shows the user's own attendance item, any other value a team member's
        if(isSelf == 0)  invokeComposable(p1, changed or 0b1) { ShowAttendanceItem(item, activity, showTranslatedText) }
        else invokeComposable(p1, changed or 0b1) { ShowTeamAttendanceItem(item, activity, showTranslatedText) }
    }
}
