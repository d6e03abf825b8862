package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.utility.StringUtil
import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.str_rsvp
import masharemodule.shared.generated.resources.str_rsvp_note

/** Label of the RSVP dialog's note field, in the view model's locale. */
@Composable
fun ViewModelLabelContent(viewModel: CalenderViewModel) {
    Text(CalendarUtils.getLocalizedString(viewModel, StringUtil, Res.string.str_rsvp_note))
}

/** Text of the RSVP dialog's confirm button, white on the themed button. */
@Composable
fun RowScope.ButtonContent(viewModel: CalenderViewModel) {
    Text(CalendarUtils.getLocalizedString(viewModel, StringUtil, Res.string.str_rsvp), color = Color.White)
}
