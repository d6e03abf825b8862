/*
 * Join request note; having no default, decoding fails without it.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class EventMembersJoinDetails(
    val note: String
)
