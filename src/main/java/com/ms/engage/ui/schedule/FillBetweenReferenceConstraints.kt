/*
 * Constraint block that fills the gap from 5dp past endRef's end up to the parent's end, and
 * centers the element vertically in the parent.
 */
package com.ms.engage.ui.schedule

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class FillBetweenReferenceConstraints(private val endRef: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {

    override fun invoke(it: ConstrainScope) {
        it.start.linkTo(endRef.end, margin = 5.dp)
        it.end.linkTo(it.parent.end)
        it.top.linkTo(it.parent.top)
        it.bottom.linkTo(it.parent.bottom)
        // fillToConstraints stretches the width across exactly that gap.
        it.width = Dimension.fillToConstraints
    }
}
