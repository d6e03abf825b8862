/*
 * Pins a composable to the parent's end, centred between the parent's top and bottom, with its
 * width set by its own content.
 */
package com.ms.engage.ui.schedule

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object ConstrainWrapWidth : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.end.linkTo(scope.parent.end)
        scope.top.linkTo(scope.parent.top)
        scope.bottom.linkTo(scope.parent.bottom)
        scope.width = Dimension.wrapContent
    }

}
