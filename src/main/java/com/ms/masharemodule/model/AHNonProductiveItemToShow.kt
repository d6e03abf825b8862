package com.ms.masharemodule.model

/** A row of the non-productive column of the actual hours table: code, hours and a note. */
data class AHNonProductiveItemToShow(
    val nonProductiveCode: String,
    val hours: String,
    val note: String
)
