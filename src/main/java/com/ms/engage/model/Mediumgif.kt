/*
 * Gson fills this immutable record from a JSON object whose dims, preview, size and url keys match
 * its fields.
 */
package com.ms.engage.model

import com.google.gson.annotations.SerializedName

data class Mediumgif (
    @SerializedName("dims")
    val dims: List<Int>,
    @SerializedName("preview")
    val preview: String,
    @SerializedName("size")
    val size: Int,
    @SerializedName("url")
    val url: String
)
