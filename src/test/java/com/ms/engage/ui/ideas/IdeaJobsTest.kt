package com.ms.engage.ui.ideas

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.ui.ShareScreen
import com.ms.engage.ui.ideas.activities.IdeaCampaignDetailActivity
import com.ms.engage.ui.feed.BaseFeedListActivity
import com.ms.engage.ui.ideas.activities.IdeaDetailView
import com.ms.engage.storage.ConfigurationPreferencesManager
import com.ms.engage.utils.RequestUtility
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

/** Bob's ideas screen (as the menu's Ideas entry opens it) against the stand-in server's "ideas" and "idea_campaigns". */
@RunWith(RobolectricTestRunner::class)
class IdeaJobsTest {
    companion object {
        private lateinit var server: StandInServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StandInServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @After
    fun signOut() = Utility.logOutPulse(app)

    private fun until(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }

    private fun views(v: View): List<View> = listOf(v) + (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf())

    private fun texts(activity: Activity) = views(activity.window.decorView).filterIsInstance<TextView>().map { it.text.toString() }

    private fun ideasScreen(): IdeaListView {
        server.signInApp(app, "bob", "bob-pass")
        // The settings store the app's start opens.
        ConfigurationPreferencesManager.initializeInstance(app)
        // The home screen, the configuration the app reads at start (the menu's modules), then the menu's Ideas entry.
        val home = Robolectric.buildActivity(BaseFeedListActivity::class.java, Intent().putExtra("FromLogin", true)).setup().get()
        RequestUtility.sendConfigurationRequest(home, home, false)
        assertTrue(until { Utility.getBaseGridModelByName("Ideas") != null })
        Utility.callActivity(Utility.getBaseGridModelByName("Ideas"), home)
        var started: Intent? = null
        assertTrue(until { shadowOf(home).nextStartedActivity?.also { started = it }?.component?.className == IdeaListView::class.java.name })
        return Robolectric.buildActivity(IdeaListView::class.java, started).setup().get()
    }

    /** Taps the row showing [text] and gives the screen it starts. */
    private fun tap(screen: Activity, text: String): Intent {
        views(screen.window.decorView).filterIsInstance<TextView>().first { it.text.toString() == text }.let { row ->
            (generateSequence(row as View) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() } ?: row).performClick()
        }
        return shadowOf(screen).nextStartedActivity
    }

    private fun onServer(path: String): String = HttpClient.newHttpClient().send(
        HttpRequest.newBuilder(URI("https://acme.standin.test:${server.port}/api/$path"))
            .header("Cookie", "_felix_session_id=${Engage.sessionId}").build(),
        HttpResponse.BodyHandlers.ofString()
    ).body()

    @Test
    fun theIdeaBoxListsTheIdeasAndAnIdeaOpensItsDetails() {
        val screen = ideasScreen()
        assertTrue(texts(screen).toString(), until { "Motion sensors for the stock room lights" in texts(screen) })
        // Further down the list (below the ideas the other tests posted), scrolled to as a finger scrolls it.
        val list = views(screen.window.decorView).first { it.id == R.id.postsList && it.isShown }
        assertTrue(until { "A self-checkout lane" in texts(screen) || !list.canScrollVertically(1).also { list.scrollBy(0, 100) } })
        assertTrue("A self-checkout lane" in texts(screen))
        val started = tap(screen, "A self-checkout lane")
        assertEquals(IdeaDetailView::class.java.name, started.component!!.className)
        val detail = Robolectric.buildActivity(IdeaDetailView::class.java, started).setup().get()
        assertTrue(until { detail.binding.ideaHeader.ideaTitle.text.toString() == "A self-checkout lane" })
        // A comment typed in the box goes out with its send button, which shows only once there is one.
        assertFalse(detail.findViewById<View>(R.id.send_txt).isShown)
        detail.binding.commentBottomLayout.composeMessageEditText.setText("Worth a try")
        assertTrue(detail.findViewById<View>(R.id.send_txt).isShown)
        detail.findViewById<View>(R.id.send_txt).performClick()
        assertTrue(until { "Worth a try" in onServer("feeds/3102/comments.json") })
        // It is counted and listed under the page.
        assertTrue(texts(detail).toString(), until { "All comments (1)" in texts(detail) && "Worth a try" in texts(detail) })
    }

