/*
 * A team: its id, its name and its creator's id, each nullable.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class TeamDetails(
    val id: String? = null,
    val name: String? = null,
    val creator_id: String? = null
)
