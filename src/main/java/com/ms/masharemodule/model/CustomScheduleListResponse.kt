/*
 * Wraps a StoreScheduleResponse, or the server's errors instead.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class CustomScheduleListResponse(
    val ms_response: StoreScheduleResponse? = null,
    val ms_errors: MsErrors? = null
)