    @Test
    fun theFilterOffersTheCategoriesAndTheIdeaBoxListsThePickedOnesIdeas() {
        val screen = ideasScreen()
        assertTrue(until { "A self-checkout lane" in texts(screen) })
        val filter = screen.headerBar.getActionBtnTextByTag(R.drawable.feed_filter)
        filter.performClick()
        // A sheet offers All and the server's idea categories (the tap hid the filter button and offered nothing).
        val sheet = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView }
        assertTrue(until { sheet()?.let { views(it).filterIsInstance<TextView>().map { row -> row.text.toString() } }?.containsAll(listOf("All", "Customers", "Savings")) == true })
        assertTrue(filter.isShown)
        views(sheet()!!).filterIsInstance<TextView>().first { it.text.toString() == "Savings" }.performClick()
        // The idea box asks for the picked category's ideas only.
        assertTrue(texts(screen).toString(), until { "A self-checkout lane" !in texts(screen) && "Motion sensors for the stock room lights" in texts(screen) })
        // All lists them all again.
        views(sheet()!!).filterIsInstance<TextView>().first { it.text.toString() == "All" }.performClick()
        assertTrue(texts(screen).toString(), until { "A self-checkout lane" in texts(screen) && "Motion sensors for the stock room lights" in texts(screen) })
    }

    @Test
    fun theCampaignsTabListsTheCampaignsAndOneOpens() {
        val screen = ideasScreen()
        screen.binding.viewpager.currentItem = 1
        assertTrue(texts(screen).toString(), until { "Greener stores" in texts(screen) })
        val started = tap(screen, "Faster checkout")
        assertEquals(IdeaCampaignDetailActivity::class.java.name, started.component!!.className)
        val campaign = Robolectric.buildActivity(IdeaCampaignDetailActivity::class.java, started).setup().get()
        assertTrue(until { campaign.binding.ideaCampaignTitle.text.toString() == "Faster checkout" })
        // Its feed's comment (feeds/5042/comments.json) is listed under the campaign.
        assertTrue(texts(campaign).toString(), until { "A second card reader at each till would help." in texts(campaign) })
        // A comment sent as the comment screen sends it shows on the open campaign (its UIStale), counted.
        RequestUtility.sendFeedCommentRequest("[]", "Contactless only lanes at lunchtime.", "5042",
            com.ms.engage.Cache.Comment("-1", "Contactless only lanes at lunchtime.", "Bob Baker", "android", System.currentTimeMillis().toString(), "102"), { it.mResponse }, "", -1)
        assertTrue(texts(campaign).toString(), until { "Contactless only lanes at lunchtime." in texts(campaign) && campaign.getString(R.string.str_comments) + " (2)" in texts(campaign) })
    }

    @Test
    fun anIdeaPostedShowsInTheOpenList() {
        val screen = ideasScreen()
        assertTrue(until { "Motion sensors for the stock room lights" in texts(screen) })
        // As the compose screen sends it; the reply reaches the list in front (its UIStale).
        RequestUtility.sendIdeaRequest("[]", "Near the entrance.", "Bottle refill station", "false", "-1", screen, "", null, "", "")
        assertTrue(texts(screen).toString(), until { "Bottle refill station" in texts(screen) })
    }

    /** The compose screen the ideas screen's add button opens, ready for an idea. */
    private fun composeAnIdea(): ShareScreen {
        val screen = ideasScreen()
        until { "Motion sensors for the stock room lights" in texts(screen) }
        return Robolectric.buildActivity(ShareScreen::class.java,
            Intent(screen, ShareScreen::class.java).putExtra("FILTER_STRING", screen.getString(R.string.post_an_idea))).setup().get()
    }

    @Test
    fun anIdeaSharedFromTheComposeScreenIsListed() {
        val compose = composeAnIdea()
        // The "Share with" field offers the teams the server's search finds (the teams module is not opened).
        // The message starts empty (the screen's local feed once carried Bob's name as its message).
        assertEquals("", compose.messageInput.text.toString())
        val field = compose.findViewById<android.widget.AutoCompleteTextView>(R.id.autoCompleteTextView).apply { requestFocus(); setText("Sto") }
        assertTrue(until { field.isPopupShowing })
        val list = views(shadowOf(app).latestPopupWindow.contentView).filterIsInstance<android.widget.ListView>().first()
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0L)
        compose.findViewById<EditText>(R.id.compose_title).setText("Refill station for water bottles")
        compose.messageInput.setText("Customers ask for one near the entrance.")
        compose.headerBar.getActionBtnTextByTag(R.string.str_send).apply { assertTrue(isEnabled) }.performClick()
        assertTrue(until { "Refill station for water bottles" in onServer("ideas/get_ideas.json?limit=20&page=1&filter=all_ideas") })
    }

    @Test
    fun anIdeaWithoutATitleIsNotSent() {
        val compose = composeAnIdea()
        compose.messageInput.setText("An idea with no title.")
        compose.sendIdea()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(compose.getString(R.string.title_cant_be_blank), ShadowToast.getTextOfLatestToast())
        assertFalse("An idea with no title." in onServer("ideas/get_ideas.json?limit=20&page=1&filter=all_ideas"))
    }
}
