/*
 * Stretches a reference from the parent's start edge to the start of another given reference, with
 * its top on the parent's top. Because the width is fillToConstraints, it takes exactly the space
 * between those two anchors.
 */
package com.ms.engage.ui.schedule

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ConstrainToStartParent(private val parentLayout: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        val parent = p1.parent

        p1.start.linkTo(parent.start)
        p1.top.linkTo(parent.top)
        p1.end.linkTo(parentLayout.start)
        p1.width = Dimension.fillToConstraints
    }
}
