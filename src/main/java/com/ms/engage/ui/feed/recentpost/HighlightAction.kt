package com.ms.engage.ui.feed.recentpost

import android.view.View

/**
 * The strip's actions, by case: 0 hides the strip's view (no highlights), 1 shows it (highlights
 * came), 2 loads the next page of the view model's highlights.
 */
class HighlightAction(private val target: Any, private val case: Int) : () -> Unit {
    override fun invoke() {
        when (case) {
            0 -> (target as View).visibility = View.GONE
            1 -> (target as View).visibility = View.VISIBLE
            else -> (target as HighlightViewModel).loadMore()
        }
    }
}
