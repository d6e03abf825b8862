/*
 * The background is applied before the vertical padding, so the theme color also fills the 10dp
 * bands above and below the text.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.toComposeColor

/**
 * Button label with theme-colored background and single-line ellipsized text.
 */
@Composable
private fun RowScope.ThemedEllipsisButtonLabel(colorModel: ColorModel, label: String) {
    // Single line with Ellipsis truncates long labels instead of wrapping them. There is no
    // horizontal padding, so the text reaches the background's side edges.
    Text(

        modifier = Modifier.background(colorModel.themeColor.toComposeColor())
            .padding(top = 10.dp, bottom = 10.dp),
        text = label,
        fontFamily = FontFamily.Default,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}
