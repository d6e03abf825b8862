/*
 * An attendance reason to pick: its id, its name (empty when missing) and its image.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class AttendanceReason(
    val id: String? = null,
    val name: String = "",
    val imageUrl: String? = null
)
