package com.ms.engage.upload

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.Cache.Attachment
import com.ms.engage.Cache.CustomGalleryItem
import com.ms.engage.Engage
import com.ms.engage.handler.TransactionQManager
import com.ms.engage.ui.ShareScreen
import com.ms.masharemodule.StandInServerProcess
import com.ms.engage.utils.Utility
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration

/** A file attached to a post on the compose screen is uploaded through the upload queue to the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MAUploadModelQManagerTest {
    companion object {
        private lateinit var server: StandInServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StandInServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    /** Signs out as the app does, so that the next start finds no session. */
    @After
    fun signOut() = Utility.logOutPulse(ApplicationProvider.getApplicationContext())

    /** Picks a file on a new post's compose screen and runs the app until its upload has ended. */
    private fun attachToAPost(expiredSession: Boolean = false): Pair<File, Attachment> {
        val app = ApplicationProvider.getApplicationContext<Application>()
        server.signInApp(app, "bob", "bob-pass")
        // Overwrites the session id that sign-in stored, so the upload carries a cookie the server
        // does not recognise.
        if (expiredSession) Engage.sessionId = "expired"
        // Started before the screen is built, so the queue's executor is already running when the
        // picked item is handed over.
        TransactionQManager.getInstance().startThreadExecutor()
        val file = File(app.cacheDir, "menu.txt").apply { writeText("soup, bread\n") }
        val item = CustomGalleryItem().apply {
            sdcardPath = file.path
            fileName = file.name
            fileSize = file.length().toString()
            mimeType = "text/plain"
            // The local id "menu-1" is what the first test expects to be replaced by the server's
            // id.
            attachmemt = Attachment("menu-1")
        }
        val screen = Robolectric.buildActivity(ShareScreen::class.java, Intent(app, ShareScreen::class.java)).setup().get()
        screen.addPickedItem(item)
        val deadline = System.currentTimeMillis() + 20_000
        // Each pass idles the looper for 200 ms and then sleeps 50 ms, giving background work time
        // to post its result. On timeout the status is still 0, so both tests' assertions fail.
        while (item.attachmemt.status == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
        }
        return file to item.attachmemt
    }

    @Test
    fun aFileAttachedToAPostIsUploadedAndTheAttachmentTakesTheServersId() {
        val (file, attachment) = attachToAPost()
        assertEquals(1, attachment.status)
        val stored = HttpClient.newHttpClient().send(
            HttpRequest.newBuilder(URI(attachment.url)).header("Cookie", "_felix_session_id=${Engage.sessionId}").build(),
            HttpResponse.BodyHandlers.ofByteArray()
        )
        assertEquals(200, stored.statusCode())
        assertArrayEquals(file.readBytes(), stored.body())
        assertEquals(attachment.url.split("/")[5], attachment.id)
    }

    @Test
    fun anUploadTheServerRefusesLeavesTheAttachmentFailed() {
        assertEquals(2, attachToAPost(expiredSession = true).second.status)
    }
}
