/*
 * Wraps TeamDetailsData with the shared ms_errors part, both of them nullable.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class TeamDetailsResponse(
    val ms_response: TeamDetailsData? = null,
    val ms_errors: MsErrors? = null
)
