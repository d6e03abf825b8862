package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * The online meeting of an event: its provider and link.
 */
@Serializable
data class MeetingResponseJson(
    val meeting_type: String? = null,
    val value: String? = null
)
