/*
 * The company resources an event can book, or the server's errors instead.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class CompanyResourcesListResponse(
    val ms_response: ArrayList<CompanyResourceModel>? = null,
    val ms_errors: MsErrors? = null
)
