/*
 * Checks the chat storage round trip against DBManager's tables. A received message goes through
 * Utility.addMessageToDB, is read raw to show that its body is not kept as plain text, and is
 * loaded back through MAMessagesTable.loadMessages. A conversation goes through
 * MAConversationTable.addRecord and loadToCache into MAConversationCache.master. Each test uses
 * its own conversation id.
 */
package com.ms.engage.storage

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.Cache.EngageMMessage
import com.ms.engage.Cache.MAConversationCache
import com.ms.engage.utils.Utility
import ms.imfusion.model.MConversation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The chat store: messages and conversations written to DBManager's tables as the app does, then read back. */
@RunWith(RobolectricTestRunner::class)
class ChatStoreTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * The id doubles as the timestamp: id.toLong() is passed as the date, so "1765526400000" gives
     * the dateTime 1765526400000 checked below. An id that is not numeric makes toLong throw.
     */
    private fun received(id: String, body: String) =
        EngageMMessage("1002", id, body.toByteArray(), 0, 1, id.toLong(), "Bob Baker").apply { ackStatus = 2 }

    @Test
    fun aChatMessageIsStoredEncryptedAndReadBackAsWritten() {
        Utility.addMessageToDB(received("1765526400000", "Lunch at noon?"), "c-7", app)
        val db = DBManager(app).writableDatabase
        db.query(MAMessagesTable.TABLE_MESSAGE, arrayOf("data"), "conv_id=?", arrayOf("c-7"), null, null, null).use {
            assertTrue(it.moveToFirst())
            // The message text must not appear in the stored data blob.
            assertFalse(String(it.getBlob(0)).contains("Lunch"))
        }
        // A freshly built Crypto decrypts the row, so reading needs nothing kept from the write.
        val loaded = MAMessagesTable.loadMessages(db, "c-7", Crypto(app), 0, app).single()
        assertEquals("Lunch at noon?", String(loaded.data))
        assertEquals("1765526400000", loaded.id)
        assertEquals("1002", loaded.sender)
        assertEquals("Bob Baker", loaded.fromUserName)
        assertEquals(1765526400000L, loaded.dateTime)
    }

    @Test
    fun aMessageStoredAgainReplacesItsRow() {
        Utility.addMessageToDB(received("1765526400000", "first"), "c-8", app)
        // Storing the same id again must leave a single row holding the new body, not append a
        // second one.
        Utility.addMessageToDB(received("1765526400000", "edited"), "c-8", app)
        val loaded = MAMessagesTable.loadMessages(DBManager(app).writableDatabase, "c-8", Crypto(app), 0, app)
        assertEquals(listOf("edited"), loaded.map { String(it.data) })
    }

    @Test
    fun aGroupConversationComesBackIntoTheCache() {
        val db = DBManager(app).writableDatabase
        MAConversationTable.addRecord(db, MConversation("g-1", "Lunch crew", 0).apply {
            isGroup = true
            isMute = true
            isChatPinned = true
            updatedTime = "1765526400000"
            memberTotalCount = 3
        })
        // loadToCache fills MAConversationCache.master keyed by conversation id, and the group,
        // mute and pin flags and the member count must all survive the trip.
        MAConversationTable.loadToCache(db, app)
        val stored = MAConversationCache.master["g-1"]!!
        assertEquals("Lunch crew", stored.name)
        assertTrue(stored.isGroup && stored.isMute && stored.isChatPinned)
        assertEquals(3, stored.memberTotalCount)
    }
}
