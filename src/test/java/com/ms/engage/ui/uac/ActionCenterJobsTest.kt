package com.ms.engage.ui.uac

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.unit.dp
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Engage
import com.ms.engage.ui.DashboardWebView
import com.ms.engage.ui.dashboard.activities.MyGovernanceItemsListActivity
import com.ms.engage.ui.dashboard.ui.GovernanceListUi
import com.ms.engage.ui.dashboard.viewmodels.MyGovernanceListState
import com.ms.engage.ui.feed.BaseFeedListActivity
import com.ms.engage.ui.feed.recognition.BaseRecognitionFeedListFragment
import com.ms.engage.ui.feed.recognition.RecognitionListView
import com.ms.engage.ui.reward.RewardActivity
import com.ms.engage.ui.uac.composeui.ShowEventItem
import com.ms.engage.ui.uac.viewmodel.UACApprovalFeedDetailsState
import com.ms.engage.ui.uac.viewmodel.UACEventModel
import com.ms.engage.ui.uac.viewmodel.UACModuleModel
import com.ms.engage.ui.uac.viewmodel.UacApprovalsViewModel
import com.google.gson.Gson
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.Utility
import com.ms.masharemodule.StandInServerProcess
import com.ms.masharemodule.StandInServerProcess.Companion.seeded
import com.ms.masharemodule.StandInServerProcess.Companion.seededTime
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
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration

/**
 * Alice's action center, moderation queue, governance items and dashboard page against the
 * stand-in server ("moderation_queue", "governance_items", the top bar of the configuration).
 */
@RunWith(RobolectricTestRunner::class)
class ActionCenterJobsTest {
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

    /** Alice, an admin, after her first sign-in. */
    private fun signInAsAlice() {
        server.signInApp(app, "alice", "alice-pass")
        server.signInApp(app, "alice", "alice-pass")
    }

    private fun until(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }

