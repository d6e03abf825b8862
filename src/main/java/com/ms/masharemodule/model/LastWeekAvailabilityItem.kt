/*
 * Holds one availability entry with dates, title and type, plus mutable selection indexes and
 * display strings that start at -1 and empty.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only show_time has no default, so decoding fails when it is missing.
 */
@Serializable
data class LastWeekAvailabilityItem(
    @SerialName("end_date")
    var end_date: String? = null,

    @SerialName("id")
    val id: String? = null,

    @SerialName("show_time")
    val show_time: Boolean,

    @SerialName("start_date")
    var start_date: String? = null,

    @SerialName("title")
    var title: String? = null,
    @SerialName("type_id")
    var type_id: String? = null,

    var selectedUntilTimeIndex: Int? = -1,
    var selectedFromTimeIndex: Int? = -1,

    var display_start_date: String? = "",

    var display_end_date: String? = ""
)
