package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Shows the last-updated line followed by a 10dp gap; a null time is shown as time 0.
 */
class LastUpdatedTimeItem2(private val lastUpdatedTime: Int?) {
    @Composable
    fun LazyItemScope.Content() {
        ShowLastUpdatedTimeItem(lastUpdatedTime ?: 0)
        Spacer(modifier = Modifier.height(10.dp))
    }
}
