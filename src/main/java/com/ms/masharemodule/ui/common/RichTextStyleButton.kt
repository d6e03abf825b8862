package com.ms.masharemodule.ui.common

import androidx.compose.foundation.background
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * A toggle button for rich text style actions.
 */
@Composable
fun RichTextStyleButton(
    onClick: () -> Unit,
    icon: ImageVector,
    color: Color? = null,
    isActive: Boolean = false,
    colorUtil: ColorModel,
) {
    // Active and inactive swap feedListBGColor between background and content: active fills with
    // it and uses onPrimary for content, inactive is transparent with feedListBGColor content.
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .background(
                if (isActive) colorUtil.feedListBGColor.toComposeColor() else Color.Transparent,
                RectangleShape,
            )
            .focusProperties { canFocus = false },
        colors = IconButtonDefaults.iconButtonColors(
            contentColor = if (isActive) MaterialTheme.colorScheme.onPrimary else
                colorUtil.feedListBGColor.toComposeColor(),
        ),
    ) {
        IconWithBackground(
            icon = icon,
            color = color,
            isActive = isActive,
            colorUtil = colorUtil,
        )
    }
}
