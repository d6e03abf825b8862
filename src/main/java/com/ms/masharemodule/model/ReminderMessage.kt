/*
 * A single message text, which defaults to empty when the key is missing.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class ReminderMessage(
    val message: String = ""
)
