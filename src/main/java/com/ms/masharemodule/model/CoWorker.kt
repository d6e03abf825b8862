package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * A co-worker whose attendance can be listed (coworker_list.json): id, photo, name and, when the
 * server gives it, the name the attendance screens show for the co-worker.
 */
@Serializable
data class CoWorker(
    val id: Int = 0,
    val image: String? = null,
    val name: String = "",
    val display_name: String? = null
) {
    // The name the attendance list heads the co-worker's records with.
    val coworkerName: String get() = display_name ?: name
}
