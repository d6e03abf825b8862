package com.ms.engage.model

import com.google.gson.annotations.SerializedName

/** The media of an uploaded image, video or audio block. */
data class MediaData(
    @SerializedName("imageData") val imageData: ImageData,
    @SerializedName("blockId") val blockId: String,
    @SerializedName("blockType") val blockType: String
)
