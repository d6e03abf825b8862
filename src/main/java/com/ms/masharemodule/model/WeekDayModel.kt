package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * A day of the week as a chip shows it: its name, its value as the server takes it (selection is
 * matched on it) and its short capitalised name ("Mon"), which the recurrence rule holds.
 */
@Serializable
data class WeekDayModel(
    val name: String? = null,
    val value: String? = null,
    val weekdayShortCap: String = ""
)
