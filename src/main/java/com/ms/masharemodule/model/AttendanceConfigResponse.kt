/*
 * The attendance types and reasons to offer, or the server's errors instead.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class AttendanceConfigResponse(
    val ms_response: AttendanceConfig? = null,
    val ms_errors: MsErrors? = null
)
