/*
 * A team member in a day's activity group: id, name, image and time text.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class TeamSummaryUser(
    val user_id: String? = null,
    val user_name: String = "",
    val image_url: String = "",
    val time: String = ""
)
