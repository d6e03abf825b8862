package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class TeamSummaryUser(
    val user_id: String? = null,
    val user_name: String? = null,
    val image_url: String? = null,
    val time: String? = null
)
