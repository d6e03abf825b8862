/*
 * Pins the element to its parent's end and centres it vertically between the parent's top and
 * bottom.
 */
package com.ms.engage.ui.schedule

import androidx.constraintlayout.compose.ConstrainScope

object EndAlignedCenterConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(anchor = parent.top)
            bottom.linkTo(anchor = parent.bottom)
            end.linkTo(anchor = parent.end)
            centerVerticallyTo(other = parent)
        }
    }
}
