/*
 * Constraint block that pins a composable to its parent's top-start corner and stretches it up to
 * the anchor's start edge, so it fills exactly the width left of the anchor.
 */
package com.ms.engage.ui.schedule

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ConstrainToAnchor(
    val anchor: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        p1.start.linkTo(p1.parent.start)
        p1.top.linkTo(p1.parent.top)
        p1.end.linkTo(anchor.start)
        p1.width = Dimension.fillToConstraints
    }
}
