package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class LocationGroupModel(
    val id: String? = null,
    val name: String? = null
) {
    // The text the group selector shows and keys its rows by.
    val value: String? get() = name
}
