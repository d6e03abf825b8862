/*
 * Answer wrapping LocationGroupListData with the shared ms_errors part, both nullable.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class LocationGroupListResponse(
    val ms_response: LocationGroupListData? = null,
    val ms_errors: MsErrors? = null
)
