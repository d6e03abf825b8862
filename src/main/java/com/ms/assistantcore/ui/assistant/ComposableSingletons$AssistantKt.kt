package com.ms.assistantcore.ui.assistant

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.ms.assistantcore.ui.recent.RecentShimmerItem

/** The fixed parts of the assistants list: a shimmering row shown while the list loads (2). */
object `ComposableSingletons$AssistantKt` {
    val lambda_2: @Composable LazyItemScope.(Int) -> Unit = { index -> with(RecentShimmerItem) { invoke(index) } }
}
