package com.ms.engage.model

/**
 * A location choice of the session filter: its id and the name shown.
 */
class SessionLocationFilterModel(val locationId: String, val locationName: String)
