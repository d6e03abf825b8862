package com.ms.engage.model

import com.google.gson.annotations.SerializedName

/** An uploaded file in a media block: the file ([Image]), its title, and how it is laid out. */
data class ImageData(
    @SerializedName("caption") val caption: String,
    @SerializedName("layoutConstant") val layoutConstant: Int?,
    @SerializedName("dimension") val dimension: Dimension,
    @SerializedName("image") val image: Image,
    @SerializedName("title") val title: String,
    @SerializedName("showTitle") val showTitle: Boolean
)
