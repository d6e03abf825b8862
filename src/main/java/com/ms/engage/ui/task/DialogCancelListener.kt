/*
 * Draws an empty-state message as one lazy list item, centred using an outer Box's scope.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class DialogCancelListener(
    private val boxScope: BoxScope,
    private val text: String,
    private val flag: Boolean
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        // align is only available in BoxScope, so the captured boxScope supplies it. EmptyView
        // gets the inverse of flag.
        Box(modifier = with(boxScope) { Modifier.height(500.dp).align(Alignment.Center) },
            contentAlignment = Alignment.TopStart) { EmptyView(text, !flag) }
    }
}
