/*
 * Fills a dropdown with one item per entry of startTimeParts and shows each entry as text. A tap
 * passes the item's position, not its text, to TimeOptionClickAction, along with the selected-time
 * ref, the context, the coroutine scope and the expanded flag. Any lookup that action makes by
 * that index therefore depends on the order of the array.
 */
package com.ms.engage.ui.schedule

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

@Composable
fun ColumnScope.DropdownMenuContent(
    startTimeParts: Array<String>,
    selectedStartTime: Ref.ObjectRef<String>,
    context: Context,
    coroutineScope: CoroutineScope,
    expandedStartTime: MutableState<Boolean>
) {
// Start Time Dropdown
    for ((index, time) in startTimeParts.withIndex()) {
        DropdownMenuItem(onClick = {
            TimeOptionClickAction(index, selectedStartTime, context, coroutineScope, expandedStartTime).invoke()
        }) {

            Text(text = time, fontSize = 16.sp)

        }

    }
}
