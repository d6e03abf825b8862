package com.ms.engage.model

import com.google.gson.annotations.SerializedName

/** The file of a GIF block, named like the fields of an uploaded [Image]. */
data class GIFImage(
    @SerializedName("id") val id: String,
    @SerializedName("preview_url1") val previewUrl1: String,
    @SerializedName("preview_url2") val previewUrl2: String,
    @SerializedName("short_url") val shortUrl: String,
    @SerializedName("storage_url") val storageUrl: String,
    @SerializedName("content_type") val contentType: String
)
