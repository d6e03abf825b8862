package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * A reward of the user's points history: the programme, its status code, the points earned, still
 * active and removed, who gave it and when, when the programme ends, and the giver's message and
 * points note.
 */
@Serializable
data class RewardPointHistoryModel(
    val program_name: String? = null,
    val status: String = "",
    val earned_points: Int = 0,
    val active_points: Int = 0,
    val removed_points: Int = 0,
    val points_given_by: String? = null,
    val givenOnDateFormatted: String? = null,
    val program_end_date: String? = null,
    val message: String? = null,
    val points_given_message: String? = null,
    val reward_request_id: String? = null
)
