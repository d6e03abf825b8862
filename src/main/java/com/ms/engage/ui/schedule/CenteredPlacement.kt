package com.ms.engage.ui.schedule

import androidx.compose.ui.layout.Placeable

// Centers the placeable inside a square slot of the given size.
class CenteredPlacement(val p: Placeable, val slot: Int, val w: Int, val h: Int) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        with(scope) {
            // Halving the leftover space centres the item; an item larger than the slot gets a
            // negative offset and overflows both sides equally.
            p.placeRelative((slot - w) / 2, (slot - h) / 2)
        }
    }
}
