/*
 * Constraint block for a Compose ConstraintLayout child: its top sits exactly on the referenced
 * element's bottom with no margin, and it is centered between parent start and end.
 */
package com.ms.engage.ui.schedule

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class CommentOptionsListener(private val reference: ConstrainedLayoutReference) :
    Function1<ConstrainScope, Unit> {

    override fun invoke(constrainScope: ConstrainScope): Unit = with(constrainScope) {
        top.linkTo(reference.bottom)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
    }
}
