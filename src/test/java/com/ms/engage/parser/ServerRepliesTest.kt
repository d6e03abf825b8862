/*
 * Opens real screens under Robolectric against a local server process and checks what they show or
 * send once the server has replied. Most tests sign in as a seeded user first. Helpers walk the
 * view tree to collect every TextView's text and poll the main looper until an expected text
 * appears. They also talk to the push port or the HTTP API directly to create messages and posts
 * from another user's side before a screen loads them. The server lives for the whole class, and
 * each test ends with sign-out.
 */
package com.ms.engage.parser

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.R
import com.ms.engage.Cache.Cache
import com.ms.engage.Engage
import com.ms.engage.ui.ChooseWikiScreen
import com.ms.engage.ui.MediaGalleryListActivity
import com.ms.engage.ui.MentionsMessagesActivity
import com.ms.engage.ui.MessageAckMembersList
import com.ms.engage.ui.NotificationCombinationScreen
import com.ms.engage.ui.ShareScreen
import com.ms.engage.ui.SurveyActivity
import com.ms.engage.ui.company.location.LocationScreen
import com.ms.engage.ui.feed.setting.FeedSettingScreen
import com.ms.engage.ui.trackers.TrackersListView
import com.ms.engage.utils.Utility
import com.ms.masharemodule.StandInServerProcess
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import com.ms.engage.utils.RequestUtility
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.json.JSONObject
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
import javax.net.ssl.SSLSocketFactory

/** The screens that list or edit what the server keeps, read through the keys of its replies. */
@RunWith(RobolectricTestRunner::class)
class ServerRepliesTest {
    companion object {
        private lateinit var server: StandInServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StandInServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    @After
    fun signOut() = Utility.logOutPulse(ApplicationProvider.getApplicationContext())

    /**
     * Runs the main looper in 200 ms steps until done holds or the deadline passes. It returns
     * quietly on timeout, so callers assert afterwards.
     */
    private fun waitFor(seconds: Long = 20, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
        }
    }

    /**
     * Walks the tree depth-first with each parent before its children. Texts therefore come out in
     * tree order, which tests rely on when comparing positions.
     */
    private fun views(v: View): List<View> = listOf(v) + (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf())

    private fun texts(root: View) = views(root).filterIsInstance<TextView>().map { it.text.toString() }

    /** The texts [activity] shows once [wanted] is among them (or 20 s have passed). */
    private fun texts(activity: Activity, wanted: String): List<String> {
        // Matches on substring, then reads the tree again so the result reflects the latest state.
        waitFor { texts(activity.window.decorView).any { wanted in it } }
        return texts(activity.window.decorView)
    }

    private fun signInAsBob() = server.signInApp(ApplicationProvider.getApplicationContext<Application>(), "bob", "bob-pass")

    @Test
    fun theBellsScreenListsAColleaguesPostAsANotification() {
        signInAsBob()
        val screen = Robolectric.buildActivity(NotificationCombinationScreen::class.java).setup().get()
        // The adapter's rows are strings, read fresh on each call so the wait sees rows as they
        // load.
        val rows = { (0 until screen.adapter.count).map { screen.adapter.getItem(it)!! } }
        waitFor { rows().isNotEmpty() }
        // stubs/server/seed.json: Alice's post; Bob's own post is no notification to him.
        assertTrue(rows().toString(), rows().any { it.startsWith("Alice Archer posted: Reminder: the office is closed on Friday.") })
        // The signed-in user's own post must not be listed as a notification to them.
        assertFalse(rows().toString(), rows().any { "The new schedule for next week is up." in it })
    }

