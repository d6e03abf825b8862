package com.ms.engage.ui.task

/** A region picked in the region task list (TaskCache.selectedRegion), read by the district screen. */
data class RegionItem(
    val group_type: String,
    val group_id: String,
    val group_name: String,
    val id: String,
    val name: String
)
