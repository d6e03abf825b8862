/*
 * Pins an element to the parent's end edge, centered vertically, at its natural width. Being a
 * singleton, it can be passed wherever a constraint lambda is expected.
 */
package com.ms.engage.ui.schedule

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import kotlin.Unit

object ParentEdgeConstraints : Function1<ConstrainScope, Unit>
{
    override fun invoke(constrain: ConstrainScope)
    {
        constrain.end.linkTo(constrain.parent.end)
        constrain.top.linkTo(constrain.parent.top)
        constrain.bottom.linkTo(constrain.parent.bottom)
        constrain.width = Dimension.wrapContent
    }
}
