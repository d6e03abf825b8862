package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * A user picked to answer an event for: the id sent (userIds), the name shown (value) and, for a
 * suggestion of the attendee search, the user's name as the list and chips show it (name).
 */
@Serializable
data class UserModel(
    val userIds: String,
    val value: String,
    val name: String? = null
)
