package com.ms.engage.model

import com.google.gson.annotations.SerializedName

/** The preview and playback links of an uploaded file, inside an [Image] of a post's media block. */
data class Extras(
    @SerializedName("preview_src") val previewSrc: String?,
    @SerializedName("mlink") val mLink: String?,
    @SerializedName("video_url") val videoUrl: String?,
    @SerializedName("video_url_mobile") val videoUrlMobile: String?
)
