package com.ms.engage.model

/**
 * A time choice of the session filter: its id and the title shown.
 */
class SessionTimeFilterModel(val timeId: String, val timeTitle: String)
