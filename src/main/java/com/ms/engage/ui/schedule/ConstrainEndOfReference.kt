/*
 * Constraint block that places a composable after precedingRef and stretches it to the parent's
 * end, spanning the parent's full height.
 */
package com.ms.engage.ui.schedule

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainEndOfReference(val precedingRef: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.bottom.linkTo(scope.parent.bottom)
        scope.end.linkTo(scope.parent.end)
        scope.top.linkTo(scope.parent.top)
        // The 5 dp margin keeps a gap after precedingRef, and fillToConstraints below then takes
        // all the remaining width.
        scope.start.linkTo(precedingRef.end, 5.dp)
        scope.width = Dimension.fillToConstraints
    }

}
