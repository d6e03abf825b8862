/*
 * Renders one dropdown option as a full-width row on the card-white background. The option text
 * sits at the start and is bold when it equals the selected option; in that same case a bold 16sp
 * glyph in the supplied font is also drawn. The check is plain string equality, so options with
 * identical text would all show as selected.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.toComposeColor

@Composable
fun DropdownOptionRow(
    colorModel: ColorModel,
    selectedOption: String,
    option: String,
    font: FontFamily
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorModel.cardWhiteColor.toComposeColor()),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // Zero padding keeps the option text flush with the row's start edge.
        Text(
            modifier = Modifier.padding(0.dp),
            text = option,
            color = colorModel.black_dark.toComposeColor(),
            fontWeight = if (selectedOption == option) FontWeight.Bold else FontWeight.Normal,
            textAlign = TextAlign.Start
        )
        // The Row's SpaceBetween arrangement pushes this glyph to the far end; unselected rows
        // hold the text alone and never use the supplied font.
        if (selectedOption == option) {
            Text(
                modifier = Modifier.padding(start = 10.dp),
                text = "\uf00c",
                color = colorModel.black_dark.toComposeColor(),
                fontFamily = font,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
