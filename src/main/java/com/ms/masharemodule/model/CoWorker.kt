package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class CoWorker(
    val id: String? = null,
    val name: String? = null,
    val image: String? = null
)
