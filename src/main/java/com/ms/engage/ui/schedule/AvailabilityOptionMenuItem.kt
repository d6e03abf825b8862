/*
 * Draws one availability choice as a row entry: an icon first, when the option supplies both an
 * icon and its colour, then the option's title in black text with padding on every side except the
 * end.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.ms.engage.R
import com.ms.masharemodule.model.AvailabilityOption

class AvailabilityOptionMenuItem(
    val option: AvailabilityOption,
) {
    @Composable
    operator fun invoke(
        scope: RowScope,
    ) {
        val icon = option.icon
        val iconColor = option.iconColor
        // The icon is skipped if either value is null, so an option with an icon but no colour
        // shows only its title.
        if (icon != null && iconColor != null) {
            DrawAvailabilityIcon(icon, iconColor)
        }
        val modifier =
            Modifier.padding(
                start = 10.dp,
                top = 10.dp,
                end = 0.dp,
                bottom = 10.dp,
            )
        // A null title renders as empty text instead of failing.
        val title = option.title ?: ""
        val color = colorResource(R.color.black)
        Text(
            text = title,
            modifier = modifier,
            color = color,
        )
    }
}
