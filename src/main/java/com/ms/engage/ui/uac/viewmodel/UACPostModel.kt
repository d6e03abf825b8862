package com.ms.engage.ui.uac.viewmodel

/** The post part of an action center row of the Posts module; updatedAt is epoch milliseconds. */
data class UACPostModel(
    val isCustomLabel: Boolean = false,
    val customLabelText: String = "",
    val isMustRead: Boolean = false,
    val isAnnouncement: Boolean = false,
    val createdBy: String = "",
    val updatedAt: String = ""
) {
    companion object {
        fun from(map: Map<*, *>): UACPostModel = UACPostModel(
            isCustomLabel = map.flag("is_custom_label"),
            customLabelText = map.text("custom_label_text"),
            isMustRead = map.flag("is_must_read"),
            isAnnouncement = map.flag("is_announcement"),
            createdBy = map.text("created_by"),
            updatedAt = map.text("updated_at")
        )
    }
}
