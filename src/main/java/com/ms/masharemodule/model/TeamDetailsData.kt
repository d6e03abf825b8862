package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * Places a TeamDetails under the team key; null if it is absent.
 */
@Serializable
data class TeamDetailsData(
    val team: TeamDetails? = null
)
