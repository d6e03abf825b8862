package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * The event to create or change (events.json, events/{id}.json).
 */
@Serializable
data class CreateEditEventModel(
    val event: CreateEditEventDetails
)
