package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * One figure of the week's summary (scheduled, worked, ...): the value, its key, how many it
 * counts, the label shown and its colour ("#RRGGBB").
 */
@Serializable
data class CalendarSummary(
    val value: String? = null,
    val key: String? = null,
    val count: Int = 0,
    val label: String = "",
    val color: String = ""
)
