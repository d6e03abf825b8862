/*
 * Packages the arguments of one dropdown-menu call into an object that can be invoked later with a
 * Composer, as a (Composer?, Int) function. The field kind picks the menu to draw, and both menus
 * receive identical arguments. The file-level suppression lets this file call members that would
 * otherwise not be visible to it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ms.masharemodule.ui.common

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/**
 * The fields mirror the menu's parameters. changedFlags and defaultFlags are forwarded to the
 * menu's `$changed` and `$default` parameters.
 */
class DropdownMenuLambda(
    val modifier: Modifier,
    val expanded: Boolean,
    val label: String,
    val placeholder: String,
    val items: List<Any>,
    val selectedIndex: Int,
    val colorModel: ColorModel,
    val onItemSelected: (Int, Any) -> Unit,
    val onDismiss: (MutableState<Boolean>) -> Unit,
    val itemContent: MenuItemRenderer,
    val changedFlags: Int,
    val defaultFlags: Int,
    val kind: Int
) : Function2<Composer?, Int, Unit> {

    override fun invoke(
        p1: Composer?,
        p2: Int,
    ) {
        // Only 0 selects LargeDropdownMenu; any other value, such as 1 or -1, falls through to
        // TimeZoneDropdownMenu.
        when (kind) {
            0 -> {
                // The lowest bit of changedFlags is set before updateChangedFlags adjusts it,
                // while defaultFlags passes through unchanged.
                LargeDropdownMenu(
                    items = items,
                    selectedIndex = selectedIndex,
                    colorModel = colorModel,
                    onItemSelected = onItemSelected,
                    onDismiss = onDismiss,
                    itemContent = itemContent,
                    modifier = modifier,
                    expanded = expanded,
                    label = label,
                    placeholder = placeholder,
                    composerInput = p1,
                    `$changed` = updateChangedFlags(changedFlags or 1),
                    `$default` = defaultFlags
                )
            }

            else -> {
                // The arguments match the branch above exactly, so changing kind only changes
                // which composable draws them.
                TimeZoneDropdownMenu(
                    items = items,
                    selectedIndex = selectedIndex,
                    colorModel = colorModel,
                    onItemSelected = onItemSelected,
                    onDismiss = onDismiss,
                    itemContent = itemContent,
                    modifier = modifier,
                    expanded = expanded,
                    label = label,
                    placeholder = placeholder,
                    composerInput = p1,
                    `$changed` = updateChangedFlags(changedFlags or 1),
                    `$default` = defaultFlags
                )
            }
        }

    }
}
