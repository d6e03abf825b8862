/*
 * Shows an indeterminate Material spinner, tinted with a colour parsed from a hex string and
 * centred in a box that wraps to the spinner plus 25.dp padding on every side.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Holds only the colour string, so one instance can be reused wherever this spinner is needed.
 */
class CircularLoadingIndicator(private val colorHex: String) {
    @Composable operator fun invoke(
    ) {
        Box(
            modifier = Modifier.wrapContentSize()
                .padding(25.dp),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(color = colorHex.toComposeColor())
        }
    }
}
