/*
 * Robolectric tests that drive the app's home feed, feed details, compose screen and neighbouring
 * screens against a server process started once for the class. Each test signs in through homeFeed
 * (sign-in, configuration request, then the list screen built and waited on until rows appear),
 * acts through views, dialogs and popup windows, and polls with until, which pumps the main looper
 * while requests finish on their own threads. onServer reads back what the server holds under the
 * app's session cookie, so a check sees server state apart from the app's caches. signOut runs
 * after every test and resets the preferences, flags and session that would otherwise carry into
 * the next test.
 */
package com.ms.engage.ui.feed

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.ui.FeedDetailsView
import com.ms.engage.utils.Utility
import com.ms.masharemodule.StandInServerProcess
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration

/**
 * Bob's home feed (the screen the start lands on) against the stand-in server's feeds
 * (stubs/server/seed.json): reading it, opening a feed with its comments, and what a reader does
 * with a feed.
 */
@RunWith(RobolectricTestRunner::class)
class FeedJobsTest {
    /**
     * The server process is shared by every test of the class: it is started before the first test
     * and closed after the last, so per-test state has to be reset in signOut instead.
     */
    companion object {
        /**
         * lateinit: read only after startServer has run; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var server: StandInServerProcess

        /**
         * JvmStatic is needed because JUnit 4 requires BeforeClass and AfterClass methods to be
         * static; without it the companion's functions would not be static methods of the test
         * class.
         */
        @BeforeClass @JvmStatic
        fun startServer() { server = StandInServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    /**
     * A getter rather than a stored value, so each read returns Robolectric's application for the
     * test now running, which is a new instance per test.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * The steps run in this order: close the popup, drain the looper, clear flags and preferences,
     * then log out, so no queued work runs against a signed-out app.
     */
    @After
    fun signOut() {
        // A recipients field's drop-down is closed with its screen, as leaving the screen would.
        runCatching { shadowOf(app).latestPopupWindow?.dismiss() }
        // Runs what the dismiss and the test posted before the caches and session are cleared
        // beneath it.
        shadowOf(Looper.getMainLooper()).idle()
        // A static flag that outlives the test; the feed settings test turns scrolling into
        // marking read, and left on, scrolling in later tests would change feeds' read state on
        // the server.
        ConfigurationCache.isFeedMarkAsReadInScroll = false
        // The home feed's filter (unread or all) is kept in the app's preferences, which outlive a test: all feeds again.
        com.ms.engage.utils.PulsePreferencesUtility.get(app).edit().remove("home_feed_filter").commit()
        // The next test's screens start the push service again, as a new run of the app would.
        com.ms.engage.communication.PushService.setRunning(false)
        // Logged out last, so the next test's homeFeed or signInApp starts from no session.
        Utility.logOutPulse(app)
    }

    /**
     * Returns once the list shows at least one row, and fails the test if none appears within
     * until's 40 seconds. The password follows the login: "alice" signs in with "alice-pass".
     */
    private fun homeFeed(login: String = "bob"): BaseFeedListActivity {
        server.signInApp(app, login, "$login-pass")
        // The domain's configuration (its modules, which the compose choices follow) is read as the sign-in does.
        var configured = false
        // The lambda is the response callback: it flips configured and hands back the
        // transaction's response. The request answers off the main thread, which is why until
        // pumps the looper for it.
        com.ms.engage.utils.RequestUtility.sendConfigurationRequest({ configured = true; it.mResponse }, app, true)
        // The result is not checked: a configuration that never arrives would show only later, as
        // a compose choice missing from the dialog.
        until { configured }
        // setup() takes the activity through create, start, resume and visible, so its HOME_FEED
        // fragment and list adapter exist before rows are counted.
        val screen = Robolectric.buildActivity(BaseFeedListActivity::class.java).setup().get()
        assertTrue(until { rows(screen).isNotEmpty() })
        return screen
    }

    /**
     * Depth-first and pre-order: a view comes before its children, children in index order, and
     * the root itself is included. A LinearLayout holding two TextViews yields [layout, text1,
     * text2].
     */
    private fun views(v: View): List<View> = listOf(v) + (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf())

    /**
     * Only TextViews and their subclasses (EditText, Button) contribute; other views add nothing.
     */
    private fun texts(v: View): List<String> = views(v).filterIsInstance<TextView>().map { it.text.toString() }

    /** The feed rows the list shows, by their text. */
    private fun rows(screen: BaseFeedListActivity): List<View> =
        views(screen.window.decorView).filter { it.id == R.id.smContentView && it.tag is Int }

    /**
     * Throws if no fragment is tagged HOME_FEED, for example when called before the activity's
     * setup.
     */
    private fun list(screen: BaseFeedListActivity) = screen.supportFragmentManager.findFragmentByTag("HOME_FEED") as BaseFeedsListFragment

    /** The messages of the feeds the list holds, in order. */
    private fun shown(screen: BaseFeedListActivity): List<String> = list(screen).feedsAdapter?.feedList?.map { it?.feedMessage ?: "" } ?: listOf()

    /** The row of the feed whose message holds [text], scrolled into view. */
    private fun row(screen: BaseFeedListActivity, text: String): View {
        // The index is the position in the adapter's list, not among the RecyclerView's children;
        // each drawn row carries its adapter position in its tag, which is how the row is found
        // again below.
        val index = shown(screen).indexOfFirst { text in it }
        // Only rows near the visible window are laid out, so the list scrolls first. The wait's
        // result is ignored; first() below throws NoSuchElementException if the row never appears.
        list(screen).recyclerView!!.scrollToPosition(index)
        until { rows(screen).any { it.tag == index } }
        return rows(screen).first { it.tag == index }
    }

    /** Runs the main looper (requests run on their own threads) until [done] or 40 seconds. */
    private fun until(done: () -> Boolean): Boolean {
        // The 40-second budget is wall-clock time, independent of the looper's own clock.
        val deadline = System.currentTimeMillis() + 40_000
        while (System.currentTimeMillis() < deadline) {
            // idleFor advances the paused main looper's clock by 200 ms and runs what falls due,
            // so delayed posts and callbacks posted by background requests are delivered on this
            // thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (done()) return true
            // The sleep gives request threads real time to finish; only this thread runs the main
            // looper.
            Thread.sleep(50)
        }
        // until { true } returns after a single 200 ms pump, while until { false } always waits
        // the full 40 seconds; callers use both on purpose.
        return false
    }

    /** What the server answers the signed-in user for [path] (under /api/). */
    private fun onServer(path: String, method: String = "GET", body: String = ""): String = HttpClient.newHttpClient().send(
        HttpRequest.newBuilder(URI("https://acme.standin.test:${server.port}/api/$path"))
            .header("Cookie", "_felix_session_id=${Engage.sessionId}")
            .method(method, if (body.isEmpty()) HttpRequest.BodyPublishers.noBody() else HttpRequest.BodyPublishers.ofString(body)).build(),
        HttpResponse.BodyHandlers.ofString()
    ).body()

    /** The feed details screen the tap on the row with [text] starts. */
    private fun open(screen: BaseFeedListActivity, text: String): FeedDetailsView {
        // The row's click listener starts the details screen; Robolectric records the intent
        // instead of launching anything.
        row(screen, text).performClick()
        // nextStartedActivity removes the recorded intent from the queue, so a later call sees the
        // next one; a null here makes the component lookup below throw.
        val intent: Intent = shadowOf(screen).nextStartedActivity
        assertEquals(FeedDetailsView::class.java.name, intent.component!!.className)
        // Built from the very intent the list sent, so the extras naming the feed are the ones the
        // app chose.
        val details = Robolectric.buildActivity(FeedDetailsView::class.java, intent).setup().get()
        // The screen's setup started services; running them here lets the details screen hear from
        // the push service as it would on a device.
        runStartedServices()
        return details
    }

    /** Runs the services the app started (the push service, which tells the screen it is up), as the system would. */
    private fun runStartedServices() {
        // Drains the started-service queue until it is empty; the queue is re-read each pass, so a
        // service started by another service's start command is run as well.
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            // The cast is unchecked because Class.forName returns Class<*>; each service is
            // created and then given a start command with flags 0 and start id 1.
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildService(Class.forName(intent.component!!.className) as Class<android.app.Service>, intent).create().startCommand(0, 1)
        }
    }

    @Test
    fun theHomeFeedListsTheFeedsByTheirAuthorsAndTheUnreadFilterKeepsTheUnreadOnes() {
        // Signed in with the other login, so that the default login's feeds are unread for this
        // reader while her own are read.
        val screen = homeFeed("alice")
        // row() scrolls the matching feed into view; one of its texts must hold the author's
        // display name.
        assertTrue(texts(row(screen, "schedule for next week")).any { "Bob Baker" in it })
        // Alice has read her own feeds; Bob's are new to her. The header's title offers the filters.
        (screen.headerBar!!.titleView.parent as View).performClick()
        // The filter choice is the most recent dialog; its item 0 is the unread filter, which the
        // two checks below depend on.
        val filters = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // getView with a null convertView builds a fresh item view, which performItemClick needs
        // as its argument.
        filters.performItemClick(filters.adapter.getView(0, null, filters), 0, 0)
        // Waits for the refiltered list; the list's contents become the failure message.
        assertTrue(shown(screen).toString(), until { shown(screen).any { "schedule for next week" in it } })
        // Checked once, right after the unread feed appeared, so read feeds must already have left
        // the list by then.
        assertFalse(shown(screen).toString(), shown(screen).any { "office is closed" in it || "Welcome to the Acme" in it })
    }

    @Test
    fun theUnreadDirectMessagesAnsweredToTheHomeFeedAreNoRowsOfIt() {
        // Signed in with the default login "bob".
        val home = homeFeed()
        // The inbox refresh (RefreshInboxTask) answers the screen in front.
        var answered = false
        // The request's callback is routed into the home screen's cacheModified, the way the app
        // answers the screen in front; answered flips only after cacheModified has returned.
        com.ms.engage.utils.RequestUtility.refreshUnreadDirectMessageRequest { home.cacheModified(it).also { answered = true } }
        // Fails after 40 seconds without an answer.
        assertTrue(until { answered })
        // One more pump runs what cacheModified posted before the list is read.
        until { true }
        // The home list keeps its own feeds while the direct message's text does not become a row.
        assertTrue(shown(home).toString(), shown(home).any { "office is closed" in it } && shown(home).none { "delivery notes" in it })
    }

    @Test
    fun aFeedOpensWithItsComments() {
        // open() taps the row, checks that the tap starts FeedDetailsView and builds that screen.
        val details = open(homeFeed(), "Welcome to the Acme")
        // Its title names its author.
        assertTrue(until { details.findViewById<TextView>(R.id.title_txt).text.toString().startsWith("Alice Archer") })
        // commentList holds untyped items, cast to Comment to read their messages; containsAll
        // ignores order and any extra comments.
        assertTrue(until { details.commentList.map { (it as com.ms.engage.Cache.Comment).message }.containsAll(listOf("Thanks, glad to be here.", "Ask away any time.")) })
        // An identity check: the comments list draws through the screen's own adapter instance.
        assertTrue(details.commentsRecyclerView.adapter === details.commentAdapter)
        // Each comment has its row drawn.
        assertTrue(until { texts(details.commentsRecyclerView).containsAll(listOf("Thanks, glad to be here.", "Ask away any time.")) })
    }

    @Test
    fun aCommentSentOnAFeedIsStoredOnTheServerAndKeepsTheIdItWasGiven() {
        val details = open(homeFeed(), "office is closed")
        // Waits until the screen has loaded its feed before typing, so the send has a feed to
        // attach to; the result is not checked, and the later checks fail if it never loads.
        until { details.feed != null }
        details.findViewById<EditText>(R.id.compose_message_edit_text).setText("See you Monday")
        details.findViewById<View>(R.id.send_btn_lyt).performClick()
        // Asked of the server directly, by the server id of the feed opened above, so the stored
        // comment is checked apart from the app's view of it.
        assertTrue(until { "See you Monday" in onServer("feeds/5003/comments.json") })
        // A positive id means the comment in the feed's own list took the id the server answered
        // with; toInt throws on a non-numeric id.
        assertTrue(until { details.feed.comments.any { it.message == "See you Monday" && it.id.toInt() > 0 } })
        // An exact count: the feed is opened with no comments, so one send makes it 1.
        assertEquals(1, details.feed.commentCount)
    }

    @Test
    fun aBlankCommentIsRefusedAndNotShownAsSent() {
        val details = open(homeFeed(), "office is closed")
        until { details.feed != null }
        details.findViewById<EditText>(R.id.compose_message_edit_text).setText("   ")
        details.findViewById<View>(R.id.send_btn_lyt).performClick()
        // Waits the full 40 seconds on purpose, giving a wrongly sent comment time to reach the
        // server before the check.
        until { false }
        // substringAfter skips the reply up to its first "comments", so spaces earlier in the JSON
        // don't count; if "comments" is absent the whole reply is searched.
        assertFalse("   " in onServer("feeds/5003/comments.json").substringAfter("comments"))
    }

    /** Taps the home feed's compose button, then each choice in turn; the screen the last one starts. */
    private fun compose(screen: BaseFeedListActivity, vararg choices: String): Intent? {
        // The first choice is matched in the dialog the compose button opens; each later choice in
        // the dialog the previous one opened.
        screen.findViewById<View>(R.id.compose_btn).performClick()
        for (choice in choices) {
            val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
            // Matched by exact toString text; first() throws NoSuchElementException when no item
            // has it.
            val index = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == choice }
            list.performItemClick(list.adapter.getView(index, null, list), index, index.toLong())
            // One pump so the dialog the choice opens is shown before the next pass reads it.
            until { true }
        }
        // Null when the last choice opened a dialog rather than a screen; callers either assert it
        // with !! or hand it to buildActivity.
        return shadowOf(screen).nextStartedActivity
    }

