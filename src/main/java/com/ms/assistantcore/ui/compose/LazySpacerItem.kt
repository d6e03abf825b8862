/*
 * Adds a fixed 50 dp vertical gap to a lazy list. As an extension on LazyItemScope, it can only be
 * called inside an item block.
 */
package com.ms.assistantcore.ui.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object LazySpacerItem {
    @Composable
    operator fun LazyItemScope.invoke() {
        Spacer(Modifier.height(50.dp))
    }
}
