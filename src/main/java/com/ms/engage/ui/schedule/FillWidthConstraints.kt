/*
 * Supplies a ConstraintLayout constraint block, callable as a plain function, that stretches an
 * element from the parent's start to the start of endReference. The element's top is aligned with
 * topReference's top and its bottom is anchored to the parent.
 */
package com.ms.engage.ui.schedule

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class FillWidthConstraints(
    val endReference: ConstrainedLayoutReference,
    val topReference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            start.linkTo(parent.start)
            end.linkTo(endReference.start)
            top.linkTo(topReference.top)
            bottom.linkTo(parent.bottom)
            // The width becomes the gap between the parent's start and endReference's start, so
            // the element narrows as endReference widens.
            width = Dimension.fillToConstraints
        }
    }
}
