package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * A part of a shift (break, task) with its times.
 */
@Serializable
data class ShiftActivity(
    val id: String? = null,
    val name: String? = null,
    val start_time: String? = null,
    val end_time: String? = null,
    val color: String? = null
)
