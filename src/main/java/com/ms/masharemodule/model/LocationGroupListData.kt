/*
 * List of location groups under location_groups; null if the key is missing.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class LocationGroupListData(
    val location_groups: ArrayList<LocationGroupModel>? = null
)
