package com.ms.assistantcore.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.ms.assistantcore.ui.recent.RecentShimmerItem

/**
 * The fixed items of the assistant's lists: the 50dp gap closing the chat on the mega menu path (2)
 * and the shimmering rows shown while a list loads (12, 17).
 */
object `ComposableSingletons$ComposeKt` {
    val `lambda-2`: @Composable LazyItemScope.() -> Unit = { with(LazySpacerItem) { invoke() } }
    val lambda_12: @Composable LazyItemScope.(Int) -> Unit = { index -> with(RecentShimmerItem) { invoke(index) } }
    val lambda_17: @Composable LazyItemScope.(Int) -> Unit = { index -> with(RecentShimmerItem) { invoke(index) } }
}
