/*
 * Returns the item content for a lazy list, drawing the session at the given index of list, so
 * that index must lie within it; a tap navigates with both the session id and its assistant id.
 */
package com.ms.engage.ui.assistant

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.ms.assistantcore.nw.model.Session
import com.ms.assistantcore.nw.repository.AssistantRepository
import com.ms.engage.R

/**
 * Row index of the recent sessions under the assistants list: the session's name and its
 * assistant's; a tap reopens that session's chat.
 */
fun ActivityLayoutListener(list: List<Session>, navController: NavHostController): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val session = list[index]
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { navController.navigate(AssistantDetails(sessionID = session.id, chatBotId = session.chatBotId)) }
            .padding(horizontal = 16.dp, vertical = 10.dp)
    ) {
        // A long conversation name is cut to one line ending in an ellipsis.
        Text(text = session.conversationName, fontSize = 15.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, color = colorResource(R.color.black_dark))
        // The assistant's name comes from AssistantRepository.master keyed by chatBotId; when it
        // has no entry, the row shows only the session name.
        AssistantRepository.master[session.chatBotId]?.let {
            Text(text = it.name, fontSize = 13.sp, color = colorResource(R.color.grey_about))
        }
    }
}
