/*
 * Two composables stand in for the assistants list: a spinner while the list loads, and a centred
 * message when there is no assistant. Neither takes input, so the caller decides when each one
 * shows.
 */
package com.ms.assistantcore.ui.assistant

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ms.assistantcore.R
import com.ms.assistantcore.ui.theme.seed

/** Shown while the assistants list loads. */
@Composable
fun AssistantProgress() {
    // TopCenter with 25dp padding keeps the spinner just below the top edge, while the empty
    // message below is centred on the screen.
    Box(Modifier.fillMaxSize().padding(25.dp), contentAlignment = Alignment.TopCenter) {
        CircularProgressIndicator(color = seed)
    }
}

/** Shown when the user has no assistant to chat with. */
@Composable
fun EmptyVewAssistant() {
    Box(Modifier.fillMaxSize().padding(25.dp), contentAlignment = Alignment.Center) {
        // The text colour comes from the textColor resource, the same colour MessageBubble gives
        // the user's own text.
        Text(text = stringResource(R.string.str_no_assistant), color = colorResource(R.color.textColor))
    }
}
