/*
 * Renders a column of radio rows, using colours from the optional colour model, with dark grey and
 * black as fallbacks. The caller holds the selection: a tap reports the option's string, and the
 * check moves only when the caller passes that string back as selectedOption. Matching uses string
 * equality, so equal options are checked together, and a selectedOption matching nothing (for
 * example an empty string) leaves every row unchecked.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.toComposeColor

/**
 * One radio row per option (the RSVP answers), the selected one checked in the theme colour; a
 * tap on the row or its button picks the option. Options that are null are left out.
 */
@Composable
fun RadioButtonGroup(
    options: List<String?>,
    selectedOption: String,
    onOptionSelected: (String) -> Unit,
    colorUtil: ColorModel?
) {
    val themeColor = colorUtil?.themeColor?.toComposeColor() ?: Color.DarkGray
    val textColor = colorUtil?.black_dark?.toComposeColor() ?: Color.Black
    Column {
        // The callback receives the string, not a position, so dropping nulls changes nothing the
        // caller sees.
        options.filterNotNull().forEach { option ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onOptionSelected(option) }
                    .padding(vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The button has its own onClick next to the row's clickable, so a tap on the
                // button still selects. Either way each tap reports the option once.
                RadioButton(
                    selected = option == selectedOption,
                    onClick = { onOptionSelected(option) },
                    colors = RadioButtonDefaults.colors(selectedColor = themeColor)
                )
                Text(text = option, color = textColor)
            }
        }
    }
}
