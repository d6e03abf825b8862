package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * The reward catalogue as cached for the reward screens; the points are refreshed from the
 * user's profile.
 */
@Serializable
data class AllCards(
    var available_points: String? = null,
    val catalog: ArrayList<AllCatalogModel>? = null
)
