package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class TangoCards(
    val cards: ArrayList<AllCatalogModel>? = null
)
