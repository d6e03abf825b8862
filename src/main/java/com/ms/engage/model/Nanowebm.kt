/*
 * Gson maps dims, preview, size and url JSON keys into this read-only record, whose fields match
 * Mediumgif and Nanogif.
 */
package com.ms.engage.model

import com.google.gson.annotations.SerializedName

data class Nanowebm (
    @SerializedName("dims")
    val dims: List<Int>,
    @SerializedName("preview")
    val preview: String,
    @SerializedName("size")
    val size: Int,
    @SerializedName("url")
    val url: String
)
