/*
 * Holds one employee availability entry that kotlinx.serialization converts to and from a keyed
 * format such as JSON.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * availabilityDate, id and last_edit_date have no defaults, so decoding fails when their keys are
 * missing; absent text fields become null and isLinetype becomes false.
 */
@Serializable
data class AvailabilityEmployeeItem(
    val availabilityDate: Int,
    val color: String? = null,
    val icon: String? = null,
    val id: Int,
    @SerialName("last_edit_date")
    val last_edit_date: Int,
    val time: String? = null,
    val title: String? = null,
    val userThumbnail: String? = null,
    val userTitle: String? = null,
    @SerialName("user_name")
    val user_name: String? = null,
    val isLinetype: Boolean = false
) {
    /**
     * Written out by hand, so any new constructor property stays out of this string until it is
     * added here.
     */
    override fun toString(): String {
        return "AvailabilityEmployeeItem(availabilityDate=$availabilityDate, color=$color, icon=$icon, id=$id, last_edit_date=$last_edit_date, time=$time, title=$title, userThumbnail=$userThumbnail, userTitle=$userTitle, user_name=$user_name, isLinetype=$isLinetype)"
    }
}
