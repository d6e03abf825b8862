/*
 * Reminder save answer: SetEditReminderData holding the reminder, or the ms_errors part.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class SetEditReminderResponse(
    val ms_response: SetEditReminderData? = null,
    val ms_errors: MsErrors? = null
)
