/*
 * Constrains an element to span from the parent's start to arg1's start and down to the parent's
 * bottom, with its top aligned to arg2's top.
 */
package com.ms.engage.ui.schedule

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ConstraintLinkBlock(
    val arg1: ConstrainedLayoutReference,
    val arg2: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(pVal: ConstrainScope) {
        pVal.start.linkTo(pVal.parent.start)
        pVal.end.linkTo(this.arg1.start)
        pVal.top.linkTo(this.arg2.top)
        pVal.bottom.linkTo(pVal.parent.bottom)
        // The width fills the span between the start and end links instead of wrapping its
        // content.
        pVal.width = Dimension.fillToConstraints
    }
}
