/*
 * Chooses how a dropdown row is drawn from an integer variant. Variant 0 renders any item by its
 * toString text, and any other variant shows the item's TimeZoneInfo name. The companion holds one
 * ready instance for each case.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.runtime.Composable

import com.ms.masharemodule.ui.utility.TimeZoneInfo

class DropdownMenuItemContent2<T>(
    private val variant: Int
) {
    @Composable
    operator fun invoke(
        item: T,
        isSelected: Boolean,
        isEnabled: Boolean,
        onItemClick: () -> Unit
    ) {
        // Any nonzero variant casts the item to TimeZoneInfo, so it must only be given
        // TimeZoneInfo items, or the cast throws ClassCastException.
        when (variant) {
            0 -> {
                    LargeDropdownMenuItem(
                        item.toString(),
                        isSelected,
                        isEnabled,
                        onItemClick,
                    )
                }
            else -> TimeZoneDropdownMenuItem(
                (item as TimeZoneInfo).name, isSelected, isEnabled, onItemClick
            )
        }
    }

    companion object {
        val STRING_ITEM = DropdownMenuItemContent2<Any>(
            0
        )
        val TIME_ZONE_ITEM = DropdownMenuItemContent2<TimeZoneInfo>(
            1
        )
    }
}
