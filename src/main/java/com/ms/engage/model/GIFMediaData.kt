package com.ms.engage.model

import com.google.gson.annotations.SerializedName

/** The media of a GIF block. */
data class GIFMediaData(
    @SerializedName("imageData") val imageData: GifImageData,
    @SerializedName("blockId") val blockId: String,
    @SerializedName("blockType") val blockType: String
)
