package com.ms.engage.ui.picker

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** The row a picker list shows instead of items: the message, centred, and a divider under it when showDivider. */
@Composable
fun emptyDataRow(message: String, showDivider: Boolean) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(text = message, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth().padding(16.dp))
        if (showDivider) Divider(thickness = 1.dp)
    }
}
