/*
 * Supplies the RSVP button label as a RowScope content lambda, localized through CalendarUtils
 * with the calendar view model.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.utility.StringUtil
import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.str_rsvp

internal class RsvpButtonTextContent(
  private val viewModel: CalenderViewModel
){
  @Composable
internal  operator fun RowScope.invoke(){
    // A single line with an ellipsis keeps a long translated label from wrapping, so the button
    // keeps its height.
    Text(CalendarUtils.getLocalizedString(viewModel,StringUtil,Res.string.str_rsvp),
      color = Color.White, overflow = TextOverflow.Ellipsis, maxLines = 1)

  }
}
