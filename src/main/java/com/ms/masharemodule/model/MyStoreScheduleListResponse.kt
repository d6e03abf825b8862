/*
 * Wraps MyStoreScheduleListData (location_shifts.json) with the shared ms_errors part.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class MyStoreScheduleListResponse(
    val ms_response: MyStoreScheduleListData? = null,
    val ms_errors: MsErrors? = null
)
