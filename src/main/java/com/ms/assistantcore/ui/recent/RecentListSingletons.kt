package com.ms.assistantcore.ui.recent

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.res.stringResource
import com.ms.assistantcore.R

/**
 * The fixed parts of the recent sessions list: the row shown when there is no session (2), the
 * delete dialog's confirm button text (9), the shimmering rows shown while loading (12) and the
 * menu item texts: rename (3) and delete (4). Named apart from the ComposableSingletons$RecentListKt
 * class that the Compose compiler makes for RecentList.kt.
 */
object RecentListSingletons {
    val lambda_2: @Composable LazyItemScope.() -> Unit = { EmptyRecentHistoryItem(this, currentComposer, 0) }
    val lambda_9: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.str_delete)) }
    val lambda_12: @Composable LazyItemScope.(Int) -> Unit = { index -> with(RecentShimmerItem) { invoke(index) } }
    val lambda3AssistantCoreRelease: @Composable () -> Unit = { Text(stringResource(R.string.str_rename)) }
    val lambda4AssistantCoreRelease: @Composable () -> Unit = { Text(stringResource(R.string.str_delete)) }
}
