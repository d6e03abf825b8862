/*
 * Places a composable at the parent's top-left corner and stretches it rightward until it reaches
 * the start edge of the given anchor reference.
 */
package com.ms.engage.ui.schedule

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

import kotlin.Unit

class ConstraintToAnchorBlock(private val anchorRef: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.apply {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
            end.linkTo(anchorRef.start)
            // fillToConstraints sets the width to the gap between parent start and anchor start.
            width = Dimension.fillToConstraints
        }
    }
}
