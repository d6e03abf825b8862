/*
 * Centres the element on its parent and then relinks its top to the reference's bottom, so it sits
 * in the space below that reference.
 */
package com.ms.engage.ui.schedule

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class CenterBelowReferenceConstraints(
    private val anchorReference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            centerTo(parent)
            top.linkTo(anchorReference.bottom)
        }
    }
}
