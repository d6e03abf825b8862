package com.ms.assistantcore.nw.repository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ms.assistantcore.nw.model.Message
import com.ms.assistantcore.nw.model.Session
import okhttp3.Request
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.util.concurrent.ConcurrentHashMap

/**
 * The user's chat sessions and their messages. Calls block, so callers run them off the main
 * thread.
 */
object SessionRepository : KoinComponent {
    // Looked up on each use, so a Koin container started again is followed.
    private val userRepo: UserRepo
        get() = get()

    /** The sessions of the last list fetched, by id, as the details screen looks them up. */
    private val sessions = ConcurrentHashMap<String, Session>()

    fun getSessionByID(id: String): Session? = sessions[id]

    /** The sessions with these assistants, or with all of them when none is given, newest first. */
    fun getSessions(assistantIDs: List<Int>): List<Session> {
        val query = if (assistantIDs.isEmpty()) "" else "?assistant_ids=" + assistantIDs.joinToString(",")
        val response = userRepo.execute(Request.Builder().url(userRepo.url("assistant/sessions.json$query")).build())
        val list: List<Session> = Gson().fromJson(response.get("sessions"), object : TypeToken<List<Session>>() {}.type)
        list.forEach { sessions[it.id.toString()] = it }
        return list
    }

    fun renameSession(session: Session, name: String): Session {
        val response = userRepo.execute(Request.Builder().url(userRepo.url("assistant/sessions/${session.id}.json"))
            .put(userRepo.body("session", mapOf("name" to name)))
            .build())
        val renamed = Gson().fromJson(response.get("session"), Session::class.java)
        sessions[renamed.id.toString()] = renamed
        return renamed
    }

    fun deleteSession(session: Session) {
        userRepo.execute(Request.Builder().url(userRepo.url("assistant/sessions/${session.id}.json")).delete().build())
        sessions.remove(session.id.toString())
    }

    fun getMessages(sessionID: Int): List<Message> {
        val response = userRepo.execute(Request.Builder().url(userRepo.url("assistant/sessions/$sessionID/messages.json")).build())
        return Gson().fromJson(response.get("messages"), object : TypeToken<List<Message>>() {}.type)
    }
}
