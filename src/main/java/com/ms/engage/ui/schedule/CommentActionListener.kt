/*
 * Constraint block for a Compose ConstraintLayout child that centers it horizontally in the parent
 * and hangs it from the referenced element's bottom.
 */
package com.ms.engage.ui.schedule

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class CommentActionListener(private val reference: ConstrainedLayoutReference) :
    Function1<ConstrainScope, Unit> {

    override fun invoke(constrainScope: ConstrainScope): Unit = with(constrainScope) {
        // The negative margin pulls the top up so it overlaps the reference by one dp.
        top.linkTo(reference.bottom, -1.dp)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
    }
}
