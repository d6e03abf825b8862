/*
 * Stretches the element from the parent's start to the given reference's start, with
 * fillToConstraints so its width fills exactly that gap, and centres it vertically in the parent.
 */
package com.ms.engage.ui.schedule

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class FillBetweenStartAndReferenceConstraints(
    private val anchorReference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            start.linkTo(anchor = parent.start)
            top.linkTo(anchor = parent.top)
            bottom.linkTo(anchor = parent.bottom)
            end.linkTo(anchor = anchorReference.start)
            width = Dimension.fillToConstraints
            centerVerticallyTo(other = parent)
        }
    }
}