    @Test
    fun aFeedTabHiddenInTheFeedSettingsStaysHiddenWhenTheyOpenAgain() {
        signInAsBob()
        // Each call builds a fresh screen and waits until its progress bar is gone, that is, until
        // the settings reply has been applied.
        fun open() = Robolectric.buildActivity(FeedSettingScreen::class.java).setup().get().also { screen ->
            waitFor { screen.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        }
        val settings = open()
        val mentions = settings.findViewById<SwitchCompat>(R.id.filter_mentions)
        assertTrue(mentions.isChecked)
        // Unchecks mentions and saves. Reopening loads the settings again, so finding the switch
        // off shows the change was kept.
        mentions.isChecked = false
        settings.findViewById<View>(R.id.save_feed_setting).performClick()
        waitFor { settings.isFinishing }
        assertTrue(settings.isFinishing)
        assertFalse(open().findViewById<SwitchCompat>(R.id.filter_mentions).isChecked)
    }

    @Test
    fun anOfficeLocationsLinkListsTheCompanysLocationsWithTheirFields() {
        signInAsBob()
        // What LinkifyWithMangoApps starts for a /sites/office_locations link.
        val screen = Robolectric.buildActivity(LocationScreen::class.java, Intent().putExtra("name", "")).setup().get()
        val shown = texts(screen, "Harbor Store")
        assertTrue(shown.toString(), shown.containsAll(listOf("Head Office", "Harbor Store", "City :", "Springfield")))
    }

    @Test
    fun theTrackersListShowsTheActiveTrackersByName() {
        signInAsBob()
        val screen = Robolectric.buildActivity(TrackersListView::class.java).setup().get()
        val shown = texts(screen, "Store audit")
        // Filtering keeps the three candidate names in shown order. The result proves "Old
        // checklist" is absent and the other two appear in this order.
        assertEquals(listOf("Cleaning log", "Store audit"), shown.filter { it == "Cleaning log" || it == "Store audit" || it == "Old checklist" })
    }

    @Test
    fun choosingAWikiOpensAFolderToItsSubWikis() {
        signInAsBob()
        val screen = Robolectric.buildActivity(ChooseWikiScreen::class.java, Intent().putExtra("parentId", "0")).setup().get()
        waitFor { screen.wikiAdapter.count > 0 }
        assertEquals("Handbook", screen.wikiAdapter.getItem(0))
        // A long press opens the wiki as a folder.
        val list = views(screen.window.decorView).filterIsInstance<ListView>().first()
        // Calls the long-click listener directly for position 0, the first wiki, with no row view.
        list.onItemLongClickListener.onItemLongClick(list, null, 0, 0)
        waitFor { screen.wikiAdapter.count > 1 }
        // After opening the folder, the adapter holds only that wiki's sub-wikis, in this order.
        assertEquals(listOf("Holidays and leave", "Dress code"), (0 until screen.wikiAdapter.count).map { screen.wikiAdapter.getItem(it) })
    }

    /** Sends one request on a push socket signed in as [userId] and gives the answer's data. */
    private fun push(userId: String, session: String, requestType: Int, vararg params: String): JSONObject =
        SSLSocketFactory.getDefault().createSocket(Engage.pushUrl, Engage.pushPort).use { socket ->
            val out = socket.getOutputStream().bufferedWriter()
            val replies = socket.getInputStream().bufferedReader()
            out.write("""{"type":"login","user_id":"$userId","session_id":"$session"}""" + "\n")
            out.write(JSONObject(mapOf("type" to "request", "id" to 1, "request_type" to requestType, "params" to params.toList())).toString() + "\n")
            out.flush()
            replies.readLine()
            JSONObject(replies.readLine()).getJSONObject("data")
        }

    @Test
    fun theAcknowledgementReportOfAChatMessageShowsWhoHasReadItAndWhoHasNot() {
        server.signInApp(ApplicationProvider.getApplicationContext<Application>(), "alice", "alice-pass")
        // Alice's message to Bob and Carol, from her other device; Bob acknowledges it.
        val message = push("101", server.signIn("alice", "alice-pass").sessionId(), 12, "g-7", "Please read the new rota", "102,103").getString("msgID")
        push("102", server.signIn("bob", "bob-pass").sessionId(), 66, "g-7", message, "A", "101")
        // What the chat screen opens for the message's report.
        val report = Robolectric.buildActivity(MessageAckMembersList::class.java,
            Intent().putExtra("msgId", message).putExtra("convId", "g-7")).setup().get()
        val shown = texts(report, "Carol Cole")
        // The unread header's position splits the list: the acknowledging user must appear above
        // it and the other recipient below it.
        val unread = shown.indexOfFirst { it.startsWith(report.getString(R.string.str_unread)) }
        assertTrue(shown.toString(), shown.indexOf("Bob Baker") in 0 until unread && shown.indexOf("Carol Cole") > unread)
    }

    /** Alice's post of [body], with the file [file] attached when given, made from her other device. */
    private fun alicePosts(body: String, file: String? = null) {
        val session = server.signIn("alice", "alice-pass").sessionId()
        // Each send posts raw bytes with the session cookie and given content type, and returns
        // the body as text.
        val api = "https://acme.standin.test:${server.port}/api/"
        fun send(path: String, type: String, content: ByteArray) = HttpClient.newHttpClient().send(
            HttpRequest.newBuilder(URI(api + path)).header("Cookie", "_felix_session_id=$session").header("Content-Type", type)
                .POST(HttpRequest.BodyPublishers.ofByteArray(content)).build(), HttpResponse.BodyHandlers.ofString()).body()
        // With a file, it first uploads a minimal multipart form with boundary b and reads the new
        // attachment id from extra_info.info[0].id. That id is then added as an attachments array
        // to the feed JSON. Without a file, nothing is added.
        val attachments = file?.let {
            val form = "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"$it\"\r\n\r\npixels\r\n--b--\r\n"
            JSONObject(send("fileupload", "multipart/form-data; boundary=b", form.toByteArray()))
                .getJSONObject("extra_info").getJSONArray("info").getJSONObject(0).getString("id")
        }?.let { ""","attachments":["$it"]""" } ?: ""
        send("feeds.json", "application/json", """{"ms_request":{"feed":{"body":"$body"$attachments}}}""".toByteArray())
    }

    @Test
    fun thePhotoOfAColleaguesPostIsInTheMediaGallery() {
        // The post is made before signing in, so the gallery's first load already includes it.
        alicePosts("The new shelves", "shelves.png")
        signInAsBob()
        val gallery = Robolectric.buildActivity(MediaGalleryListActivity::class.java).setup().get()
        waitFor { gallery.items.isNotEmpty() }
        // single fails unless exactly one media item is listed.
        val photo = gallery.items.single()
        assertEquals(listOf("shelves.png", "Image"), listOf(photo.name, photo.type))
        assertTrue(photo.previewUrl, photo.previewUrl.endsWith("/shelves.png"))
    }

    @Test
    fun theHashtagChooserOfAnAwardOffersTheHashtagsOfThePosts() {
        alicePosts("Stock count on Monday #inventory")
        // Clears the hashtag cache so that a value left by an earlier test cannot satisfy the wait
        // below.
        Cache.hashTagCatList.clear()
        signInAsBob()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The domain's configuration (fetched after sign-in, as LoginView does) lets posts take hashtags.
        RequestUtility.sendConfigurationRequest({ it.mResponse }, app, true)
        waitFor { Engage.canCreateHashTagFromCompose }
        val compose = Robolectric.buildActivity(ShareScreen::class.java, Intent(app, ShareScreen::class.java)
            .putExtra("FILTER_STRING", app.getString(R.string.str_give_an_award))).setup().get()
        waitFor { Cache.hashTagCatList["POPULAR"]?.isNotEmpty() == true }
        compose.findViewById<View>(R.id.hashTagLayout).performClick()
        // The condition is never true, so this simply runs the looper for about three seconds
        // while the hashtag sheet opens.
        waitFor(3) { false }
        val sheet = texts(compose.hashTagFragment.dialog!!.window!!.decorView)
        assertTrue(sheet.toString(), "#inventory" in sheet)
    }

    @Test
    fun theMentionsOfAChatListTheMessagesThatNameTheUser() {
        signInAsBob()
        // Alice writes to the group chat g-8 from her device, once naming Bob.
        val alice = server.signIn("alice", "alice-pass").sessionId()
        // Two messages go to g-8, only one of them naming the user. Exactly that one must be
        // listed, prefixed by the sender's display name.
        push("101", alice, 12, "g-8", "@bob can you open the store on Friday?", "102,103")
        push("101", alice, 12, "g-8", "Thanks everyone", "102,103")
        val mentions = Robolectric.buildActivity(MentionsMessagesActivity::class.java, Intent().putExtra("conversationId", "g-8")).setup().get()
        waitFor { mentions.lines.isNotEmpty() }
        assertEquals(listOf("Alice Archer: @bob can you open the store on Friday?"), mentions.lines)
    }

    @Test
    fun aSurveyShowsItsQuestionWithItsAnswersAndIsSent() {
        signInAsBob()
        val survey = Robolectric.buildActivity(SurveyActivity::class.java, Intent().putExtra("surveyID", "701")).setup().get()
        val shown = texts(survey, "Should the store open at 8 on Saturdays?")
        // A mandatory question is marked with a star.
        assertTrue(shown.toString(), shown.containsAll(listOf("Should the store open at 8 on Saturdays? *", "Yes", "No")))
        // Choosing an answer is what enables submit. After submitting, the screen must close.
        views(survey.window.decorView).filterIsInstance<CompoundButton>().first { it.text == "Yes" }.performClick()
        assertTrue(survey.submitButton.isEnabled)
        survey.submitButton.performClick()
        waitFor { survey.isFinishing }
        assertTrue(survey.isFinishing)
    }
}
