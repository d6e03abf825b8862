/*
 * Shows a bordered box with the current value; tapping the box opens a DropdownMenu of optionList
 * anchored to it. The open flag is local and remembered, but the selected value belongs to the
 * caller. Picking an item closes the menu and reports the option with its index, and the box shows
 * the new value only once the caller passes it back as selectedValue. The parameter named modifier
 * is a width in dp, not a Modifier.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.toComposeColor

/**
 * A small drop-down of the reminder form (the minutes or hours unit): the picked value in a box of
 * the given width (modifier); a tap lists the choices, and a choice is handed on with its index.
 */
@Composable
fun DropdownSelector(
    colorModel: ColorModel,
    optionList: List<String>,
    selectedValue: String,
    onValueSelected: (String, Int) -> Unit,
    modifier: Dp
) {
    // The open flag survives recomposition but resets to closed when the selector leaves
    // composition.
    val expanded = remember { mutableStateOf(false) }
    // The order of the modifiers matters. The border and background span the full width, and
    // clickable comes before padding, so the 8dp inset lies inside both the outline and the tap
    // target.
    Box(
        modifier = Modifier
            .width(modifier)
            .border(0.5.dp, Color.LightGray, RoundedCornerShape(10.dp))
            .background(colorModel.cardWhiteColor.toComposeColor(), RoundedCornerShape(10.dp))
            .clickable { expanded.value = true }
            .padding(8.dp)
    ) {
        Text(text = selectedValue, color = colorModel.black_dark.toComposeColor())
        // Closing by tapping outside or pressing back does not call onValueSelected.
        DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
            // The index is the position in optionList, so only the index tells apart two options
            // with the same text.
            optionList.forEachIndexed { index, option ->
                DropdownMenuItem(onClick = {
                    expanded.value = false
                    onValueSelected(option, index)
                }) {
                    Text(text = option)
                }
            }
        }
    }
}
