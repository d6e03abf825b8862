package com.ms.assistantcore.ui.recent

import androidx.compose.runtime.MutableState

/**
 * A recent-list menu item's click: the menu (shown while menuShown is true) closes and the item's
 * own state is set to the action chosen (kind 0 "rename", kind 1 "delete"), which its screen acts on.
 */
class RecentMenuItemAction(
    private val menuShown: MutableState<Boolean>,
    private val chosen: MutableState<String?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        menuShown.value = false
        chosen.value = if (kind == 0) "rename" else "delete"
    }
}
