/*
 * Join request answer: a ReminderMessage text or the ms_errors part.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class EventJoinReqResponse(
    val ms_response: ReminderMessage? = null,
    val ms_errors: MsErrors? = null
)
