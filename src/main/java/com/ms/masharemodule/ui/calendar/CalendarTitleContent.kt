/*
 * Packages SimpleCalendarTitle as an object that can be called later: the constructor captures the
 * colours, month, enabled flag, navigation callbacks and refresh state, and invoke renders the
 * title with them.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.kizitonwose.calendar.core.YearMonth
import com.ms.masharemodule.ui.common.ColorModel

class CalendarTitleContent(val colorUtil: ColorModel, val modifier: Modifier, val currentMonth: YearMonth,
                      val isEnabled: Boolean, val goToPrevious: () -> Unit, val goToNext: () -> Unit
                     , val refreshUIOnClick:MutableState<Boolean>){

    //Composable invoke function for CalendarTitleContent
    @Composable
    operator fun invoke()
    {
        // The arguments are passed by position, so their order must match SimpleCalendarTitle's
        // parameter list.
        SimpleCalendarTitle(colorUtil,modifier,currentMonth,isEnabled,goToPrevious, goToNext, refreshUIOnClick)
    }


}