    /** The compose screen's send action of the header bar. */
    private fun send(share: Activity) =
        action(share, R.string.str_send)

    @Test
    fun theComposeButtonOffersTheDomainsActionsAndAnUpdateOpensTheComposeScreenForIt() {
        // "More" is a literal, not a resource string, so it matches only in the locale the tests
        // run in.
        val intent = compose(homeFeed(), "More", app.getString(R.string.share_an_update))!!
        assertEquals(com.ms.engage.ui.ShareScreen::class.java.name, intent.component!!.className)
        // FILTER_STRING carries the chosen action's label to the compose screen.
        assertEquals(app.getString(R.string.share_an_update), intent.getStringExtra("FILTER_STRING"))
    }

    @Test
    fun anUpdatePostedFromTheComposeScreenIsListedWithTheIdTheServerGaveIt() {
        val home = homeFeed()
        // The compose screen is built from the intent the dialog choice started.
        val share = Robolectric.buildActivity(com.ms.engage.ui.ShareScreen::class.java,
            compose(home, app.getString(R.string.share_an_update))).setup().get()
        // A hashtag picked from the suggestions is sent as the tag.
        pickRecipient(share, "Stock count at six #hol", "holidays", R.id.compose_msg)
        // Sent without a team chosen, the update is refused until it goes to the colleagues instead.
        send(share)
        // Read right after the click with no pump, so the refusal toast is shown synchronously by
        // the send itself.
        assertEquals(app.getString(R.string.str_plz_select_team), ShadowToast.getTextOfLatestToast())
        // Choosing people as the audience is what lets the second send through.
        share.findViewById<View>(R.id.select_people_btn).performClick()
        send(share)
        // The latest toast is the failure message, so a refusal shows its reason.
        assertTrue(ShadowToast.getTextOfLatestToast().toString(), until { "Stock count at six" in onServer("feeds.json?all_comments=N") })
        // The cached feed must hold the tag completed from "#hol" to "#holidays" and a positive
        // server id.
        assertTrue(until { FeedsCache.myFeedsList.any { it.feedMessage.startsWith("Stock count at six") && "#holidays" in it.feedMessage && it.id.toInt() > 0 } })
        // first(): the new update has to top the list, not just appear in it.
        assertTrue(until { "Stock count at six" in shown(home).first() })
        // The next compose screen opens empty, not with the text sent.
        assertEquals("", Robolectric.buildActivity(com.ms.engage.ui.ShareScreen::class.java, compose(home, app.getString(R.string.share_an_update)))
            .setup().get().findViewById<EditText>(R.id.compose_msg).text.toString())
    }

