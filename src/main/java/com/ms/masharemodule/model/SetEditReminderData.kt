package com.ms.masharemodule.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The saved reminder: {"message": ...} when the server only tells something, otherwise its
 * details (ReminderResponseDetails).
 */
@Serializable
data class SetEditReminderData(
    val reminder: JsonElement? = null
)
