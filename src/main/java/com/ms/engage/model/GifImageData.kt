package com.ms.engage.model

import com.google.gson.annotations.SerializedName

/** A GIF in a media block: the stored file ([GIFImage]), its title and the GIF service's entry. */
data class GifImageData(
    @SerializedName("version") val version: Int,
    @SerializedName("tags") val tags: Array<Any>,
    @SerializedName("image") val image: GIFImage,
    @SerializedName("title") val title: String,
    @SerializedName("showTitle") val showTitle: Boolean,
    @SerializedName("giphy") val giphy: GifData
)
