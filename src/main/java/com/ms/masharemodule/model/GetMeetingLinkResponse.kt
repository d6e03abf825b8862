/*
 * Meeting link answer: a MeetingResponseJson provider and link, or ms_errors.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class GetMeetingLinkResponse(
    val ms_response: MeetingResponseJson? = null,
    val ms_errors: MsErrors? = null
)
