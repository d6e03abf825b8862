/*
 * Outermost reminder body: SetReminderRequestData under request, then data, both required.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class SetEditReminderModel(
    val request: SetEditReminderRequest
)
