/*
 * Gson-mapped record whose fields match Tinygif; annotations keep JSON keys fixed even if Kotlin
 * names change.
 */
package com.ms.engage.model

import com.google.gson.annotations.SerializedName

data class Tinywebm(
    @SerializedName("dims")
    val dims: List<Int>,
    @SerializedName("preview")
    val preview: String,
    @SerializedName("size")
    val size: Int,
    @SerializedName("url")
    val url: String
)
