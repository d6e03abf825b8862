/*
 * Places the element at its parent's end, centred vertically between the parent's top and bottom,
 * with its width sized to its own content.
 */
package com.ms.engage.ui.schedule

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

object EndAlignedWrapContentConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            end.linkTo(anchor = parent.end)
            top.linkTo(anchor = parent.top)
            bottom.linkTo(anchor = parent.bottom)
            width = Dimension.wrapContent
        }
    }
}
