package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * One figure of the week's summary (scheduled, worked, ...): the value, its key, its colour
 * ("#RRGGBB") and the label shown.
 */
@Serializable
data class CalendarSummary(
    val value: String? = null,
    val key: String? = null,
    val color: String = "",
    val label: String = ""
)
