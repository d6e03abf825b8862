/*
 * Single wrapper putting StoreScheduleListResponse under storeScheduleResponse, with no ms_errors
 * part.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class StoreScheduleResponse(
    val storeScheduleResponse: StoreScheduleListResponse? = null
)
