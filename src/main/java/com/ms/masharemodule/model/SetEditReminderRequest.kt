/*
 * Places the reminder's SetReminderRequestData under the data key; it has no default.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class SetEditReminderRequest(
    val data: SetReminderRequestData
)
