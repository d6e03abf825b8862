/*
 * Carries out one of three event-detail actions chosen by actionType: open a meeting URL, open the
 * reminder screen with the event's id and title, or show the owner's profile. Every effect goes
 * through colorModel.
 */
package com.ms.masharemodule.ui.calendar

import com.ms.masharemodule.model.MSEventDetails
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.utility.decodeTags

/** Opens the meeting URL, the set-a-reminder screen or the owner's profile for an event. */
class EventDetailsActionHandler(
    private val eventDetails: MSEventDetails,
    private val colorModel: ColorModel,
    private val actionType: Int = 0,
) : () -> Unit {
    override fun invoke() {
        when (actionType) {
            0 -> {
                // meeting_link is required here; !! throws when it is null, even if
                // embed_meeting_link ends up being opened.
                val rawTag = eventDetails.meeting_link!!
                val decoded = decodeTags(rawTag)
                // Zoom and Teams meetings always open the meeting link; others only if it is an http link
                val useOriginalLink =
                    eventDetails.meeting_response_json?.meeting_type?.isNotEmpty() == true &&
                        (eventDetails.meeting_response_json!!.meeting_type!!.indexOf("zoom") != -1 ||
                            eventDetails.meeting_response_json!!.meeting_type!!.indexOf("teams") != -1)
                // Example: for a meeting_type without either keyword, a decoded link starting with
                // "http" opens as is, while anything else falls back to embed_meeting_link.
                val urlToOpen =
                    when {
                        useOriginalLink -> decoded
                        // indexOf(...) == 0 means a prefix match, so "https" links also pass.
                        decoded.indexOf("http") == 0 -> decoded
                        else -> eventDetails.embed_meeting_link.toString()
                    }
                colorModel.openURL(urlToOpen)
            }
            1 ->
                colorModel.openSetAReminderScreen(
                    eventDetails.id.toString(),
                    eventDetails.title.orEmpty(),
                    "",
                    "",
                )
            else -> {
                // False when the owner is the logged-in user, compared as strings.
                val isShowProfile =
                    colorModel.loginUserID != eventDetails.user_id.toString()
                colorModel.showUserProfile(
                    isShowProfile,
                    eventDetails.user_id.toString(),
                )
            }
        }
    }
}
