/*
 * Holds the full MSEventDetails under the event key; null when absent.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class EventDetailsData(
    val event: MSEventDetails? = null
)
