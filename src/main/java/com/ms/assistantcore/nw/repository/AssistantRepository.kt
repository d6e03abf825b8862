package com.ms.assistantcore.nw.repository

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ms.assistantcore.nw.AppDatabase
import com.ms.assistantcore.nw.model.Assistant
import com.ms.assistantcore.nw.model.FileUploadPreResponse
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import okhttp3.Request
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * The assistants and what is asked of them. Calls block, so callers run them off the main thread.
 */
object AssistantRepository : KoinComponent {
    // Looked up on each use, so a Koin container started again is followed.
    private val userRepo: UserRepo
        get() = get()
    private val database: AppDatabase
        get() = get()

    /** The assistants of the last list fetched, by id. */
    val master: MutableMap<Int, Assistant> = ConcurrentHashMap()

    /** Fetches the list and keeps it, for master and for the times the server can't be reached. */
    fun getAssistants(): List<Assistant> {
        val response = userRepo.execute(Request.Builder().url(userRepo.url("assistants.json")).build())
        val list: List<Assistant> = Gson().fromJson(response.get("assistants"), object : TypeToken<List<Assistant>>() {}.type)
        database.saveAssistants(list)
        master.clear()
        list.associateByTo(master) { it.id }
        return list
    }

    fun getCachedAssistants(): List<Assistant> = database.getAssistants()

    /**
     * Asks the question in the session (0 starts a new one). The answer streams back as events,
     * each a type and its data: "session" (session_id, message_id), "message" (text, the next
     * piece of the answer) and "done" (message_id); the flow ends with the stream.
     */
    fun ask(assistantID: Int, sessionID: Int, question: String): Flow<Pair<String, JsonObject>> = callbackFlow {
        val request = Request.Builder().url(userRepo.url("assistant/ask.json"))
            .post(userRepo.body("question", mapOf("text" to question, "assistant_id" to assistantID, "session_id" to sessionID)))
            .build()
        val source = EventSources.createFactory(userRepo.client).newEventSource(request, object : EventSourceListener() {
            override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
                trySend((type ?: "message") to JsonParser.parseString(data).asJsonObject)
            }

            override fun onClosed(eventSource: EventSource) {
                channel.close()
            }

            override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
                if (response?.code == 401) {
                    userRepo.signOut()
                    channel.close(UserRepo.UnauthorisedException())
                    return
                }
                // A refused question comes back as an ordinary error answer, not as a stream.
                val message = try {
                    JsonParser.parseString(response?.body?.string().orEmpty()).asJsonObject
                        .getAsJsonObject("ms_errors").getAsJsonObject("error").get("message").asString
                } catch (ex: Exception) {
                    null
                }
                channel.close(t ?: IOException(message ?: "HTTP " + response?.code))
            }
        })
        awaitClose { source.cancel() }
    }

    fun sendFeedback(messageID: Int, isGood: Boolean, comment: String) {
        userRepo.execute(Request.Builder().url(userRepo.url("assistant/messages/$messageID/feedback.json"))
            .post(userRepo.body("feedback", mapOf("rating" to if (isGood) "good" else "bad", "comment" to comment)))
            .build())
    }

    /** Asks where a file may be uploaded before it is sent with a question. */
    fun requestFileUpload(fileName: String, size: Long): FileUploadPreResponse {
        val response = userRepo.execute(Request.Builder().url(userRepo.url("assistant/file_upload_pre.json"))
            .post(userRepo.body("file", mapOf("name" to fileName, "size" to size)))
            .build())
        return Gson().fromJson(response, FileUploadPreResponse::class.java)
    }
}
