package com.ms.masharemodule

/**
 * Where and as whom the repos call the server: https://{domain}.{url}/api/..., with the domain,
 * url and session cookie read at each call (so a new sign-in applies at once), the handler of a
 * refused session and the log the repos write their urls and status codes to.
 */
class DomainConfiguration @JvmOverloads constructor(
    val domain: () -> String,
    val url: () -> String,
    val sessionId: () -> String,
    var errorHanding: ErrorHandling? = null,
    val logger: RepoLogger = RepoLogger { println("MAShare: $it") }
) {
    val baseURl: String
        get() = "https://${domain()}.${url()}/api/"
}

/** Told when the server refuses the session (401) or has disabled or wiped this device. */
fun interface ErrorHandling {
    fun handleInvalidSession()
}

fun interface RepoLogger {
    fun log(message: String)
}
