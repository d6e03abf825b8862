/*
 * Gson-mapped webm entry: its dimension list, preview string, size and url.
 */
package com.ms.engage.model

import com.google.gson.annotations.SerializedName

data class Webm(
    @SerializedName("dims")
    val dims: List<Int>,
    @SerializedName("preview")
    val preview: String,
    @SerializedName("size")
    val size: Int,
    @SerializedName("url")
    val url: String
)
