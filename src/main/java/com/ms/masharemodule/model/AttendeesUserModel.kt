package com.ms.masharemodule.model

/**
 * A user invited to an event, as picked on the event screen.
 */
data class AttendeesUserModel(
    val id: String? = null,
    val name: String? = null
)