    @Test
    fun aPostWrittenOnAColleaguesWallIsListedWhileItIsSent() {
        // Only the session and caches are needed here; the screen returned is dropped.
        homeFeed()
        // The profile is opened by felixId "101", the same id later tests find in mention links
        // and in users/101.json.
        val profile = Robolectric.buildActivity(com.ms.engage.ui.ColleagueProfileView::class.java,
            Intent(app, com.ms.engage.ui.ColleagueProfileView::class.java).putExtra("felixId", "101")).setup().get()
        // Her profile's Write on wall opens the compose screen on her wall.
        profile.writeOnWall()
        // writeOnWall starts the compose screen; its intent is taken from the profile's started
        // activities.
        val share = Robolectric.buildActivity(com.ms.engage.ui.ShareScreen::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        share.findViewById<EditText>(R.id.compose_msg).setText("Welcome to the team, Alice!")
        // No wait follows: the post must be in the cache already, before the server has answered.
        send(share)
        // The post the screen built is listed in the home feed while it is sent.
        assertTrue(FeedsCache.myFeedsList.any { it === share.feed2 })
    }

    /** The header action of the compose screen tagged [tag] (its next, send or publish step). */
    private fun action(share: Activity, tag: Int) =
        views(share.window.decorView).first { it.id == R.id.action_btn && it.tag == tag }.performClick()

    @Test
    fun aPollCreatedFromTheComposeScreenIsListedWithItsChoices() {
        val home = homeFeed()
        val share = Robolectric.buildActivity(com.ms.engage.ui.ShareScreen::class.java,
            compose(home, "More", app.getString(R.string.str_create_a_poll))).setup().get()
        // People are chosen as the audience before the question is typed.
        share.findViewById<View>(R.id.select_people_btn).performClick()
        share.findViewById<EditText>(R.id.compose_msg).setText("Move the team lunch to Friday?")
        // Next leads to the choices step; the send action appears only after it, hence the wait
        // below.
        action(share, R.string.str_next)
        // The result is ignored; a missing send action makes the click below throw.
        until { views(share.window.decorView).any { it.id == R.id.action_btn && it.tag == R.string.str_send } }
        action(share, R.string.str_send)
        assertTrue("${ShadowToast.getTextOfLatestToast()}", until { "Move the team lunch to Friday?" in onServer("feeds.json?all_comments=N") })
        // No choices were typed, so the poll has to carry the choices the screen offers by itself,
        // Maybe among them.
        assertTrue(until { FeedsCache.myFeedsList.any { it.feedMessage == "Move the team lunch to Friday?" && it.id.toInt() > 0 && it.pollOptionsList.contains("Maybe") } })
    }

    @Test
    fun aPollsSettingsIconForATeamOpensTheVisibilityChoice() {
        val home = homeFeed()
        // Team fields offer teams only after the teams module has filled MATeamsCache.
        myTeams()
        val share = Robolectric.buildActivity(com.ms.engage.ui.ShareScreen::class.java,
            compose(home, "More", app.getString(R.string.str_create_a_poll))).setup().get()
        pickRecipient(share, "Sto", "Store Team")
        // apply checks visibility before the click, so a hidden icon fails loudly instead of
        // ignoring the tap.
        share.findViewById<View>(R.id.settings_icon).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        // option_one identifies the visibility choice in the dialog the icon opens.
        assertTrue(ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.option_one) != null)
    }

    /** The view with [id] in the list item of the feed whose message holds [text] (its swipe actions). */
    private fun inRow(screen: BaseFeedListActivity, text: String, id: Int): View {
        // Starts at the row's content view and climbs to the list item, the RecyclerView's direct
        // child, where the swipe actions sit beside the content.
        var item: View = row(screen, text)
        // Throws ClassCastException if a parent is not a View, which happens only for a row
        // outside any RecyclerView.
        while (item.parent !is androidx.recyclerview.widget.RecyclerView) item = item.parent as View
        return views(item).first { it.id == id }
    }

