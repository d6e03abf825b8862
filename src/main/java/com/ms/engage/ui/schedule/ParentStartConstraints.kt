/*
 * Constraint block that pins an element to the parent's start, centers it vertically, and keeps
 * its own content width.
 */
package com.ms.engage.ui.schedule

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object ParentStartConstraints : Function1<ConstrainScope, Unit> {

    override fun invoke(it: ConstrainScope) {
        it.start.linkTo(it.parent.start)
        it.top.linkTo(it.parent.top)
        it.bottom.linkTo(it.parent.bottom)
        it.width = Dimension.wrapContent
    }
}
