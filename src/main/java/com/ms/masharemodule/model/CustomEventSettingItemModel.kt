package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * One of the domain's calendar event types (a tab of the add/edit event screen). eventCategory
 * tells the kind: "M" meeting, "C" company, "T" team, "U" user, "A" all-day, "R" resource
 * reservation.
 */
@Serializable
data class CustomEventSettingItemModel(
    val id: String,
    val name: String,
    val eventCategory: String? = null,
    val eventDefaultColor: String? = null,
    val additionalInfo: String? = null,
    val dayBasedFlag: Boolean = false,
    val eventDetailHash: String? = null
)
