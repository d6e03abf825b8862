package com.ms.engage.ui.myrecordings

/**
 * One of the user's recordings (a video, or an image when docType is 4): its file, preview and
 * play addresses, version, size, tags and last change.
 */
data class RecordingMediaItem(
    val id: Long = 0,
    val fileName: String = "",
    val docType: Int = 0,
    val size: Long = 0,
    val updatedAt: Long = 0,
    val tags: String = "",
    val previewUrl: String = "",
    val previewUrl2: String = "",
    val mLink: String = "",
    val shortUrl: String = "",
    val videoUrl: String = "",
    val videoUrlMobile: String = "",
    val isNewVersion: Boolean = false,
    val versionNo: Int = 0,
    val uiVersionNo: Int = 0,
)
