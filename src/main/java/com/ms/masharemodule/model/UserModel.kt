package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * A user picked to answer an event for: the id sent (userIds) and the name shown (value).
 */
@Serializable
data class UserModel(
    val userIds: String,
    val value: String
)
