package com.ms.assistantcore.nw.model

/**
 * One assistant the user may chat with, as the assistants list sends it; id is the chatBotId the
 * details route and the sessions carry.
 */
data class Assistant(val id: Int, val name: String, val description: String)
