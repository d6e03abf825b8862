package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * A saved day to change: its id, the new option and times.
 */
@Serializable
data class EditAvailabilityDataModel(
    val id: String,
    val type_id: String,
    val start_time: String? = null,
    val end_time: String? = null
)
