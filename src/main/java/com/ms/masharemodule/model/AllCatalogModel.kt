package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class AllCatalogModel(
    val id: String? = null,
    val name: String? = null,
    val color: String? = null,
    val size: String? = null,
    val quantity_in_stock: Int? = null
)
