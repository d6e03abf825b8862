/*
 * Constraint block that centers the constrained composable on its parent, horizontally and
 * vertically.
 */
package com.ms.engage.ui.schedule

import androidx.constraintlayout.compose.ConstrainScope

object CenterConstraint : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        p1.centerTo(p1.parent)
    }
}
