/*
 * Renders a label as a Compose Text inside a RowScope, picking one of two strings from the colour
 * model's screen type and painting its background with the theme colour.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.toComposeColor

class ButtonLabel2(
    private val colorModel: ColorModel,
    private val createLabel: String,
    private val defaultLabel: String,
) {

    @Composable
    operator fun RowScope.invoke() {
        // Only the exact string "createevent" selects createLabel; any other screen type,
        // including another letter case, falls back to defaultLabel.
        Text(
            text = if (colorModel.screenType == "createevent") createLabel else defaultLabel,
            modifier = Modifier
                .background(toComposeColor(colorModel.themeColor))
                .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 10.dp),
        )
    }
}
