package com.ms.masharemodule.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.masharemodule.ui.utility.TimeZoneInfo

/**
 * Reusable composable for time zone button content.
 *
 * @param timeZones List of timezones.
 * @param index The index of the timezone to display.
 * @param colorModel Color model for UI colors.
 * @param iconFontFamily Font family for the icon.
 */
class TimeZoneButtonContent(private val timeZones: List<TimeZoneInfo>, private val index: Int, private val colorModel: ColorModel, private val iconFontFamily: FontFamily) {
    /**
     * Draws the chosen zone name on the left and a chevron glyph on the right, spread apart by
     * SpaceBetween.
     */
    @Composable
    operator fun RowScope.invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // index must be within timeZones, otherwise this throws IndexOutOfBoundsException
            // during composition.
            val name = timeZones[index].name
            Text(
                text = name,
                color = colorModel.black_dark.toComposeColor()
            )
            // The glyph is a private-use code point, so it renders as an icon only with
            // iconFontFamily applied.
            Text(
                text = "\uf078",
                modifier = Modifier
                    .padding(0.dp),
                color = colorModel.black_dark.toComposeColor(),
                fontSize = 12.sp,
                fontFamily = iconFontFamily
            )
        }
    }
}
