/*
 * Shows a full-width loading row with a centered circular progress indicator in the view model's
 * theme color, for use as an item in a lazy list. It holds only the view model and reads the color
 * on each composition.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.toComposeColor

/**
 * List item showing a centered progress indicator in the theme color.
 */
class LoadingIndicatorItem(
    private val viewModel: CalenderViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The 10 dp vertical padding leaves space above and below the indicator.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 10.dp),
            contentAlignment = Alignment.Center
        ) {
            // colorUtil is force-unwrapped, so composing this before the view model's colorUtil is
            // set throws a NullPointerException.
            CircularProgressIndicator(color = toComposeColor(viewModel.colorUtil!!.themeColor))
        }
    }
}
