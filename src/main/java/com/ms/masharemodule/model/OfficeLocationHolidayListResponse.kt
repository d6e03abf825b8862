/*
 * Answer listing an office location's upcoming holidays, with the shared ms_errors part.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class OfficeLocationHolidayListResponse(
    val ms_response: ArrayList<OfficeLocation>? = null,
    val ms_errors: MsErrors? = null
)
