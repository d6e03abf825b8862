/*
 * Shows a loading placeholder inside a column: a centered circular progress spinner in the theme
 * seed color.
 */
package com.ms.assistantcore.util

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ms.assistantcore.ui.theme.seed

@Composable
fun ColumnScope.LoadingCardContent() {
    // The box wraps its content and adds 25dp of padding on every side, so the card is at least
    // the spinner plus 50dp in each dimension.
    Box(
        modifier = Modifier
            .wrapContentSize()
            .padding(25.dp),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(color = seed)
    }
}
