package com.ms.engage.ui.picker

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ms.engage.R

/**
 * The fixed rows of the tracker picker list: the divider over the selected entries (1), the
 * loader shown while entries load (2), the divider over the other entries (3) and the row shown
 * when there are none (4).
 */
object `ComposableSingletons$TrackerDialogUIKt` {
    val lambda_1: @Composable LazyItemScope.() -> Unit = { Divider(thickness = 1.dp) }
    val lambda_2: @Composable LazyItemScope.() -> Unit = {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
    }
    val lambda_3: @Composable LazyItemScope.() -> Unit = { Divider(thickness = 1.dp) }
    val lambda_4: @Composable LazyItemScope.() -> Unit = { emptyDataRow(stringResource(R.string.no_search_result_found_item), true) }
}
