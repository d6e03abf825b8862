/*
 * Has the same four Gson-mapped fields as Mediumgif (dims, preview, size, url), so the same JSON
 * object shape fills both.
 */
package com.ms.engage.model

import com.google.gson.annotations.SerializedName

data class Nanogif (
    @SerializedName("dims")
    val dims: List<Int>,
    @SerializedName("preview")
    val preview: String,
    @SerializedName("size")
    val size: Int,
    @SerializedName("url")
    val url: String
)
