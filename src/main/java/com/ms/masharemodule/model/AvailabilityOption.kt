/*
 * The title, icon and icon colour of one option a day's availability can take.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * One availability choice; name starts with one of the TYPE_ prefixes.
 */
@Serializable
data class AvailabilityOption(
    val id: String? = null,
    val name: String? = null,
    val title: String? = null,
    val icon: String? = null,
    val iconColor: String? = null
) {
    /**
     * One constant per prefix, five in all; because each is const, it is inlined into the code
     * that uses it.
     */
    companion object {
        const val TYPE_AVAILABLE = "available"
        const val TYPE_UNAVAILABLE = "unavailable"
        const val TYPE_DECLINED = "declined"
        const val TYPE_ONSITE = "onsite"
        const val TYPE_REMOTE = "remote"
    }
}
