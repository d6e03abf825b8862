/*
 * Cancel note body; EventCancelRequest nests it under the event key.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class EventCancelDetails(
    val note: String
)