    /** Chooses [label] in the more-options list the feed's more action opens. */
    private fun moreOption(screen: BaseFeedListActivity, text: String, label: Int) {
        // more_action opens a dialog whose list holds the feed's options.
        inRow(screen, text, R.id.more_action).performClick()
        val list = views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<android.widget.ListView>().first()
        // Items are compared with the label's resource id, so this adapter holds ids rather than
        // texts.
        val index = (0 until list.adapter.count).first { list.adapter.getItem(it) == label }
        list.performItemClick(list.adapter.getView(index, null, list), index, index.toLong())
    }

    @Test
    fun aWatchedFeedIsWatchedOnTheServer() {
        val screen = homeFeed()
        // pin_it is the watch action of the list item.
        inRow(screen, "schedule for next week", R.id.pin_it).performClick()
        // The fragment is matched exactly, quotes included and no space after the colon, so the
        // reply's spacing matters.
        assertTrue(until { "\"is_watched\":true" in onServer("feeds/5002.json") })
        // The server may answer the test before the app has read its own reply.
        assertTrue(until { FeedsCache.getInstance().getFeed("5002").isWatched })
    }

    @Test
    fun aFeedBobLikesIsLikedOnTheServer() {
        val screen = homeFeed()
        // like_layout is the like action of the list item.
        inRow(screen, "office is closed", R.id.like_layout).performClick()
        assertTrue(until { "\"is_liked\":true" in onServer("feeds/5003.json") })
    }

    @Test
    fun aFeedMarkedUnreadIsUnreadOnTheServer() {
        val screen = homeFeed()
        // The same mark_as_read action marks this read feed unread.
        inRow(screen, "schedule for next week", R.id.mark_as_read).performClick()
        assertTrue(until { "\"is_unread\":true" in onServer("feeds/5002.json") })
        // The cache keeps unread as isUnseen.
        assertTrue(until { FeedsCache.getInstance().getFeed("5002").isUnseen })
    }

