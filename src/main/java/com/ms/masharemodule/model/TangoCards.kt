package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class TangoCards(
    val cards: ArrayList<AllCatalogModel>? = null,
    // The points one unit of a card's currency costs.
    val unit: Int? = null
)
