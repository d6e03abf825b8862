/*
 * Users listed for answering an event on their behalf, as EventAttendingUser entries, plus
 * ms_errors.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class RSVPOnBehalfOfUsersListResponse(
    val ms_response: ArrayList<EventAttendingUser>? = null,
    val ms_errors: MsErrors? = null
)
