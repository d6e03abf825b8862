/*
 * The user's entitlements, or the server's errors instead.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class CustomEntitlementResponse(
    val ms_response: EntitlementResponse? = null,
    val ms_errors: MsErrors? = null
)
