package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/** A gift card brand of the catalogue: its key and name, its picture and the amounts it comes in. */
@Serializable
data class RedeemCatalogModel(
    val brandKey: String? = null,
    val brandName: String? = null,
    val imageUrl: String? = null,
    val items: ArrayList<UtiItem>? = null
)
