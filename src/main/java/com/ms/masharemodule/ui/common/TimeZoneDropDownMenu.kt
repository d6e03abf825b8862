/*
 * Provides a generic single-choice picker: a full-width outlined button shows the text of the item
 * at selectedIndex, and tapping it opens a dialog listing every item. Each row is drawn through
 * drawItem, which by default is TimeZoneDropdownMenuItem; choosing a row reports its index and
 * item through onItemSelected and closes the dialog. The open flag lives in local remembered
 * state, while the selection is owned by the caller, which must pass the new selectedIndex back in
 * for the button text and row highlight to change.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.LocalContentColor
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.fa_regular_400
import org.jetbrains.compose.resources.Font

@Composable
fun <T> TimeZoneDropdownMenu(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    label: String,
    labelInput: String? = null,
    items: List<T>,
    selectedIndex: Int = -1,
    colorModel: ColorModel,
    onItemSelected: (Int, T) -> Unit,
    itemTextProvider: (T) -> String = { it.toString() },
    drawItem: @Composable (T, Boolean, Boolean, () -> Unit) -> Unit = { item, selected, itemEnabled, onClick ->
        TimeZoneDropdownMenuItem(
            text = item.toString(),
            selected = selected,
            enabled = itemEnabled,
            onClick = onClick
        )
    },
) {
    val expanded = remember { mutableStateOf(false) }

    val btnBorder = BorderStroke(
        width = 0.5.dp,
        color = Color.LightGray
    )
    val btnColor = ButtonDefaults.outlinedButtonColors(
        backgroundColor = toComposeColor(colorModel.cardWhiteColor)
    )
    // This lambda and dismiss capture only the remembered expanded state, so remembering them
    // without keys keeps one instance for the composable's lifetime.
    val expandKeyboard = remember {
        { expanded.value = true }
    }

    OutlinedButton(
        onClick = expandKeyboard,
        modifier = modifier
            .fillMaxWidth(),
        enabled = enabled,
        border = btnBorder,
        colors = btnColor
    ) {
        // Out-of-range indices, including the default -1, give an empty label instead of throwing;
        // for example, selectedIndex 3 with three items shows nothing.
        Text(
            text = if (selectedIndex in items.indices) itemTextProvider(items[selectedIndex]) else "",
            color = toComposeColor(colorModel.black_dark)
        )
    }

    if (expanded.value) {
        val dismiss = remember {
            { expanded.value = false }
        }

        // Tapping outside the dialog or pressing back closes it without changing the selection.
        Dialog(onDismissRequest = dismiss) {
            Surface(color = toComposeColor(colorModel.cardWhiteColor)) {
                Column {
                    if (labelInput != null) {
                        Text(
                            text = labelInput,
                            modifier = Modifier.padding(16.dp)
                        )
                    }
                    LazyColumn {
                        itemsIndexed(items) { index, item ->
                            val isSelected = index == selectedIndex
                            // Rows are always passed enabled as true; since the default renderer
                            // uses item.toString(), itemTextProvider shapes only the button label
                            // unless a custom drawItem applies it.
                            drawItem(item, isSelected, true) {
                                onItemSelected(index, item)
                                expanded.value = false
                            }

                            // Dividers go only between rows: three items get two dividers, with
                            // none after the last.
                            if (index < items.lastIndex) {
                                HorizontalDivider(
                                    modifier = Modifier.padding(horizontal = 16.dp)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun TimeZoneDropdownMenuItem(
    text: String,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val font = FontFamily(Font(resource = Res.font.fa_regular_400))
    // Disabled takes precedence over selected, so a disabled selected row is still gray.
    val contentColor = when {
        !enabled -> Color.Gray
        selected -> Color.Black
        else -> Color.DarkGray
    }
    // Text takes its color from LocalContentColor when no explicit color is given, so this
    // provider is what colors the row.
    CompositionLocalProvider(LocalContentColor provides contentColor) {
        Text(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = enabled, onClick = onClick),
            fontFamily = font,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
        )
    }
}

/** Sets a time zone dropdown's open state (the list's click handler closes it through this). */
fun `_access$TimeZoneDropdownMenu$lambda$3`(expanded: MutableState<Boolean>, value: Boolean) {
    expanded.value = value
}
