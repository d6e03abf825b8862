package com.ms.masharemodule.ui.common

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/** Draws one row of a dropdown list: the item, whether it is the selected one, whether it can be picked, and its click. */
typealias MenuItemRenderer = @Composable (item: Any, selected: Boolean, enabled: Boolean, onClick: () -> Unit) -> Unit

/**
 * Dropdown shown as an outlined button (the label above, the selected item's text or the
 * placeholder inside) that opens a dialog listing every item. The caller owns selectedIndex and
 * updates it from onItemSelected; a pick reports (index, item) and closes the list. Dismissing the
 * list hands its state to onDismiss, which closes it by default. expanded opens the list at first.
 */
@Composable
fun LargeDropdownMenu(
    modifier: Modifier = Modifier,
    expanded: Boolean = false,
    label: String,
    placeholder: String,
    items: List<Any>,
    selectedIndex: Int = -1,
    colorModel: ColorModel,
    onItemSelected: (Int, Any) -> Unit,
    onDismiss: (MutableState<Boolean>) -> Unit = { it.value = false },
    itemContent: MenuItemRenderer = { item, selected, enabled, onClick ->
        DropdownMenuItemContent2.STRING_ITEM(item, selected, enabled, onClick)
    },
) {
    val expandedState = remember { mutableStateOf(expanded) }
    Column(modifier = modifier) {
        if (label.isNotEmpty()) {
            Text(text = label, color = colorModel.ColorSubText.toComposeColor(), modifier = Modifier.padding(bottom = 4.dp))
        }
        OutlinedButton(
            onClick = { expandedState.value = true },
            modifier = Modifier.fillMaxWidth(),
            border = BorderStroke(width = 0.5.dp, color = Color.LightGray),
            colors = ButtonDefaults.outlinedButtonColors(backgroundColor = colorModel.cardWhiteColor.toComposeColor()),
        ) {
            if (selectedIndex in items.indices) {
                val selectedText = OutlinedButtonTextContent(items, selectedIndex, colorModel) { it.toString() } as @Composable RowScope.() -> Unit
                selectedText(this)
            } else {
                Text(text = placeholder, color = colorModel.ColorSubText.toComposeColor())
            }
        }
    }
    if (expandedState.value) {
        Dialog(onDismissRequest = { onDismiss(expandedState) }) {
            Surface(shape = RoundedCornerShape(12.dp), color = colorModel.cardWhiteColor.toComposeColor()) {
                DropdownMenuContent(selectedIndex, label, colorModel, items, itemContent, onItemSelected, expandedState)()
            }
        }
    }
}

/** A plain text row of a large dropdown; the selected row is bold, a disabled one grey. */
@Composable
fun LargeDropdownMenuItem(text: String, selected: Boolean, enabled: Boolean, onClick: () -> Unit) {
    val color = when {
        !enabled -> Color.Gray
        selected -> Color.Black
        else -> Color.DarkGray
    }
    Text(
        text = text,
        color = color,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
    )
}

/** The row of a large dropdown's list for items[index]; a click reports it and closes the list. */
fun largeDropdownItemContent(
    items: List<Any>,
    selectedIndex: Int,
    itemContent: MenuItemRenderer,
    onItemSelected: (Int, Any) -> Unit,
    expandedState: MutableState<Boolean>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index]
    itemContent(item, index == selectedIndex, true) { DropdownItemClick(onItemSelected, index, item, expandedState, 0).invoke() }
}

/** The row of a time zone dropdown's list for items[index], with a divider below all but the last. */
fun timeZoneDropdownItemContent(
    items: List<Any>,
    selectedIndex: Int,
    itemContent: MenuItemRenderer,
    onItemSelected: (Int, Any) -> Unit,
    expandedState: MutableState<Boolean>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index]
    itemContent(item, index == selectedIndex, true) { DropdownItemClick(onItemSelected, index, item, expandedState, 1).invoke() }
    if (index < items.lastIndex) {
        HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp))
    }
}

/** Sets a large dropdown's open state (the list's click handler closes it through this). */
fun `_access$LargeDropdownMenu$lambda$3`(expandedState: MutableState<Boolean>, value: Boolean) {
    expandedState.value = value
}

/**
 * Runs LargeDropdownMenu with the caller's composer, for a restart of the dropdown (DropdownMenuLambda).
 */
@Suppress("UNCHECKED_CAST")
fun LargeDropdownMenu(
    items: List<Any>,
    selectedIndex: Int,
    colorModel: ColorModel,
    onItemSelected: (Int, Any) -> Unit,
    onDismiss: (MutableState<Boolean>) -> Unit,
    itemContent: MenuItemRenderer,
    modifier: Modifier,
    expanded: Boolean,
    label: String,
    placeholder: String,
    composerInput: Composer?,
    `$changed`: Int,
    `$default`: Int,
) {
    val content: @Composable () -> Unit = {
        LargeDropdownMenu(modifier, expanded, label, placeholder, items, selectedIndex, colorModel, onItemSelected, onDismiss, itemContent)
    }
    (content as (Composer?, Int) -> Unit)(composerInput, 0)
}

/**
 * Runs TimeZoneDropdownMenu with the caller's composer, for a restart of the dropdown
 * (DropdownMenuLambda): the placeholder is the list's heading, and expanded enables the button.
 */
@Suppress("UNCHECKED_CAST")
fun TimeZoneDropdownMenu(
    items: List<Any>,
    selectedIndex: Int,
    colorModel: ColorModel,
    onItemSelected: (Int, Any) -> Unit,
    onDismiss: (MutableState<Boolean>) -> Unit,
    itemContent: MenuItemRenderer,
    modifier: Modifier,
    expanded: Boolean,
    label: String,
    placeholder: String,
    composerInput: Composer?,
    `$changed`: Int,
    `$default`: Int,
) {
    val content: @Composable () -> Unit = {
        TimeZoneDropdownMenu(
            modifier = modifier,
            enabled = expanded,
            label = label,
            labelInput = placeholder,
            items = items,
            selectedIndex = selectedIndex,
            colorModel = colorModel,
            onItemSelected = onItemSelected,
            drawItem = itemContent,
        )
    }
    (content as (Composer?, Int) -> Unit)(composerInput, 0)
}

/**
 * The list of a large dropdown inside its dialog surface (SelectorThemeContent variant 0): the
 * rows of LazyDropdownItemsBuilder kind 0.
 */
@Suppress("UNCHECKED_CAST")
class SurfaceContentLambda(
    val selectedIndex: Int,
    val title: String?,
    val colorModel: ColorModel,
    val items: List<Any>,
    val itemContent: MenuItemRenderer,
    val onItemSelected: (Int, Any) -> Unit,
    val expandedState: MutableState<Boolean>,
) : (Composer?, Int) -> Unit {
    override fun invoke(composer: Composer?, changed: Int) {
        val content: @Composable () -> Unit = {
            Column {
                if (!title.isNullOrEmpty()) {
                    Text(text = title, modifier = Modifier.padding(16.dp), color = colorModel.black_dark.toComposeColor())
                }
                LazyColumn(content = LazyDropdownItemsBuilder(items, selectedIndex, itemContent, onItemSelected, expandedState, 0))
            }
        }
        (content as (Composer?, Int) -> Unit)(composer, 0)
    }
}
