/*
 * Holds attachment data, and SerializedName maps the snake_case keys content_type and storage_url.
 */
package com.ms.assistantcore.nw.model

import com.google.gson.annotations.SerializedName

data class Attachment(
    @SerializedName("content_type")
    val contentType: String,
    val filename: String,
    val id: Int,
    @SerializedName("storage_url")
    val storageUrl: String
)
