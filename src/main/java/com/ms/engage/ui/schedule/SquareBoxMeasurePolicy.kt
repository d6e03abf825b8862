package com.ms.engage.ui.schedule

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

/**
 * Measure policy that wraps a single child in a square whose side is the child's larger dimension.
 */
class SquareBoxMeasurePolicy :
    (MeasureScope, Measurable, Constraints) -> MeasureResult {
    override fun invoke(
        measureScope: MeasureScope,
        measurable: Measurable,
        constraints: Constraints
    ) = with(measureScope) {

        val placeable = measurable.measure(constraints)

        // Make sure that our box is as big as the biggest dimension measured from our placeable's content (aka measured child).
        val box = maxOf(placeable.height, placeable.width)

        // Place the content centered inside the square box.
        layout(box, box) {
            // Centers the child on the short axis; e.g. a 40x100 child gets box 100 and is placed
            // at x=30, y=0.
            placeable.placeRelative(
                (box - placeable.width) / 2,
                (box - placeable.height) / 2
            )
        }
    }

}
