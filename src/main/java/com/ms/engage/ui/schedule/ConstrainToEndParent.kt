/*
 * Pins a reference to its parent's end edge, spans it between the parent's top and bottom, and
 * gives it the width of its content. It is an object, so every use shares one stateless instance.
 */
package com.ms.engage.ui.schedule

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

 object ConstrainToEndParent : Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        val parent = p1.parent

        p1.end.linkTo(parent.end)
        p1.top.linkTo(parent.top)
        p1.bottom.linkTo(parent.bottom)
        p1.width = Dimension.wrapContent
    }
}
