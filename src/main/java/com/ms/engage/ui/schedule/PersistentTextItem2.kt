/*
 * Lazy-list item that shows the given text through ShowPersistentText, followed by 10dp of space
 * before the next item.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class PersistentTextItem2(
    private val text: String,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        ShowPersistentText(text)
        Spacer(modifier = Modifier.height(10.dp))
    }
}
