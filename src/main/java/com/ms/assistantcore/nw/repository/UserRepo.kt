package com.ms.assistantcore.nw.repository

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ms.assistantcore.nw.NetworkInterceptor
import com.ms.assistantcore.store.SettingPreference
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The signed-in user as the assistant sees it: where the requests go, the client that carries the
 * session cookie, and sign-out when the server no longer knows the session.
 */
class UserRepo(private val settingPreference: SettingPreference, networkInterceptor: NetworkInterceptor) {

    /** Streams keep their connection open while the answer comes, so reads have no time limit. */
    val client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(networkInterceptor)
        .readTimeout(0, TimeUnit.MILLISECONDS)
        .build()

    /** "assistants.json" gives https://acme.example.com/api/assistants.json. */
    fun url(path: String) = "https://" + settingPreference.domain + "." + settingPreference.serverUrl + "/api/" + path

    val isSignedIn: Boolean
        get() = settingPreference.sessionId.isNotEmpty()

    /** {"ms_request":{key:{fields}}}, the body every call sends. */
    fun body(key: String, fields: Map<String, Any?>): RequestBody =
        Gson().toJson(mapOf("ms_request" to mapOf(key to fields))).toRequestBody("application/json; charset=utf-8".toMediaType())

    fun signOut() {
        settingPreference.sessionId = ""
    }

    /**
     * Sends the request and returns its ms_response. A 401 signs the user out; any other failure
     * throws with the server's message.
     */
    fun execute(request: Request): JsonObject {
        client.newCall(request).execute().use { response ->
            val text = response.body?.string().orEmpty()
            val json = try { JsonParser.parseString(text).asJsonObject } catch (ex: Exception) { JsonObject() }
            if (response.code == 401) {
                signOut()
                throw UnauthorisedException()
            }
            if (!response.isSuccessful || !json.has("ms_response")) {
                val message = json.getAsJsonObject("ms_errors")?.getAsJsonObject("error")?.get("message")?.asString
                throw IOException(message ?: "HTTP " + response.code)
            }
            return json.getAsJsonObject("ms_response")
        }
    }

    /** The server no longer knows the session; the user has to sign in again. */
    class UnauthorisedException : IOException("INVALID_FELIX_USER")
}
