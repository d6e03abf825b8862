package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * An upcoming holiday of an office location, with its labels ready to show.
 */
@Serializable
data class OfficeLocation(
    val title: String? = null,
    val date_label: String? = null,
    val day_label: String? = null,
    val time_label: String? = null,
    val today_label: String? = null
)
