package com.ms.masharemodule.model

/** A row of the productive column of the actual hours table: day name, date ("dd-MM"), hours. */
data class AHProductiveItemToShow(
    val dayName: String,
    val date: String,
    val hours: String
)
