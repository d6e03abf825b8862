/*
 * Renders the bold "no" label for a button row, resolving the string resource through the view
 * model and StringUtil at each composition.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.ms.engage.ui.calendar.getLocalizedString
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.utility.StringUtil
import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.str_no

/**
 * Button label content for the cancel action.
 */
@Composable
fun RowScope.CancelButtonLabel(viewModel: CalenderViewModel) {
    // Bold weight sets this label apart from the confirm label, which keeps the default weight.
    Text(
        getLocalizedString(viewModel, StringUtil, Res.string.str_no),
        fontWeight = FontWeight.Bold
    )
}
