/*
 * Constraint block that spans a composable from the parent's start to endRef's start, aligns its
 * top with topRef's top and stretches it down to the parent's bottom.
 */
package com.ms.engage.ui.schedule

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainBetweenReferences(val endRef: ConstrainedLayoutReference, val topRef: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(endRef.start)
        scope.top.linkTo(topRef.top)
        scope.bottom.linkTo(scope.parent.bottom)
        // Width equals the gap between the parent's start and endRef's start, so it shrinks as
        // endRef widens.
        scope.width = Dimension.fillToConstraints
    }

}
