/*
 * Renders the "yes" confirm label for a button row from the localized string resource; being
 * private at top level, it can only be called from this file.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.ms.engage.ui.calendar.getLocalizedString
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.utility.StringUtil
import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.str_yes

/**
 * Button label content for the confirm action.
 */
@Composable
private fun RowScope.ConfirmButtonLabel(viewModel: CalenderViewModel) {
    Text(getLocalizedString(viewModel, StringUtil, Res.string.str_yes))
}
