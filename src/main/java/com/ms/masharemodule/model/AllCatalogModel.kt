package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class AllCatalogModel(
    val id: String? = null,
    val name: String? = null,
    val color: ArrayList<String>? = null,
    val size: ArrayList<String>? = null,
    val quantity_in_stock: Int? = null,
    val metadata: CatalogMetadata? = null,
    val value_in_points: String? = null,
    val preview_url2: ArrayList<String>? = null
)

/** A catalogue item's settings: the points one unit of its value costs. */
@Serializable
data class CatalogMetadata(
    val conversion_unit: String? = null
)
