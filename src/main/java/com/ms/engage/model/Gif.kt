/*
 * Gson reads one GIF entry from JSON into this class, matching fields by their SerializedName
 * keys.
 */
package com.ms.engage.model

import com.google.gson.annotations.SerializedName

data class Gif(
    @SerializedName("dims")
    val dims: List<Int>,
    @SerializedName("preview")
    val preview: String,
    @SerializedName("size")
    val size: Int,
    @SerializedName("url")
    val url: String
)
