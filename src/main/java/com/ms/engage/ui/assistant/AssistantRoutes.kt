package com.ms.engage.ui.assistant

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.ms.assistantcore.nw.model.Assistant
import com.ms.engage.R
import kotlinx.serialization.Serializable

/** The assistants list destination of the assistant screen. */
@Serializable
object AssistantList

/** A chat with one assistant (chatBotId), in a saved session (sessionID, 0 for a new chat). */
@Serializable
data class AssistantDetails(val sessionID: Int = 0, val chatBotId: Int = 0)

/** Opens the chat of the assistant the screen was asked to land on (its id in landID). */
fun ScrollToAssistant(controller: NavHostController?, landID: MutableState<String>) {
    val id = landID.value.toIntOrNull() ?: return
    landID.value = ""
    controller?.navigate(AssistantDetails(chatBotId = id))
}

/** One assistant of the list: its name and description; a tap opens a new chat with it. */
@Composable
fun AssistantItem(assistant: Assistant, controller: NavHostController?) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { controller?.navigate(AssistantDetails(chatBotId = assistant.id)) }
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        Text(text = assistant.name, fontSize = 16.sp, color = colorResource(R.color.black_dark))
        if (assistant.description.isNotEmpty()) {
            Text(text = assistant.description, fontSize = 13.sp, color = colorResource(R.color.grey_about))
        }
    }
}
