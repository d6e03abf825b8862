/*
 * Renders an icon button for a rich text style toggle whose selected flag swaps its colors. When
 * selected, the button fills a square background with colorModel.feedListBGColor and uses the
 * theme's onPrimary for content. When not selected, it keeps a transparent background and uses
 * that same feedListBGColor for content. IconWithBackground draws the icon from the same inputs.
 */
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
    tint: Color? = null,
    isSelected: Boolean = false,
    colorModel: ColorModel,
) {
    // Focus is switched off through focusProperties, so the button never receives focus itself.
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .background(
                if (isSelected) colorModel.feedListBGColor.toComposeColor() else Color.Transparent,
                RectangleShape,
            )
            .focusProperties { canFocus = false },
        colors = IconButtonDefaults.iconButtonColors(
            contentColor = if (isSelected) MaterialTheme.colorScheme.onPrimary else
                colorModel.feedListBGColor.toComposeColor(),
        ),
    ) {
        (IconWithBackground(
            icon,
            tint,
            isSelected,
            colorModel,
        ) as @Composable () -> Unit)()
    }
}
