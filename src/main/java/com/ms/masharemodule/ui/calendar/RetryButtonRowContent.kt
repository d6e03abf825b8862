/*
 * Fills a row, such as the content of a retry button, with the localized retry label, centred,
 * padded 15 dp on each side and drawn in black_dark.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ms.engage.ui.calendar.getLocalizedString
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.black_dark
import com.ms.masharemodule.ui.utility.StringUtil
import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.str_retry

@Composable
fun RowScope.RetryButtonRowContent(viewModel: CalenderViewModel) {
    // The label comes through getLocalizedString with the view model and StringUtil, so its text
    // follows whatever language that lookup resolves.
    Text(
        getLocalizedString(viewModel,StringUtil,Res.string.str_retry), modifier = Modifier.padding(horizontal = 15.dp),
        color = black_dark, textAlign = TextAlign.Center
    )

}
