package com.ms.engage.model

import com.google.gson.annotations.SerializedName

/** A GIF service's entry for a GIF block, built from a [GifModel] search result. */
data class GifData(
    @SerializedName("created") val created: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("media") val media: Media,
    @SerializedName("tags") val tags: Any?,
    @SerializedName("shares") val shares: String?,
    @SerializedName("itemurl") val itemUrl: String?,
    @SerializedName("title") val title: String,
    @SerializedName("hasaudio") val hasAudio: Boolean,
    @SerializedName("content_description") val contentDescription: String,
    @SerializedName("id") val id: String?
)
