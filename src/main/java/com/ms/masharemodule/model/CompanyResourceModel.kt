package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * A room or other company resource an event can book.
 */
@Serializable
data class CompanyResourceModel(
    val id: String? = null,
    val name: String? = null,
    val category: String? = null,
    val location_id: String? = null,
    val location_name: String? = null
)
