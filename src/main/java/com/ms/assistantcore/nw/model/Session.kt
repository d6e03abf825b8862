package com.ms.assistantcore.nw.model

import com.google.gson.annotations.SerializedName

/**
 * One saved conversation with an assistant. Gson maps name, assistant_id and updated_at (epoch
 * milliseconds) onto these fields.
 */
data class Session(
    val id: Int,
    @SerializedName("name")
    val conversationName: String,
    @SerializedName("assistant_id")
    val chatBotId: Int,
    @SerializedName("updated_at")
    val updatedAt: Long
)
