/*
 * The co-workers whose attendance can be listed, or the server's errors instead.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class CoworkerResponse(
    val ms_response: ArrayList<CoWorker>? = null,
    val ms_errors: MsErrors? = null
)
