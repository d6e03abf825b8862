package com.ms.masharemodule.model

/**
 * Why a calendar list could not be loaded: the text shown and the HTTP status as text.
 */
data class ErrorResponse(
    val error: String,
    val code: String
)
