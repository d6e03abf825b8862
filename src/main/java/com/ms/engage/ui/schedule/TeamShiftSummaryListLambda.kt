/*
 * Adds one lazy-list item for each user in every team shift summary, in summary order, and skips
 * summaries with no users. A separate predicate tests whether a value is in a given list.
 */
package com.ms.engage.ui.schedule

import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.lazy.LazyListScope
import com.ms.masharemodule.model.TeamShiftSummary

internal class TeamShiftSummaryListLambda(
    private val summaries: List<TeamShiftSummary>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(p1: LazyListScope) {
        summaries.forEach { summary: TeamShiftSummary ->
            if (summary.list.isNotEmpty()) {
                // Each row gets its own index and the last index, so with three users the rows get
                // 0, 1 and 2, each with lastIndex 2.
                val lastIndex = summary.list.lastIndex
                summary.list.forEachIndexed { index, user ->
                    p1.item {
                        // Kind 1 is the row as shown from a link.
                        TeamSummaryUserItem(summary, index, lastIndex, user, 1)(this, currentComposer, 0)
                    }
                }
            }
        }
    }
}

internal class ListContainsPredicate(
    private val items: List<Any?>,
) : Function1<Any?, Boolean> {
    /**
     * Membership uses equals, so a null argument matches a null element in the list.
     */
    override fun invoke(p1: Any?): Boolean = items.contains(p1)
}
