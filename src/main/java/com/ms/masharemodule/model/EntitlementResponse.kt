package com.ms.masharemodule.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The user's entitlements (entitlement.json).
 */
@Serializable
data class EntitlementResponse(
    val entitlementResponse: JsonElement? = null
)
