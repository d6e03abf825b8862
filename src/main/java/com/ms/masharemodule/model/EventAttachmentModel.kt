package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class EventAttachmentModel(
    val id: String? = null,
    val filename: String? = null,
    val url: String? = null,
    // The link a tap on the attachment opens.
    val mlink: String? = null
)
