package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * A week whose availability can be given: start and end as epoch seconds in text, its week of
 * the year, whether availability was already saved for it ("1", else "0") and
 * the day it stands for in the week list (date).
 */
@Serializable
data class WeekDayItem(
    val start_week: String? = null,
    val end_week: String? = null,
    val week_num: String? = null,
    val isDataPresent: String = "0",
    val is_availability_present: Boolean? = null,
    val last_week: Boolean? = null,
    val date: String? = null
)