    @Test
    fun aHiddenFeedLeavesBobsFeedOnTheServerAndOnTheScreen() {
        val screen = homeFeed()
        // Hidden through the feed's more options.
        moreOption(screen, "car park is repainted", R.string.str_hide_feed)
        // The server drops the feed before any confirmation is answered.
        assertTrue(until { "car park is repainted" !in onServer("feeds.json?all_comments=N") })
        // The result is ignored; a missing dialog makes the safe call below do nothing.
        until { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
        // The feed leaves the screen's list as well.
        assertTrue(shown(screen).toString(), until { shown(screen).none { "car park is repainted" in it } })
    }

    @Test
    fun anUpdateBobDeletesLeavesTheServerAndTheList() {
        // Signed in first so onServer has a session to post under.
        server.signInApp(app, "bob", "bob-pass")
        // Posted straight to the API as the user, so the update exists on the server before the
        // home feed loads; the body follows the ms_request.feed shape.
        onServer("feeds.json", "POST", """{"ms_request":{"feed":{"attachments":[],"feed_type":"status","body":"Wrong rota posted"}}}""")
        // homeFeed signs in again with the same login.
        val screen = homeFeed()
        moreOption(screen, "Wrong rota posted", R.string.str_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Removed from the server first, then from the list.
        assertTrue(until { "Wrong rota posted" !in onServer("feeds.json?all_comments=N") })
        assertTrue(until { shown(screen).none { "Wrong rota posted" in it } })
    }

    /** The compose screen in the mode [label] names, as the compose dialog opens it. */
    private fun shareScreen(label: Int): com.ms.engage.ui.ShareScreen {
        // Signs in and loads the home feed; the screen itself is dropped.
        homeFeed()
        // Built directly with the mode's label as FILTER_STRING, bypassing the compose dialog.
        return Robolectric.buildActivity(com.ms.engage.ui.ShareScreen::class.java,
            Intent(app, com.ms.engage.ui.ShareScreen::class.java).putExtra("FILTER_STRING", app.getString(label))).setup().get()
    }

    /** Picks, in the greeting or award picker the screen opens, the item named [name]. */
    private fun pickAward(share: com.ms.engage.ui.ShareScreen, name: String) {
        // The award row starts the picker for a result.
        share.findViewById<View>(R.id.select_award_layout).performClick()
        // The recorded intent and request code; receiveResult below matches the result back by
        // that intent.
        val started = shadowOf(share).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(com.ms.engage.ui.AwardCategoryListScreen::class.java, started.intent).setup().get()
        val list = views(picker.window.decorView).filterIsInstance<android.widget.ListView>().first()
        // Items are matched by substring of their text, once the list has loaded them.
        assertTrue(until { (0 until list.adapter.count).any { name in list.adapter.getItem(it).toString() } })
        val index = (0 until list.adapter.count).first { name in list.adapter.getItem(it).toString() }
        list.performItemClick(list.adapter.getView(index, null, list), index, index.toLong())
        // The picker's result code and data, set by the click, are handed back to the compose
        // screen the way onActivityResult would deliver them.
        shadowOf(share).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /** Types [typed] in the screen's recipients field and picks [name] in the suggestions it drops down. */
    private fun pickRecipient(share: com.ms.engage.ui.ShareScreen, typed: String, name: String, id: Int = R.id.autoCompleteTextView) {
        // id defaults to the recipients field; tests pass compose_msg to pick mentions and
        // hashtags from the message itself.
        val field = share.findViewById<android.widget.AutoCompleteTextView>(id)
        // Focus comes first, since an AutoCompleteTextView shows its drop-down only while focused.
        field.requestFocus()
        // Cleared and then appended, leaving the cursor at the end, where the search reads the
        // last word: "Who has the van keys? @ali" searches for "ali".
        field.setText("")
        field.append(typed)
        // Re-read on each call, since the adapter fills as search results arrive; items must be
        // MentionModel or the cast throws.
        val names = { (0 until field.adapter.count).map { (field.adapter.getItem(it) as com.ms.engage.ui.MentionModel).name } }
        // Waits for both the name among the suggestions and the drop-down open.
        assertTrue(until { name in names() && field.isPopupShowing })
        // The drop-down's ListView lives in the latest popup window's content view.
        val list = views(shadowOf(app).latestPopupWindow.contentView).filterIsInstance<android.widget.ListView>().first()
        // The same index serves both, as the drop-down shows the field's adapter.
        val index = names().indexOf(name)
        list.performItemClick(list.adapter.getView(index, null, list), index, index.toLong())
    }

    @Test
    fun aDirectMessageGoesToTheColleagueFoundInItsRecipientsField() {
        val share = Robolectric.buildActivity(com.ms.engage.ui.ShareScreen::class.java,
            compose(homeFeed(), "More", app.getString(R.string.send_direct_messages))).setup().get()
        // "ali" finds the colleague, who is picked by display name.
        pickRecipient(share, "ali", "Alice Archer")
        share.findViewById<EditText>(R.id.compose_msg).setText("Can you cover \"Sunday\"?")
        send(share)
        // Found in the server's sent direct messages.
        assertTrue(until { "Can you cover" in onServer("feeds/direct_messages.json?all_comments=N") })
        // The inbox then lists the server's messages, not only the one sent.
        Robolectric.buildActivity(com.ms.engage.ui.DirectMessagesListView::class.java).setup()
        // A message the server already held has to reach the cache too, not only the one just
        // sent.
        assertTrue(until { FeedsCache.directMessagesList.any { "delivery notes" in (it.feedMessage ?: "") } })
    }

    @Test
    fun aDirectMessageDraftSentFromTheDraftsTabLeavesTheTabAtOnce() {
        val share = Robolectric.buildActivity(com.ms.engage.ui.ShareScreen::class.java,
            compose(homeFeed(), "More", app.getString(R.string.send_direct_messages))).setup().get()
        // A recipient is picked before leaving, so the draft has one.
        pickRecipient(share, "ali", "Alice Archer")
        share.findViewById<EditText>(R.id.compose_msg).setText("Till rota for Monday")
        // Leaving the message offers to save it as a draft.
        share.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
        // signout_yes_btn_id is the yes button of the save-draft dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.signout_yes_btn_id).performClick()
        // filter=D is the query under which the server lists drafts.
        assertTrue(until { "Till rota" in onServer("feeds/direct_messages.json?all_comments=N&filter=D") })
        // The controller is kept rather than the activity, so later lambdas read the activity
        // afresh.
        val screen = Robolectric.buildActivity(com.ms.engage.ui.DirectMessagesListView::class.java).setup()
        // Switches the screen to its Drafts tab.
        screen.get().handleListFilterActions(com.ms.engage.ui.DirectMessagesListView.DRAFT)
        // A lambda, re-read on each call, since the fragment's view exists only once the tab is
        // shown.
        val drafts = { screen.get().supportFragmentManager.fragments.filterIsInstance<com.ms.engage.ui.DraftDmFragment>().first().view!! }
        // A row is a tagged content view whose parent's texts include the draft's message.
        val row = { views(drafts()).firstOrNull { it.id == R.id.smContentView && it.tag is Int && texts(it.parent as View).any { "Till rota" in it } } }
        assertTrue(until { row() != null })
        // Opening the draft starts the compose screen with it.
        row()!!.performClick()
        // The compose screen is built from the intent the draft row started and sent at once.
        send(Robolectric.buildActivity(com.ms.engage.ui.ShareScreen::class.java, shadowOf(screen.get()).nextStartedActivity).setup().get())
        // The Drafts tab's list (which it shows again as the screen comes back) no longer holds the sent draft, without
        // a refresh; the server has it as sent.
        assertFalse(FeedsCache.draftDirectMessagesList.any { "Till rota" in (it.feedMessage ?: "") })
        // The sent list has to hold the message before the drafts list is checked.
        assertTrue(until { "Till rota" in onServer("feeds/direct_messages.json?all_comments=N") })
        // Checked once, without waiting, after the message showed as sent.
        assertFalse("Till rota" in onServer("feeds/direct_messages.json?all_comments=N&filter=D"))
    }

    /** The team fields offer the user's teams, as the teams module lists them: it is opened once. */
    private fun myTeams() {
        // The "my" extra makes the screen list the user's own teams.
        Robolectric.buildActivity(com.ms.engage.ui.ProjectListViewKt::class.java,
            Intent(app, com.ms.engage.ui.ProjectListViewKt::class.java).putExtra("my", true)).setup()
        // Team fields can offer Store Team only once it is in this cache.
        assertTrue(until { com.ms.engage.Cache.MATeamsCache.projects.any { it.name == "Store Team" } })
    }

    @Test
    fun aQuestionGoesToTheTeamChosenInItsTeamField() {
        val home = homeFeed()
        myTeams()
        val share = Robolectric.buildActivity(com.ms.engage.ui.ShareScreen::class.java,
            compose(home, "More", app.getString(R.string.str_ask_a_question))).setup().get()
        // The message field is multi-token, so a tokenizer decides which word a search is for.
        val message = share.findViewById<android.widget.MultiAutoCompleteTextView>(R.id.compose_msg)
        // A mention's search ends with its word.
        message.setText("Can @car take")
        // Cursor at the end, where the tokenizer looks for the word being typed.
        message.setSelection(message.length())
        // In "Can @car take" the mention's word is ended by " take", so nothing is left to search
        // for.
        assertFalse(message.enoughToFilter())
        // Cleared before pickRecipient types into it.
        message.setText("")
        // The mention is picked from the message field itself, not the recipients field.
        pickRecipient(share, "Who has the van keys? @ali", "Alice Archer", R.id.compose_msg)
        pickRecipient(share, "Sto", "Store Team")
        send(share)
        // The latest toast is the failure message, showing a refusal's reason.
        assertTrue("${ShadowToast.getTextOfLatestToast()}", until { "Who has the van keys?" in onServer("feeds.json?all_comments=N") })
        // The colleague picked is shown by name, linked as a mention.
        assertTrue(onServer("feeds.json?all_comments=N"), "van keys? <a href=\\\"mention/101:-:Alice Archer" in onServer("feeds.json?all_comments=N"))
    }

    @Test
    fun aGreetingGoesToTheTeamChosenInItsTeamField() {
        val home = homeFeed()
        myTeams()
        val share = Robolectric.buildActivity(com.ms.engage.ui.ShareScreen::class.java,
            compose(home, "More", app.getString(R.string.str_greeting))).setup().get()
        pickAward(share, "Happy Birthday")
        // The team button turns the greeting's recipients to teams.
        share.findViewById<View>(R.id.select_team_btn).performClick()
        // Sent with no team chosen, the greeting is refused.
        send(share)
        // showedToast looks at every toast shown, not just the latest.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.str_plz_select_team)))
        pickRecipient(share, "Sto", "Store Team")
        // Text is typed after the team is picked.
        share.findViewById<EditText>(R.id.compose_msg).setText("Happy birthday, team!")
        send(share)
        assertTrue("${ShadowToast.getTextOfLatestToast()}", until { "Happy birthday, team!" in onServer("feeds.json?all_comments=N") })
    }

    @Test
    fun anAwardGoesToTheTeamChosenInItsTeamField() {
        val home = homeFeed()
        myTeams()
        val share = Robolectric.buildActivity(com.ms.engage.ui.ShareScreen::class.java,
            compose(home, "More", app.getString(R.string.str_give_an_award))).setup().get()
        // The award is picked before any recipient kind is chosen.
        pickAward(share, "Team Player")
        // The award picked takes the place of "Select Award" in its row.
        assertTrue(share.findViewById<View>(R.id.awardCategory).isShown && !share.findViewById<View>(R.id.awardName).isShown)
        pickRecipient(share, "Sto", "Store Team")
        send(share)
        // Found on the server by the award's name.
        assertTrue("${ShadowToast.getTextOfLatestToast()}", until { "Team Player" in onServer("feeds.json?all_comments=N") })
        // The award shows in the home feed at once.
        assertTrue(shown(home).toString(), until { "Team Player" in shown(home).first() })
    }

    @Test
    fun aGreetingGoesToTheColleagueFoundInItsPeopleField() {
        val home = homeFeed()
        val share = Robolectric.buildActivity(com.ms.engage.ui.ShareScreen::class.java,
            compose(home, "More", app.getString(R.string.str_greeting))).setup().get()
        // A literal label, matching only in the test's locale.
        assertEquals("People", share.findViewById<TextView>(R.id.select_people_btn).text.toString())
        share.findViewById<View>(R.id.select_people_btn).performClick()
        pickAward(share, "Work Anniversary")
        share.findViewById<EditText>(R.id.compose_msg).setText("Five years, well done! It's yours.")
        // Sent with no colleague chosen, the greeting is refused.
        send(share)
        // The refusal when no colleague is chosen.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.str_please_select_a_user)))
        pickRecipient(share, "ali", "Alice Archer")
        send(share)
        assertTrue("${ShadowToast.getTextOfLatestToast()}", until { "Five years, well done! It's yours." in onServer("feeds.json?all_comments=N") })
        // The greeting shows in the home feed at once.
        assertTrue(shown(home).toString(), until { "Five years, well done! It's yours." in shown(home).first() })
    }

    @Test
    fun anAwardForPeopleAndTeamsFindsTheColleagueAfterThePeopleChoice() {
        val share = Robolectric.buildActivity(com.ms.engage.ui.ShareScreen::class.java,
            compose(homeFeed(), "More", app.getString(R.string.str_give_an_award))).setup().get()
        // People are chosen before the award is picked.
        share.findViewById<View>(R.id.select_people_btn).performClick()
        pickAward(share, "Above and Beyond")
        pickRecipient(share, "ali", "Alice Archer")
        send(share)
        // bob has 20 reward points; the award costs 50.
        val message = { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString() ?: "" }
        // Polls the latest AlertDialog's message until it names the award's cost; the message read
        // is the failure text.
        assertTrue(message(), until { "50 points" in message() })
    }

    @Test
    fun anAwardForColleaguesGoesToTheColleaguePickedInThePeopleSheet() {
        val share = Robolectric.buildActivity(com.ms.engage.ui.ShareScreen::class.java,
            compose(homeFeed(), "More", app.getString(R.string.str_give_an_award))).setup().get()
        // An award for colleagues only turns the recipients to colleagues; the plus opens the people sheet.
        pickAward(share, "Thank You")
        // For a colleagues-only award, the plus icon opens the people sheet.
        share.findViewById<View>(R.id.plus_icon).performClick()
        // Waits until the sheet fragment has a view, so its view model is in use.
        assertTrue(until { share.supportFragmentManager.findFragmentByTag("SelectPeopleDialog")?.view != null })
        val sheet = androidx.lifecycle.ViewModelProvider(share.supportFragmentManager.findFragmentByTag("SelectPeopleDialog")!!)[
            com.ms.engage.ui.picker.viewmodel.SelectPeopleViewModel::class.java]
        // Empty unless the state is ShowPeople; only its other list is searched.
        val listed = { (sheet.uiState.value as? com.ms.engage.ui.picker.viewmodel.PickerStatePeople.ShowPeople)?.other?.toList() ?: listOf() }
        assertTrue(listed().toString(), until { listed().any { it.name == "Alice Archer" } })
        // The colleague found in the sheet is handed to the screen as the sheet's pick would be.
        share.setSelectedList(ArrayList(listed().filter { it.name == "Alice Archer" }), 0)
        // The regex allows spaces after the colon; !! fails the test when users/101.json has no
        // total_points.
        val points = { Regex("\"total_points\":\\s*(\\d+)").find(onServer("users/101.json"))!!.groupValues[1].toInt() }
        // Read before sending so the check is relative: 10 points before the award means 12
        // expected after.
        val before = points()
        send(share)
        assertTrue("${ShadowToast.getTextOfLatestToast()}", until { "Thank You" in onServer("feeds.json?all_comments=N") })
        // Alice's profile counts the award's 2 points.
        assertEquals(before + 2, points())
    }

    @Test
    fun aPostsShareDialogMakesItADirectMessage() {
        val share = Robolectric.buildActivity(com.ms.engage.ui.ShareScreen::class.java,
            compose(homeFeed(), "More", app.getString(R.string.str_write_a_post))).setup().get()
        // Write a post opens the audience dialog at once.
        val audience = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Item 2 of the audience dialog turns the post into a direct message.
        audience.performItemClick(audience.adapter.getView(2, null, audience), 2, 2)
        until { true }
        // The send action has replaced the post's next step.
        assertTrue(views(share.window.decorView).any { it.id == R.id.action_btn && it.tag == R.string.str_send })
        // Only a direct message's fields show: no post title, team or everyone choice, idea campaign.
        assertTrue(listOf(R.id.compose_title, R.id.select_team_btn, R.id.select_people_btn, R.id.action_title_idea).none { share.findViewById<View>(it).isShown })
        // Nor the post's "Share with:" label or team notification.
        assertEquals(listOf("", "Notify my followers"), listOf(R.id.to_text_view, R.id.notify_followers_switch).map { share.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun aPostWrittenFromTheComposeScreenForMyColleaguesIsPublishedFromItsSummaryAndListed() {
        // The home screen is kept to follow the new post into its list.
        val home = homeFeed()
        val share = Robolectric.buildActivity(com.ms.engage.ui.ShareScreen::class.java,
            compose(home, "More", app.getString(R.string.str_write_a_post))).setup().get()
        // Null until the settings fragment is attached and has a view.
        val settings = { share.supportFragmentManager.findFragmentByTag("BlogSettingFragment")?.view }
        // The Share dialog's My Colleagues, then its people sheet closed.
        val audience = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Item 0 of the audience dialog is My Colleagues.
        audience.performItemClick(audience.adapter.getView(0, null, audience), 0, 0)
        // Choosing it opens the people sheet, closed again below.
        assertTrue(until { share.supportFragmentManager.findFragmentByTag("SelectPeopleDialog") != null })
        (share.supportFragmentManager.findFragmentByTag("SelectPeopleDialog") as androidx.fragment.app.DialogFragment).dismiss()
        share.findViewById<EditText>(R.id.compose_msg).setText("Soup on Monday, salad on Tuesday.")
        // Without a title the post goes no further than its text.
        action(share, R.string.str_next)
        // Checked at once without waiting: Next with a title missing must not open the settings.
        assertTrue(settings() == null)
        share.findViewById<EditText>(R.id.compose_title).setText("Lunch menu")
        action(share, R.string.str_next)
        // With a title, Next opens the settings.
        assertTrue(until { settings() != null })
        // The settings' publish button asks about a featured image first.
        settings()!!.findViewById<View>(R.id.publishPostBtn).performClick()
        // Published without a featured image, the post is shown as a summary, whose publish sends it.
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        val summary = { share.supportFragmentManager.findFragmentByTag("PostSummaryFragment")?.view }
        // The summary fragment replaces the settings.
        assertTrue(until { summary() != null })
        // The compose screen covers the home feed (stopped) until the server took the post.
        list(home).onStop()
        // The summary's publish button sends the post.
        summary()!!.findViewById<View>(R.id.publishPostBtn).performClick()
        assertTrue("${ShadowToast.getTextOfLatestToast()}", until { "Soup on Monday" in onServer("feeds.json?all_comments=N") })
        // Waits for the compose screen to finish; the result is ignored.
        until { share.isFinishing }
        // Started again, as the home feed is when the compose screen leaves; the new post then
        // tops the list.
        list(home).onStart()
        assertTrue(shown(home).toString(), until { "Soup on Monday" in shown(home).first() })
    }

    @Test
    fun backFromTheSummaryOfANewPostReturnsToItsText() {
        val share = Robolectric.buildActivity(com.ms.engage.ui.ShareScreen::class.java,
            compose(homeFeed(), "More", app.getString(R.string.str_write_a_post))).setup().get()
        val audience = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        audience.performItemClick(audience.adapter.getView(0, null, audience), 0, 0)
        assertTrue(until { share.supportFragmentManager.findFragmentByTag("SelectPeopleDialog") != null })
        (share.supportFragmentManager.findFragmentByTag("SelectPeopleDialog") as androidx.fragment.app.DialogFragment).dismiss()
        share.findViewById<EditText>(R.id.compose_title).setText("Lunch menu")
        share.findViewById<EditText>(R.id.compose_msg).setText("Soup on Monday.")
        action(share, R.string.str_next)
        val settings = { share.supportFragmentManager.findFragmentByTag("BlogSettingFragment")?.view }
        // The settings show before the publish step.
        assertTrue(until { settings() != null })
        settings()!!.findViewById<View>(R.id.publishPostBtn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        val summary = { share.supportFragmentManager.findFragmentByTag("PostSummaryFragment") }
        assertTrue(until { summary() != null })
        // Back from the summary.
        share.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
        // Back removes the summary fragment.
        assertTrue(until { summary() == null })
        // The header title is the compose mode's own again.
        assertEquals(app.getString(R.string.str_write_a_post), share.headerBar.titleTextView.text.toString())
    }

    @Test
    fun aFolderPickedForAnUploadIsShownByItsPath() {
        homeFeed()
        val share = Robolectric.buildActivity(com.ms.engage.ui.ShareScreen::class.java,
            Intent(app, com.ms.engage.ui.ShareScreen::class.java).putExtra("shareValue", 230)).setup().get()
        // select_folder starts the documents browser for a result.
        share.findViewById<View>(R.id.select_folder).performClick()
        // The documents browser answers with the folder picked, as it does (result 501).
        val started = shadowOf(share).nextStartedActivityForResult
        // The folder's path and id come back as extras; the field then shows the path.
        shadowOf(share).receiveResult(started.intent, 501, Intent().putExtra("docFolderPath", "Reports").putExtra("folderId", "7002"))
        assertEquals("Reports", share.findViewById<TextView>(R.id.select_folder).text.toString())
    }

    @Test
    fun aPostAskingToBeAcknowledgedIsAcknowledgedFromTheCompanyNews() {
        homeFeed()
        // Built after the sign-in, so the company news loads with its session.
        val news = Robolectric.buildActivity(com.ms.engage.ui.CompanyNewsScreen::class.java).setup().get()
        // The acknowledge buttons shown; each is tagged with its Feed.
        val offered = { views(news.window.decorView).filter { it.id == R.id.ackPostBtn && it.visibility == View.VISIBLE } }
        // Exactly one post, id 4102, asks to be acknowledged.
        assertTrue(until { offered().map { (it.tag as com.ms.engage.Cache.Feed).id } == listOf("4102") })
        offered().first().performClick()
        // Checked on the server's copy of that post.
        assertTrue(until { "\"is_acknowledged\":true" in onServer("posts/4102.json") })
        // Once acknowledged, no button is offered any more.
        assertTrue(until { offered().isEmpty() })
    }

    @Test
    fun aHashtagInAFeedOpensThePostsWithTheTag() {
        val details = open(homeFeed(), "All stores open at 9")
        val text = details.findViewById<TextView>(R.id.feed_txt)
        // The clickable spans of the feed's text; empty until the text is a Spanned with links.
        val links = { (text.text as? android.text.Spanned)?.let { it.getSpans(0, it.length, android.text.style.ClickableSpan::class.java).toList() } ?: listOf() }
        assertTrue(text.text.toString(), until { links().isNotEmpty() })
        // The first span is the hashtag.
        links().first().onClick(text)
        // The hashtag starts the screen listing posts with the tag.
        assertEquals(com.ms.engage.ui.hashtag.SelectedHashTagActivity::class.java.name, shadowOf(details).nextStartedActivity.component!!.className)
        // Its details offer to view the post, which opens it in the reader.
        val viewPost = details.findViewById<TextView>(R.id.view_post_btn)
        // The details' button shows once loaded, labelled view_post.
        assertTrue(until { viewPost.isShown && viewPost.text == app.getString(R.string.view_post) })
        viewPost.performClick()
        // peek leaves the intent recorded, unlike nextStartedActivity.
        assertTrue(until { shadowOf(details).peekNextStartedActivity()?.component?.className == com.ms.engage.ui.NewReaderPostDetailActivity::class.java.name })
    }

    @Test
    fun anIdeaCampaignsPostOpensItsCampaign() {
        val details = open(homeFeed(), "A new idea campaign: Greener stores.")
        val view = details.findViewById<TextView>(R.id.view_post_btn)
        // The same button is labelled for an idea campaign on such a post.
        assertTrue(until { view.isShown && view.text == app.getString(R.string.view_idea_camp) })
        view.performClick()
        val started = shadowOf(details).nextStartedActivity
        assertEquals(com.ms.engage.ui.ideas.activities.IdeaCampaignDetailActivity::class.java.name, started.component!!.className)
        val campaign = Robolectric.buildActivity(com.ms.engage.ui.ideas.activities.IdeaCampaignDetailActivity::class.java, started).setup().get()
        // The campaign screen loads the campaign's title.
        assertTrue(until { campaign.binding.ideaCampaignTitle.text.toString() == "Greener stores" })
    }

    @Test
    fun theEndOfTheFeedBringsItsOlderPage() {
        val screen = homeFeed()
        // The older page is not loaded at first.
        assertFalse(shown(screen).any { "record Easter weekend" in it })
        // Scrolled down as a finger scrolls, until the list's end asks for the older page.
        assertTrue(shown(screen).toString(), until { list(screen).recyclerView!!.scrollBy(0, 2000); shown(screen).any { "record Easter weekend" in it } })
    }

    @Test
    fun feedsScrolledPastAreMarkedReadOnceTheFeedSettingsSaySo() {
        val screen = homeFeed()
        val settings = Robolectric.buildActivity(com.ms.engage.ui.feed.setting.FeedSettingScreen::class.java).setup().get()
        // The settings are loaded once the progress bar is gone.
        assertTrue(until { settings.findViewById<View>(R.id.progressBar).visibility == View.GONE })
        settings.findViewById<View>(R.id.feed_auto_read).performClick()
        // Save is enabled only after a setting changed.
        assertTrue(settings.findViewById<View>(R.id.save_feed_setting).isEnabled)
        settings.findViewById<View>(R.id.save_feed_setting).performClick()
        // A long scroll past many feeds, so the list passes the feed checked below.
        list(screen).recyclerView!!.scrollBy(0, 20000)
        // A feed far down the list is read on the server afterwards.
        assertTrue(until { "\"is_unread\":false" in onServer("feeds/5011.json") })
    }

    /** Chooses [label] in the more options of the feed details' header. */
    private fun detailsOption(details: FeedDetailsView, label: Int) {
        // The header's options open in a popup window, not a dialog, so the list is taken from
        // latestPopupWindow.
        details.showFeedOptionsPopup()
        val list = views(shadowOf(app).latestPopupWindow.contentView).filterIsInstance<android.widget.ListView>().first()
        // Items are compared with resource ids, so this adapter holds ids.
        val index = (0 until list.adapter.count).first { list.adapter.getItem(it) == label }
        list.performItemClick(list.adapter.getView(index, null, list), index, index.toLong())
    }

    @Test
    fun aFeedArchivedFromItsDetailsIsArchivedOnTheServerUntilUnarchived() {
        val details = open(homeFeed(), "Welcome to the Acme")
        // Archiving is offered only once the feed says it can be archived.
        assertTrue(until { details.feed?.canFeedArchive == true })
        detailsOption(details, R.string.str_dm_archive_conversation)
        // Both the server and the screen's feed must show archived.
        assertTrue(until { "\"is_archived\":true" in onServer("feeds/5001.json") && details.feed.isFeedArchived })
        detailsOption(details, R.string.str_dm_unarchive_conversation)
        // The unarchive option appears once archived.
        assertTrue(until { "\"is_archived\":false" in onServer("feeds/5001.json") })
    }

    @Test
    fun anUpdateBobEditsFromItsDetailsIsChangedOnTheServer() {
        val details = open(homeFeed(), "schedule for next week")
        until { details.feed != null }
        // Edit starts the compose screen for this feed.
        detailsOption(details, R.string.str_edit)
        val share = Robolectric.buildActivity(com.ms.engage.ui.ShareScreen::class.java, shadowOf(details).nextStartedActivity).setup().get()
        share.findViewById<EditText>(R.id.compose_msg).setText("The new schedule for next week is up, Sunday off.")
        send(share)
        // Found in the server's copy of the edited feed.
        assertTrue(until { "Sunday off" in onServer("feeds/5002.json") })
        // The details draw the full message and the list its header message: both are the new text.
        assertTrue("Sunday off" in details.feed.fullFeedMessage && "Sunday off" in details.feed.feedHeaderMessage)
    }

    /** Opens the people picker of the screen and gives it [who]'s pick, as the picker answers. */
    private fun pickPeople(share: com.ms.engage.ui.ShareScreen, vararg who: Pair<String, String>) {
        // The plus opens the people picker; the pick is then handed to the screen directly.
        share.findViewById<View>(R.id.plus_icon).performClick()
        // Each pair's two strings become an EngageUser's constructor arguments, in order.
        share.setSelectedList(ArrayList(who.map { com.ms.engage.Cache.EngageUser(it.first, it.second) }), 0)
    }

    @Test
    fun aGreetingWhoseTeamChipWasClosedAsksForATeamAgain() {
        val home = homeFeed()
        myTeams()
        val share = Robolectric.buildActivity(com.ms.engage.ui.ShareScreen::class.java,
            compose(home, "More", app.getString(R.string.str_greeting))).setup().get()
        // The greeting's award is picked before choosing teams.
        pickAward(share, "Happy Birthday")
        share.findViewById<View>(R.id.select_team_btn).performClick()
        pickRecipient(share, "Sto", "Store Team")
        // Its chip closed, the team is no longer the one the greeting goes to.
        views(share.window.decorView).filterIsInstance<com.google.android.material.chip.Chip>().first { "Store Team" in it.text }.performCloseIconClick()
        share.findViewById<EditText>(R.id.compose_msg).setText("Happy birthday, store!")
        // Sending with the chip closed, so no team is chosen.
        send(share)
        // The refusal asks for a team, as if none had been picked.
        assertTrue("${ShadowToast.getTextOfLatestToast()}", ShadowToast.showedToast(app.getString(R.string.str_plz_select_team)))
    }

    @Test
    fun aReactionsMembersAnsweredAfterAnotherReactionWasPickedAreKeptWithoutEndingTheScreen() {
        // Signed in without opening the home feed, since the screen is built by itself.
        server.signInApp(app, "bob", "bob-pass")
        // The feed id and the per-reaction counts arrive as extras.
        val screen = Robolectric.buildActivity(com.ms.engage.ui.ListMemberReactionListView::class.java,
            Intent().putExtra("feedId", "5003").putStringArrayListExtra("reactionCount", arrayListOf("1", "0", "1", "0", "0", "0"))).setup().get()
        // The Like tab's fragment, kept to stand as extraInfo below.
        val like = screen.supportFragmentManager.findFragmentByTag("Like")!!
        // single() fails unless exactly one button reads "Haha 1".
        views(screen.window.decorView).filterIsInstance<android.widget.Button>().single { it.text == "Haha 1" }.performClick()
        // Runs the tab switch before the late answer arrives.
        shadowOf(Looper.getMainLooper()).idle()
        // The Like members come after the Haha tab took the Like list's place.
        screen.cacheModified(ms.imfusion.comm.MTransaction().apply {
            // The request type of the reaction members answer.
            requestType = com.ms.engage.ui.ListMemberReactionFragmentNew.REQUEST_REACTION_MEMBERS
            // extraInfo names the fragment the answer belongs to, here the Like tab left behind.
            extraInfo = like
            // One member in the answer's data.
            mResponse.response["data"] = arrayListOf(hashMapOf("id" to "101", "name" to "Alice Archer"))
        })
        // Runs what cacheModified posted before the cache is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The Like members are kept under "like", with the one id sent.
        assertEquals(listOf("101"), Cache.allLikeList["like"]!!.map { it.id })
    }

}
