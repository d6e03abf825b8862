/*
 * Wraps caller content in a vertically scrollable column that stacks children from the top, aligns
 * them to the start, and sizes itself to its children's intrinsic maximum width.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun ScrollColumnContent(
    modifier: Modifier,
    content: @Composable (ColumnScope.() -> Unit)
) {
    // The scroll position is remembered across recompositions of this call site.
    val scrollState = rememberScrollState()

    Column(
        modifier = modifier
            .width(IntrinsicSize.Max)
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = content
    )
}
