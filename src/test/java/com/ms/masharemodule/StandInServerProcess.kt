package com.ms.masharemodule

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.Engage
import com.ms.engage.storage.ConfigurationPreferencesManager
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.ServerSocket
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.Base64
import java.util.concurrent.TimeUnit

/**
 * The stand-in server (stubs/server/StandInServer.java) in a child JVM on a free port, for the
 * repos to call for real. The test JVM resolves its host names through stubs/server/hosts
 * (-Djdk.net.hosts.file, best given on the command line, as it is read at the first name look-up)
 * and trusts its certificate through the trust store it writes. [seed] replaces stubs/server/seed.json.
 */
class StandInServerProcess(seed: File? = null) : AutoCloseable {
    companion object {
        // The day stubs/server/seed.json was written for (its seed_day, a Saturday of December 2026).
        const val SEED_TODAY = "2026-12-12"

        /** The day the server is started for: the real day (UTC), or -Dstandin.today=YYYY-MM-DD to run the tests for another. */
        val TODAY: java.time.LocalDate = System.getProperty("standin.today")?.let { java.time.LocalDate.parse(it) }
            ?: java.time.LocalDate.now(java.time.ZoneOffset.UTC)

        /** The day of a seeded time (an ISO time or epoch) as the server serves it: moved by the days from SEED_TODAY to TODAY. */
        fun seededTime(day: String): java.time.LocalDate = java.time.LocalDate.parse(day).plusDays(
            java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(SEED_TODAY), TODAY))

        /** A seeded day (an ISO day) as the server serves it: moved by the whole weeks from SEED_TODAY's week to TODAY's. */
        fun seeded(day: String): java.time.LocalDate = java.time.LocalDate.parse(day).plusWeeks(
            java.time.temporal.ChronoUnit.WEEKS.between(java.time.LocalDate.parse(SEED_TODAY).with(java.time.DayOfWeek.MONDAY), TODAY.with(java.time.DayOfWeek.MONDAY)))
    }

    init {
        System.setProperty("jdk.net.hosts.file", File("stubs/server/hosts").absolutePath)
    }

    /** A free port whose next one (the push socket's) is free too. */
    val port: Int = generateSequence { ServerSocket(0).use { it.localPort } }
        .first { runCatching { ServerSocket(it + 1).close() }.isSuccess }
    private val storeDir = File("target/standin-share").absoluteFile
    private val process: Process

    init {
        val java = File(System.getProperty("java.home"), "bin/java").path
        process = ProcessBuilder(java, "stubs/server/StandInServer.java", "--port", "$port", "--push-port", "${port + 1}",
            "--store-dir", storeDir.path, "--today", "$TODAY", *(if (seed != null) arrayOf("--data", seed.path) else arrayOf()))
            .redirectErrorStream(true)
            .start()
        val output = process.inputStream.bufferedReader()
        val started = StringBuilder()
        while (true) {
            val line = output.readLine() ?: throw IllegalStateException("The stand-in server stopped: $started")
            started.appendLine(line)
            if (line.startsWith("User ")) break
        }
        // Keep draining its log so the child never blocks on a full pipe.
        Thread { output.lineSequence().forEach { } }.apply { isDaemon = true }.start()
        System.setProperty("javax.net.ssl.trustStore", File(storeDir, "truststore.p12").path)
    }

    /** Signs in as the seeded user and gives the configuration the app's repos would use. */
    fun signIn(login: String, password: String, errorHandling: ErrorHandling? = null): DomainConfiguration {
        val sessionId = Regex("\"session_id\":\"(\\w+)\"").find(loginReply(login, password))!!.groupValues[1]
        return configuration(sessionId, errorHandling)
    }

    /** Signs in and hands the reply to the app as its sign-in does (session, ids and push host go to Engage). */
    fun signInApp(context: android.content.Context, login: String, password: String) {
        com.ms.engage.Engage.url = "standin.test:$port"
        com.ms.engage.Engage.readLoginResponse(context,
            com.ms.engage.communication.PushListener.toMap(org.json.JSONObject(loginReply(login, password))), login)
    }

    private fun loginReply(login: String, password: String): String {
        val body = """{"ms_request":{"user":{"username":"$login","password":"${Base64.getEncoder().encodeToString(password.toByteArray())}"}}}"""
        return HttpClient.newHttpClient().send(
            HttpRequest.newBuilder(URI("https://acme.standin.test:$port/api/login.json"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(),
            HttpResponse.BodyHandlers.ofString()
        ).body()
    }

    /**
     * Signs in as the seeded user into the app's session (Engage), which the repos of RepoProvider
     * call with, with the settings store the app's screens open.
     */
    fun signInTheApp(login: String, password: String) {
        ConfigurationPreferencesManager.initializeInstance(ApplicationProvider.getApplicationContext())
        val configuration = signIn(login, password)
        Engage.domain = configuration.domain()
        Engage.url = configuration.url()
        Engage.sessionId = configuration.sessionId()
    }

    fun configuration(sessionId: String, errorHandling: ErrorHandling? = null) =
        DomainConfiguration({ "acme" }, { "standin.test:$port" }, { sessionId }, errorHandling)

    override fun close() {
        process.destroy()
        process.waitFor(10, TimeUnit.SECONDS)
    }
}

/** Runs the main looper, where the view models' loads resume, until [done] holds for the state (20 s at most). */
fun <T> awaitState(state: () -> T, done: (T) -> Boolean): T {
    val end = System.currentTimeMillis() + 20_000
    while (!done(state()) && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    return state()
}
