/*
 * Fills a ColumnScope dropdown with three items in fixed order, one for each option string. Each
 * item is full width with 10dp side padding and is labelled through DropdownOptionText. Each click
 * runs a RsvpOptionOrEndpointAction built from the option, its index and the shared state holders.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ms.masharemodule.ui.common.ColorModel

/**
 * Composable content for the dropdown list items.
 */
@Composable
fun ColumnScope.DropdownOptionsContent(
    staring: String,
    going: String,
    not: String,
    selectedOption: MutableState<String>,
    optionPressed: MutableState<String>,
    clickNewItem: MutableState<Int>,
    detailsExpanded: MutableState<Boolean>,
    colorModel: ColorModel,
) {
    val options = listOf(staring, going, not)

    options.forEachIndexed { index, s ->
        DropdownMenuItem(
            onClick = remember(s, selectedOption, optionPressed, index) {
                RsvpOptionOrEndpointAction(
                    s, selectedOption, optionPressed, index, clickNewItem, detailsExpanded
                )
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, end = 10.dp),
        ) {
            DropdownOptionText(colorModel, s)
        }
    }
}
