package com.ms.assistantcore.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.ms.assistantcore.nw.model.Assistant
import com.ms.assistantcore.nw.model.Message
import com.ms.assistantcore.util.ThreeBounceAnimation

/**
 * The chat list item of an answer. While the last question (index size - 1) waits for its first
 * words, the bouncing dots stand in for it; an answer that is still empty otherwise shows nothing.
 */
fun MessageBotItem(
    item: Message,
    assistant: Assistant?,
    viewModel: MaGPTViewModel,
    index: Int,
    size: Int,
): @Composable LazyItemScope.() -> Unit = {
    val answer = item.bot_msg.orEmpty()
    if (answer.isEmpty()) {
        if (index == size - 1 && viewModel.isProcessing.value) ThreeBounceAnimation()
    } else {
        MessageBubble(answer, item, assistant, true, viewModel, true)
    }
}
