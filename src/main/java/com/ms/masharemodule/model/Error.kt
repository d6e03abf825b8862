package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * One error as the server reports it under ms_errors.error; the repos also build one for a
 * failed call, with the url and the exception text in developerMessage, corrId or detail.
 */
@Serializable
data class Error(
    val code: String? = null,
    val status: Int? = null,
    val developerMessage: String? = null,
    val message: String? = null,
    val corrId: String? = null,
    val detail: String? = null
)
