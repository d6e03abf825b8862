package com.ms.assistantcore.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.ms.assistantcore.nw.model.Assistant
import com.ms.assistantcore.nw.model.Message

/**
 * The chat list item of a question; kind 0 (the only one the chat list uses) shows the user's
 * message, as ComposeItemLambda's kind 0 does. A message with no user_msg shows nothing.
 */
fun MessageItemLambda(
    item: Message,
    kind: Int,
    assistant: Assistant?,
    viewModel: MaGPTViewModel,
): @Composable LazyItemScope.() -> Unit = {
    val msg = item.user_msg
    if (msg != null) MessageBubble(msg, item, assistant, true, viewModel, false)
}
