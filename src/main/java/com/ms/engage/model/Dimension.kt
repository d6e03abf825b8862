package com.ms.engage.model

import com.google.gson.annotations.SerializedName

/** How an image block is sized: its height limit, width limit and the named width setting. */
data class Dimension(
    @SerializedName("maxHeight") val maxHeight: Int?,
    @SerializedName("maxWidth") val maxWidth: Int?,
    @SerializedName("widthType") val widthType: String,
    @SerializedName("widthLabel") val widthLabel: String,
    @SerializedName("widthDescription") val widthDescription: String,
    @SerializedName("heightType") val heightType: String,
    @SerializedName("alignment") val alignment: String
)
