/*
 * Pins a composable to the parent's end edge and centres it vertically between the parent's top
 * and bottom, sizing its width to its own content.
 */
package com.ms.engage.ui.schedule

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

import kotlin.Unit

object WrapContentConstraintBlock : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            end.linkTo(parent.end)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            width = Dimension.wrapContent
        }
    }
}
