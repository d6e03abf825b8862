package com.ms.engage.ui.task.siterollupsummary

import androidx.compose.foundation.lazy.LazyListScope
import com.ms.engage.ui.uac.composeui.EventShimmerItem
import com.ms.engage.ui.uac.composeui.PostShimmerItem

/** Placeholder rows shown while a loading list waits, as the other action-center lists show them. */
private const val SHIMMER_ROWS = 10

/** LazyColumn content of the events list while it loads (kind 25): rows of EventShimmerItem. */
class NavTransitionFactory(private val kind: Int) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.items(SHIMMER_ROWS) { EventShimmerItem() }
    }
}

/** LazyColumn content of the posts list while it loads (kind 27): rows of PostShimmerItem. */
class FeedLoaderListAdapter(private val kind: Int) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.items(SHIMMER_ROWS) { PostShimmerItem() }
    }
}
