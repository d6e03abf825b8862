/*
 * Gson fills this class from a JSON reply, binding each field to its SerializedName key.
 */
package com.ms.engage.model

import com.google.gson.annotations.SerializedName

/**
 * Defaults apply only when Kotlin calls the constructor; Gson can skip it, leaving absent keys
 * null even in non-null fields.
 */
data class FederatedResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("_groupLabelName")
    val groupLabelName: String,
    @SerializedName("_groupValue")
    val groupValue: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("message")
    val message: String,
    @SerializedName("_resultValue")
    var resultValue: List<ResultValue>? = null,
    @SerializedName("status")
    val status: String,
    @SerializedName("test_connection_url")
    var testConnectionUrl: String? = "",
    @SerializedName("user_record_found")
    val userRecordFound: Boolean? = false
)
