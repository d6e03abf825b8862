package com.ms.masharemodule.model

/** A row of the entitlement table: the non-productive code, its balance in hours and a note. */
data class EntitlementItemToShow(
    val nonProductiveCode: String,
    val hours: String,
    val note: String
)
