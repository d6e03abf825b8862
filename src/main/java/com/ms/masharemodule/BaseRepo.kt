package com.ms.masharemodule

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.json.json
import com.ms.masharemodule.model.MsErrors
import kotlinx.serialization.json.Json

/**
 * What every repo shares: the ktor client (JSON both ways, the session cookie on each request),
 * the log and the check of an answer that tells the device to stop (checkWPandCD).
 */
open class BaseRepo(val configuration: DomainConfiguration) {

    protected val logger: RepoLogger = configuration.logger

    protected val client: HttpClient = HttpClient(CIO) {
        install(ContentNegotiation) {
            json(Json {
                ignoreUnknownKeys = true
                isLenient = true
                coerceInputValues = true
                explicitNulls = false
            })
        }
        defaultRequest {
            header(HttpHeaders.Cookie, "_felix_session_id=${configuration.sessionId()}")
        }
    }

    /**
     * True when the answer says the device was wiped out or disabled (WP and CD): the session
     * handler is told and the caller drops the answer.
     */
    protected fun checkWPandCD(msErrors: MsErrors?, statusCode: Int): Boolean {
        val code = msErrors?.error?.code
        if (code == "WIPEOUT_DEVICE" || code == "DEVICE_DISABLED") {
            logger.log("Response Code: $statusCode $code")
            configuration.errorHanding?.handleInvalidSession()
            return true
        }
        return false
    }
}
