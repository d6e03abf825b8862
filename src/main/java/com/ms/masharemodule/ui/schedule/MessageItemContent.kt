/*
 * Draws a message as a centred, grey, wrapped line of text inside a lazy list item; being an
 * extension on LazyItemScope, it can only be called from a lazy list's item content.
 */
package com.ms.masharemodule.ui.schedule

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.ms.masharemodule.ui.common.toComposeColor

/**
 * Centered grey message rendered as a list item for the empty state of the
 * actual hours screen.
 */
@Composable
fun LazyItemScope.MessageItemContent(message: String) {
    // A lazy list item gets no bounded height to fill, so the fixed 500dp height gives the message
    // a region to centre in.
    Box(
        modifier = Modifier.height(500.dp).fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The horizontal padding keeps long text off the edges, and TextAlign.Center also
            // centres each wrapped line.
            Text(text = message, modifier = Modifier.padding(horizontal = 15.dp), color = "#878787".toComposeColor(), textAlign = TextAlign.Center)
            // The 5dp spacer below the text moves the centred text slightly upward.
            Spacer(Modifier.height(5.dp))
        }
    }
}
