package com.ms.masharemodule.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The user's actual hours for a week (actual_hours.json).
 */
@Serializable
data class ActualHoursResponse(
    val actualHoursResponse: JsonElement? = null
)
