/*
 * Supplies a ConstraintLayout constraint block that stretches an element from the parent's start
 * to the start of a given reference, centered vertically within the parent.
 */
package com.ms.engage.ui.schedule

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import kotlin.Unit

class ConstrainRelativeToReference(val reference: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit>
{
    override fun invoke(constrain: ConstrainScope)
    {
        constrain.start.linkTo(constrain.parent.start)
        constrain.end.linkTo(reference.start)
        constrain.top.linkTo(constrain.parent.top)
        constrain.bottom.linkTo(constrain.parent.bottom)
        // fillToConstraints makes the width equal the gap between the parent's start and the
        // reference, so moving the reference moves this element's right edge.
        constrain.width = Dimension.fillToConstraints
        constrain.height = Dimension.wrapContent
    }
}
