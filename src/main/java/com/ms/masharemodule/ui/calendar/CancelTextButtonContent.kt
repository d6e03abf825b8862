/*
 * Supplies the cancel button's label as a RowScope content lambda, localized through the calendar
 * view model.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.utility.StringUtil
import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.str_cancel

internal class CancelTextButtonContent(
  private val viewModel: CalenderViewModel
){
  @Composable
  internal operator fun RowScope.invoke(
  ){
    // The text comes from CalendarUtils.getLocalizedString, given the view model and StringUtil.
    Text(CalendarUtils.getLocalizedString(viewModel, StringUtil, Res.string.str_cancel))
  }
}
