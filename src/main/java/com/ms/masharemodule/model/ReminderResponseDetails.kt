package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class ReminderResponseDetails(
    val id: String? = null,
    val success_message: String? = null,
    val value: String? = null
)
