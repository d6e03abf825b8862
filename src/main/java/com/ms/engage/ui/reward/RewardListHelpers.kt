package com.ms.engage.ui.reward

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The reward_request_id of the placeholder row a reward history list may hold while it loads. */
const val REWARD_HISTORY_SHIMMER_REWARD_REQUEST_ID = "shimmer"

/** The index of the first element that matches, or -1. */
fun <T> List<T>.findIndex(predicate: (T) -> Boolean): Int = indexOfFirst(predicate)

/** Runs block with this index unless it is -1 (nothing found). */
inline fun Int.ifNotMinusOne(block: (Int) -> Unit) {
    if (this != -1) block(this)
}

/** The line under the last page of the reward history: a short text, between rules when showLine. */
@Composable
fun rewardpointdivider(text: String, showLine: Boolean) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        if (showLine) Divider(modifier = Modifier.weight(1f).padding(end = 8.dp))
        Text(text = text, fontSize = 12.sp)
        if (showLine) Divider(modifier = Modifier.weight(1f).padding(start = 8.dp))
    }
}
