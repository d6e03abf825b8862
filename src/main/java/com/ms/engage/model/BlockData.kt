package com.ms.engage.model

import com.google.gson.annotations.SerializedName

/** The data of a media [Block]: its colours and layout, and the media ([MediaData] or [GIFMediaData]). */
data class BlockData(
    @SerializedName("bgcolor") val bgColor: String,
    @SerializedName("layout") val layout: String,
    @SerializedName("isDefault") val isDefault: Boolean,
    @SerializedName("mediaData") val mediaData: Any
)
