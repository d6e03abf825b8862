/*
 * Inside a lazy list item, emits a 10 dp gap and then the schedule text, with its tags decoded by
 * Utility.decodeTags, shown through ShowPersistentText.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.unit.dp
import com.ms.engage.utils.Utility

@Composable
fun LazyItemScope.ScheduleTextItem(sbScheduleText: String) {
    Spacer(
        modifier = Modifier.height(10.dp),
    )
    val annotatedString = Utility.decodeTags(sbScheduleText)
    ShowPersistentText(annotatedString)
}
