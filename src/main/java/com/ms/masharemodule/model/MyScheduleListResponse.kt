/*
 * Wraps MyScheduleListData (my_shifts.json) with the shared ms_errors part.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class MyScheduleListResponse(
    val ms_response: MyScheduleListData? = null,
    val ms_errors: MsErrors? = null
)
