package com.ms.masharemodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The ms_errors part of every answer: the error and the server's flag (false with an error). The
 * repos build it as MsErrors(error, flag), MsErrors(error, success = ...) or
 * MsErrors(err = ..., isInternal = ...).
 */
@Serializable
data class MsErrors(
    val error: Error? = null,
    @SerialName("flag")
    val success: Boolean = false
) {
    constructor(isInternal: Boolean, err: Error?) : this(error = err, success = isInternal && err == null)
}