    private fun roots(): List<View> = WindowManagerGlobal.getInstance().let { global ->
        WindowManagerGlobal::class.java.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
    }.map { it as View }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /** The texts the composables of every window show. */
    private fun shown(): List<String> = roots().flatMap { composeRoots(it) }
        .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
        .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Taps the composable showing [text], in any window. */
    private fun click(text: String) {
        val node = roots().flatMap { composeRoots(it) }.flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .first { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        var clickable: SemanticsNode? = node
        while (clickable != null && SemanticsActions.OnClick !in clickable.config) clickable = clickable.parent
        clickable!!.config[SemanticsActions.OnClick].action!!.invoke()
        // At most 500 tasks: while a progress dialog spins, the looper never goes idle.
        val looper = shadowOf(Looper.getMainLooper())
        repeat(500) { if (!looper.isIdle) looper.runOneTask() }
    }

    private fun onServer(path: String): String = HttpClient.newHttpClient().send(
        HttpRequest.newBuilder(URI(if (path.startsWith("/")) "https://acme.standin.test:${server.port}$path" else "https://acme.standin.test:${server.port}/api/$path"))
            .header("Cookie", "_felix_session_id=${Engage.sessionId}").build(),
        HttpResponse.BodyHandlers.ofString()
    ).body()

    /** The screen [activity] started last, built as Android would. */
    private inline fun <reified T : Activity> next(activity: Activity): T {
        var started: Intent? = null
        assertTrue(until { shadowOf(activity).nextStartedActivity?.also { started = it } != null })
        assertEquals(T::class.java.name, started!!.component!!.className)
        return Robolectric.buildActivity(T::class.java, started).setup().get()
    }

    @Test
    fun theBellCheckShowsThePriorityItemsWithTheirCounts() {
        signInAsAlice()
        val home = Robolectric.buildActivity(BaseFeedListActivity::class.java, Intent().putExtra("FromLogin", true)).setup().get()
        // The configuration the app reads at start names the top bar's action center entry.
        RequestUtility.sendConfigurationRequest(home, home, false)
        assertTrue(until { ConfigurationCache.getTopBarNavigationList().any { it.key == "UAC" } })
        RequestUtility.sendNotificationsFlagsRequest(home, home)
        assertTrue(shown().toString(), until { "Approvals" in shown() })
        assertTrue(shown().toString(), "2" in shown())
        click("Approvals")
        var started: Intent? = null
        assertTrue(until { shadowOf(home).nextStartedActivity?.also { started = it } != null })
        assertEquals(UnifiedActionCenterActivity::class.java.name, started!!.component!!.className)
        assertEquals("approvals", started!!.getStringExtra("actionType"))
    }

    /** A row of the action center's [module] as the server lists it, read as the list reads it. */
    private fun row(module: String, title: String): UACModuleModel {
        val records = org.json.JSONObject(onServer("v2/uac/modules_details.json?module_name=$module&page=1&per_page=20"))
            .getJSONObject("ms_response").getJSONArray("records")
        val row = (0 until records.length()).map { records.getJSONObject(it) }.first { it.getString("title") == title }
        return UACModuleModel.from(row.keys().asSequence().associateWith { row.get(it) })
    }

    @Test
    fun aQueuedPostApprovedFromTheApprovalsIsPublished() {
        signInAsAlice()
        // The approval screen's view model as a tap on the approvals list's row opens it
        // (UpdateQuestionCommentLearnPost), then its Publish button (ApprovalActionCallbacks).
        val model = row("approvals", "Our store hit its sales target this week!")
        val approvals = UacApprovalsViewModel()
        approvals.fetchApprovalFeedDetails(model.id, model.objectType)
        val details = { approvals.stateApprovalFeedDetailsExpose.value as? UACApprovalFeedDetailsState.ShowData }
        assertTrue(until { details()?.feed?.comment == "Our store hit its sales target this week!" })
        assertEquals("Bob Baker", details()!!.feed.reviewUser.name)
        RequestUtility.publishUACApprovalFeed(approvals, details()!!.feed.reviewId, model.objectType)
        assertTrue(until { details()?.success == true })
        assertTrue("Our store hit its sales target this week!" in onServer("feeds.json?all_comments=N"))
        assertFalse("6101" in onServer("v2/uac/modules_details.json?module_name=approvals&page=1&per_page=20"))
    }

    @Test
    fun aQueuedPostPublishedFromItsApprovalScreenLeavesTheQueue() {
        signInAsAlice()
        // Frames on the clock, as a display sends them: the finished screen's shimmer never ends.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        // As a finished approval screen leaves the shared state (the test above drives the view model alone).
        UacApprovalsViewModel._approvalFeedDetailsState.value = UACApprovalFeedDetailsState.Loading(false)
        // As the approvals list's row opens it, then its Publish button.
        val model = row("approvals", "Selling my bike, ask me at the tills.")
        val screen = Robolectric.buildActivity(UACApprovalActionActivity::class.java, Intent().putExtra("model", Gson().toJson(model))).setup().get()
        assertTrue(shown().toString(), until { "Publish" in shown() })
        // The item's time is its day (created_at in seconds), not "Just now".
        assertTrue(shown().toString(), shown().any { seededTime("2026-12-09").format(java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy")) in it })
        // Edit / Remove opens the edit screen with the item's text (the details went as JSON, the attachments' download task too: it threw).
        click("Edit / Remove")
        val edit = next<UACEditRemoveActivity>(screen)
        assertTrue(views(edit.window.decorView).any { it is TextView && it.text.toString() == "Selling my bike, ask me at the tills." })
        click("Publish")
        assertTrue(until { screen.isFinishing })
        assertTrue("Selling my bike" in onServer("feeds.json?all_comments=N"))
    }

    @Test
    fun aColleagueHasNoApprovalsToGive() {
        server.signInApp(app, "bob", "bob-pass")
        val approvals = Robolectric.buildActivity(UnifiedActionCenterActivity::class.java,
            Intent().putExtra("actionType", "approvals")).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(shown().toString(), "Our store hit its sales target this week!" in shown())
        assertFalse(approvals.isFinishing)
    }

    @Test
    fun aGovernanceItemMarkedVerifiedLeavesTheUnverifiedOnes() {
        signInAsAlice()
        val screen = Robolectric.buildActivity(MyGovernanceItemsListActivity::class.java).setup().get()
        // The "All" tab's list, as its view model holds it for the screen.
        val all = { GovernanceListUi.allItemsViewModel.allItemsStateExpose.value }
        assertTrue(until { (all() as? MyGovernanceListState.Success)?.list?.map { it.title } == listOf("Holiday policy", "Store opening checklist", "Fire safety plan") })
        // The confirmation dialog's "Yes" on the item's "Mark as verified".
        val item = (all() as MyGovernanceListState.Success).list.first { it.title == "Holiday policy" }
        var verified = false
        GovernanceListUi.allItemsViewModel.markAsVerified(screen, item.feedId, item.cardId, {}) { verified = it }
        assertTrue(until { verified })
        assertFalse("Holiday policy" in onServer("v2/governance_items?status=unverified&page=1&limit=20"))
        assertTrue("Fire safety plan" in onServer("v2/governance_items?status=unverified&page=1&limit=20"))
    }

    @Test
    fun theDashboardLandingOpensTheDashboardPageOfTheUsersCounts() {
        signInAsAlice()
        val url = "https://" + Utility.getDomainUrl(app) + "/mobile/pages/dashboard"
        val dashboard = Robolectric.buildActivity(DashboardWebView::class.java,
            Intent().putExtra("url", url).putExtra("headertitle", ConfigurationCache.DashboardLabel)).setup().get()
        assertFalse(dashboard.isFinishing)
        val page = onServer(URI(url).path)
        assertTrue(page, "Alice's dashboard" in page && "Items to verify: 2" in page)
    }

    @Test
    fun theRecognitionsEntryListsTheAwardsGivenNewestFirst() {
        server.signInApp(app, "bob", "bob-pass")
        // As the menu's Recognitions entry opens it; the list asks for the award feeds as it is pulled down.
        val list = Robolectric.buildActivity(RecognitionListView::class.java).setup().get()
        (list.supportFragmentManager.findFragmentByTag(RecognitionListView.TAG) as BaseRecognitionFeedListFragment).onRefresh()
        val texts = { views(list.window.decorView).filterIsInstance<TextView>().map { it.text.toString() } }
        assertTrue(texts().toString(), until { texts().any { "The new rota works well" in it } })
        val rows = texts().filter { "Thanks for covering the Saturday shift" in it || "The new rota works well" in it }
        assertTrue(rows.toString(), rows.size == 2 && "The new rota works well" in rows[0])
    }

    private fun views(v: View): List<View> = listOf(v) + (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf())

    /** The list screen [type], opened while the push service runs, hears its pushes; stopped, it no longer does. */
    private fun stoppedHearsNoPushes(type: Class<out androidx.fragment.app.FragmentActivity>) {
        server.signInApp(app, "bob", "bob-pass")
        val service = Robolectric.buildService(com.ms.engage.communication.PushService::class.java).create()
        com.ms.engage.communication.PushService.setRunning(true)
        try {
            val screen = Robolectric.buildActivity(type).setup()
            val list = screen.get().supportFragmentManager.fragments.single { it is com.ms.engage.callback.IPushNotifier }
            assertTrue(service.get().pushNotfyListener === list)
            screen.pause().stop()
            assertFalse(service.get().pushNotfyListener === list)
        } finally {
            service.destroy()
        }
    }

    @Test
    fun theRecognitionsListStoppedHearsNoPushes() = stoppedHearsNoPushes(RecognitionListView::class.java)

    @Test
    fun theQuestionsListStoppedHearsNoPushes() = stoppedHearsNoPushes(com.ms.engage.ui.feed.questions.QuestionsActivity::class.java)

    @Test
    fun theAwardsEntryShowsTheRewardCatalogue() {
        server.signInApp(app, "bob", "bob-pass")
        // As the menu's Awards entry opens it (no extras): the catalogue to redeem points from.
        val screen = Robolectric.buildActivity(RewardActivity::class.java).setup().get()
        assertTrue(shown().toString(), until { "Coffee voucher" in shown() && "Cinema ticket" in shown() })
        // A card tapped opens its details (a second rewards screen in one run shows no catalogue, so it is tapped here).
        click("Cinema ticket")
        assertTrue(shown().toString(), until { "60 points" in shown() && "Coffee voucher" !in shown() })
        // Back: the catalogue again, the screen still open.
        screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK))
        assertTrue(shown().toString(), until { "Coffee voucher" in shown() } && !screen.isFinishing)
    }

    @Test
    fun theRewardHistoryShowsThePointsTheRecognitionsEarned() {
        server.signInApp(app, "bob", "bob-pass")
        // As the own profile's "Reward and redemption history" option opens it.
        Robolectric.buildActivity(RewardActivity::class.java, Intent().putExtra("type", "REDEEM_HISTORY")).setup().get()
        assertTrue(shown().toString(), until { shown().any { "Team Player" in it } })
        assertTrue(shown().toString(), shown().any { "Given by Alice Archer" in it })
    }

    @Test
    fun anEventRowsButtonShowsItsText() {
        val controller = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup()
        val screen = controller.get()
        val event = UACModuleModel(id = "5101", title = "Store team lunch", btnTxt = "RSVP", uacEventModel = UACEventModel(allDay = true))
        screen.setContent { ShowEventItem(RoundedCornerShape(5.dp), event, rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {}) }
        // The row's button names its action (it showed no text).
        assertTrue(shown().toString(), until { "RSVP" in shown() })
        // The screen ends and its last frames run, so the next test's screens still recompose.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
}
