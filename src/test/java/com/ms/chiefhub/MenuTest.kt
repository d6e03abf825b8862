package com.ms.chiefhub

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.Cache.AppManager
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.DepartmentListViewKt
import com.ms.engage.ui.DirectMessagesListView
import com.ms.engage.ui.CompanyNewsScreen
import com.ms.engage.ui.GroupListViewKt
import com.ms.engage.ui.LoginView
import com.ms.engage.ui.MediaGalleryListActivity
import com.ms.engage.ui.NotesListViewKt
import com.ms.engage.ui.NotificationListView
import com.ms.engage.ui.PostListView
import com.ms.engage.ui.Preferences
import com.ms.engage.ui.ProjectListViewKt
import com.ms.engage.ui.ToDoListActivityOld
import com.ms.engage.ui.assistant.AssistantActivity
import com.ms.engage.ui.calendar.CalendarActivity
import com.ms.engage.ui.chat.MAChatListView
import com.ms.engage.ui.company.CompanyInfoActivity
import com.ms.engage.ui.company.location.LocationScreen
import com.ms.engage.ui.dashboard.activities.MyGovernanceItemsListActivity
import com.ms.engage.ui.docs.DocsListView
import com.ms.engage.ui.feed.BaseFeedListActivity
import com.ms.engage.ui.feed.greeting.GreetingActivity
import com.ms.engage.ui.feed.questions.QuestionsActivity
import com.ms.engage.ui.feed.recognition.RecognitionListView
import com.ms.engage.ui.ideas.IdeaListView
import com.ms.engage.ui.learns.LMSActivity
import com.ms.engage.ui.library.LibraryActivity
import com.ms.engage.ui.myrecordings.MyRecordingsActivity
import com.ms.engage.ui.people.ColleaguesListView
import com.ms.engage.ui.reward.RewardActivity
import com.ms.engage.ui.schedule.ScheduleActivity
import com.ms.engage.ui.task.OnBoardingTaskListActivity
import com.ms.engage.ui.task.TaskListActivity
import com.ms.engage.ui.trackers.TrackersListView
import com.ms.engage.ui.vault.VaultActivity
import com.ms.engage.ui.wikis.WikiListView
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.MenuBottomSheet
import com.ms.engage.ui.stockticker.StockTickerBottomSheet
import com.ms.engage.ui.enterpriseapp.EnterpriseAppsBottomSheet
import com.ms.masharemodule.StandInServerProcess
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The menu as a user walks it from the home feed, signed in against the stand-in server (its
 * domain's modules, stubs/server/seed.json): the bar's tiles, the mega menu's rows and the header's
 * icons each open their module's screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MenuTest {
    companion object {
        private lateinit var server: StandInServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StandInServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    private val opened = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    /**
     * The screens end and the main looper runs their last frames before the next test resets it: Compose's
     * main-thread dispatcher (one for the thread, kept across tests) waited for a frame the reset dropped, so on a
     * busy machine a later test's mega menu drew no rows (as ScheduleJobsTest found).
     */
    @After
    fun signOut() {
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Utility.logOutPulse(app)
    }

    /** Runs the main looper (requests answer on their own threads) until [found] gives something, or 20 seconds. */
    private fun <T> until(found: () -> T?): T? {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            found()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    /** The next screen the app starts (intents for other apps, such as a settings page, are passed over). */
    private fun started(): Intent? = until {
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component != null }
    }

    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).also { opened += it }.setup().get()

    /** The start, the sign-in form and the launcher screen, up to the screen the app lands on. */
    private fun signIn(login: String, password: String): Intent {
        PulsePreferencesUtility.get(app).edit().putString("server_url", "standin.test:${server.port}").commit()
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val form = open(started()!!) as LoginView
        form.domainField.setText("acme")
        form.userNameField.setText(login)
        form.passwordField.setText(password)
        form.signInButton.performClick()
        open(started()!!)
        return started()!!
    }

    private fun views(v: View): List<View> = listOf(v) + (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf())

    /** The bottom bar's tile labelled [label]. */
    private fun tile(home: Activity, label: String): View = until {
        views(home.findViewById(R.id.bottomListView)).firstOrNull { it.isClickable && views(it).any { v -> (v as? TextView)?.text?.toString() == label } }
    }!!

    /** The row labelled [label] of the mega menu sheet, once its links have come (the list scrolled down to it). */
    private fun row(sheet: androidx.fragment.app.DialogFragment, label: String): SemanticsNode = until {
        val root = sheet.dialog?.window?.decorView ?: return@until null
        fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
        val shown = views(root).filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
        shown.firstOrNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString("") == label }.also { found ->
            val list = shown.firstOrNull { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
            if (found == null && list != null) list.config[SemanticsActions.ScrollBy].action?.invoke(0f, list.size.height * 0.8f)
        }
    }!!

    /** Taps the home feed's mega menu tile, then the sheet's row [label]; gives the screen it starts. */
    private fun fromMegaMenu(home: BaseActivity, label: String): Intent {
        tile(home, "More").performClick()
        val sheet = until { home.supportFragmentManager.findFragmentByTag("ModalBottomSheet") as MenuBottomSheet? }!!
        row(sheet, label).config[SemanticsActions.OnClick].action!!.invoke()
        return started()!!
    }

    private fun signInToTheHomeFeed(): BaseActivity {
        val landing = signIn("bob", "bob-pass")
        assertEquals(BaseFeedListActivity::class.java.name, landing.component!!.className)
        return open(landing) as BaseActivity
    }

    @Test
    fun eachModuleOfTheDomainOpensItsScreenFromTheBarOrTheMegaMenu() {
        val home = signInToTheHomeFeed()
        val onTheBar = mapOf("Chat" to MAChatListView::class.java, "People" to ColleaguesListView::class.java,
            "Settings" to Preferences::class.java, "News Feed" to BaseFeedListActivity::class.java)
        for ((label, screen) in onTheBar) {
            tile(home, label).performClick()
            val intent = started()!!
            assertEquals(label, screen.name, intent.component!!.className)
        }
        val inTheMegaMenu = mapOf("Posts" to PostListView::class.java, "Wikis" to WikiListView::class.java,
            "Files" to DocsListView::class.java, "Direct Messages" to DirectMessagesListView::class.java,
            "Company" to CompanyInfoActivity::class.java, "Company News" to CompanyNewsScreen::class.java,
            "Calendar" to CalendarActivity::class.java, "Schedules" to ScheduleActivity::class.java,
            "Projects" to ProjectListViewKt::class.java, "Groups" to GroupListViewKt::class.java,
            "Departments" to DepartmentListViewKt::class.java, "Tasks" to TaskListActivity::class.java,
            "To-Dos" to ToDoListActivityOld::class.java, "Notes" to NotesListViewKt::class.java, "Ideas" to IdeaListView::class.java,
            "Learn" to LMSActivity::class.java, "Library" to LibraryActivity::class.java, "Trackers" to TrackersListView::class.java,
            "Media Gallery" to MediaGalleryListActivity::class.java, "AI Assistant" to AssistantActivity::class.java,
            "Awards" to RewardActivity::class.java, "Recognitions" to RecognitionListView::class.java,
            "Questions" to QuestionsActivity::class.java, "Greetings" to GreetingActivity::class.java,
            "My Recordings" to MyRecordingsActivity::class.java, "Vault" to VaultActivity::class.java,
            "Locations" to LocationScreen::class.java, "Governance" to MyGovernanceItemsListActivity::class.java,
            "Onboarding" to OnBoardingTaskListActivity::class.java, "Hashtags" to com.ms.engage.ui.hashtag.HashTagsActivity::class.java)
        for ((label, screen) in inTheMegaMenu) {
            val intent = fromMegaMenu(home, label)
            assertEquals(label, screen.name, intent.component!!.className)
        }
        // The hashtags screen is titled with the module's label.
        assertEquals("Hashtags", open(fromMegaMenu(home, "Hashtags")).findViewById<TextView>(R.id.activity_title).text.toString())
    }

    @Test
    fun theMegaMenusHeaderSetsTheUsersStatusThroughTheProfileOptions() {
        val home = signInToTheHomeFeed()
        fun header(label: String) {
            tile(home, "More").performClick()
            row(until { home.supportFragmentManager.findFragmentByTag("ModalBottomSheet") as MenuBottomSheet? }!!, label)
                .config[SemanticsActions.OnClick].action!!.invoke()
        }
        // The user's name under the sheet's title opens the profile options; "Status" the status screen.
        header("Bob Baker")
        val options = until { org.robolectric.shadows.ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog }!!.listView
        val status = (0 until options.adapter.count).first { options.adapter.getItem(it) == "Status" }
        options.performItemClick(options.adapter.getView(status, null, options), status, status.toLong())
        val screen = open(started()!!) as com.ms.engage.ui.status.CustomStatusScreen
        screen.statusField.setText("At the tills")
        views(screen.window.decorView).first { (it as? TextView)?.text?.toString() == "Done" }.performClick()
        // The screen closes once the server has taken the status, which the header then shows.
        assertTrue(until { screen.isFinishing.takeIf { it } } == true)
        tile(home, "More").performClick()
        val sheet = until { home.supportFragmentManager.findFragmentByTag("ModalBottomSheet") as MenuBottomSheet? }!!
        row(sheet, "Bob Baker · At the tills")
        // The seeded state again for the other tests (no status), and the sheet closed.
        com.ms.engage.utils.RequestUtility.clearCustomStatus(null)
        sheet.dismiss()
        until { if (home.supportFragmentManager.findFragmentByTag("ModalBottomSheet") == null) Unit else null }
    }

    @Test
    fun theStockTickerAndTheEnterpriseAppsShowAsSheetsFromTheMegaMenu() {
        val home = signInToTheHomeFeed()
        for ((label, sheet) in mapOf("Stock" to StockTickerBottomSheet::class.java, "Apps" to EnterpriseAppsBottomSheet::class.java)) {
            tile(home, "More").performClick()
            row(until { home.supportFragmentManager.findFragmentByTag("ModalBottomSheet") as MenuBottomSheet? }!!, label)
                .config[SemanticsActions.OnClick].action!!.invoke()
            assertTrue(label, until { home.supportFragmentManager.fragments.firstOrNull { sheet.isInstance(it) } } != null)
        }
        // An app of the Apps sheet opens its page under its name.
        val apps = home.supportFragmentManager.fragments.first { it is EnterpriseAppsBottomSheet } as EnterpriseAppsBottomSheet
        generateSequence(row(apps, "Payroll")) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals("Payroll", started()!!.getStringExtra("headertitle"))
    }

    @Test
    fun theScreensGetTheExtrasTheyRead() {
        val home = signInToTheHomeFeed()
        assertEquals("calendar", fromMegaMenu(home, "Calendar").getStringExtra("screenType"))
        assertEquals("rooster", fromMegaMenu(home, "Schedules").getStringExtra("screenType"))
        assertTrue(fromMegaMenu(home, "Projects").getBooleanExtra("all", false))
        assertTrue(fromMegaMenu(home, "Tasks").getBooleanExtra("isPending", false))
    }

    @Test
    fun theHomeFeedsHeaderIconsOpenTheChatsAndTheNotifications() {
        val home = signInToTheHomeFeed()
        home.findViewById<View>(R.id.whats_new_action).performClick()
        assertEquals(MAChatListView::class.java.name, started()!!.component!!.className)
        home.window.decorView.findViewWithTag<View>(R.string.far_fa_bell).performClick()
        assertEquals(NotificationListView::class.java.name, started()!!.component!!.className)
    }

    @Test
    fun theModuleFlagsFollowTheDomainsModules() {
        signInToTheHomeFeed()
        assertTrue(AppManager.isPostEnable && AppManager.isMangoChat && AppManager.isMangoCalendar && AppManager.isWorkSchedule
            && AppManager.isMangoProjects && AppManager.isMangoGroups && AppManager.isMangoDepartments && AppManager.isMangoHashTag
            && AppManager.isMangoGreeting && AppManager.isMangoAwards && AppManager.isMangoInbox)
        assertTrue(Utility.isServerVersion19_0(app))
    }

    /** The texts [screen] shows, its views' and its compose nodes'. */
    private fun texts(screen: Activity): List<String> {
        fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
        val shown = views(screen.window.decorView)
        return shown.mapNotNull { (it as? TextView)?.text?.toString() } + shown.filterIsInstance<ViewRootForTest>()
            .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }.mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString("") }
    }

    @Test
    fun myRecordingsListsTheUsersRecordingsAndAsksForNoPageAfterTheLast() {
        val screen = open(fromMegaMenu(signInToTheHomeFeed(), "My Recordings"))
        assertTrue(until { texts(screen).containsAll(listOf("Shelf layout.png", "Store tour.mp4")).takeIf { it } } == true)
        // A short page shows no footer row, whose showing asks for the next page.
        assertEquals(2, views(screen.window.decorView).filterIsInstance<androidx.recyclerview.widget.RecyclerView>().single().adapter!!.itemCount)
        // The filter's option sends doc types 4 and 6 (images and videos) and says so.
        assertTrue("Images and videos" in texts(screen))
    }

    @Test
    fun questionsListsTheQuestionsAskedInTheFeed() {
        val home = signInToTheHomeFeed()
        java.net.http.HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(java.net.URI("https://acme.standin.test:${server.port}/api/feeds/ask_question.json"))
            .header("Cookie", "_felix_session_id=${com.ms.engage.Engage.sessionId}").header("Content-Type", "application/json")
            .POST(java.net.http.HttpRequest.BodyPublishers.ofString("""{"ms_request":{"feed":{"body":"Who has the van keys?"}}}""")).build(),
            java.net.http.HttpResponse.BodyHandlers.ofString())
        val screen = open(fromMegaMenu(home, "Questions")) as QuestionsActivity
        // The list asks for the questions as it is pulled down (it loads by itself only once the push service runs).
        screen.supportFragmentManager.fragments.filterIsInstance<com.ms.engage.ui.feed.questions.BaseQuestionsFeedListFragment>().single().onRefresh()
        assertTrue(until { ("Who has the van keys?" in texts(screen)).takeIf { it } } == true)
    }

    @Test
    fun onboardingListsTheUsersStages() {
        val screen = open(fromMegaMenu(signInToTheHomeFeed(), "Onboarding"))
        assertTrue(until { texts(screen).containsAll(listOf("First week", "First month")).takeIf { it } } == true)
    }

    @Test
    fun aUserWhoseOwnLandingPageIsTheDashboardLandsOnIt() {
        // The seed's dana lands on the dashboard (O) once she has agreed to the consent text.
        com.ms.engage.ui.consent.ConsentStore(app).setBoolean(com.ms.engage.ui.consent.Constants.HAS_CONSENT, true)
        assertEquals(com.ms.engage.ui.DashboardWebView::class.java.name, signIn("dana", "dana-pass").component!!.className)
    }

    /** Signs in against a stand-in whose domain lands on [landingPage]; gives the screen the app lands on. */
    private fun landingOf(landingPage: String): String {
        val seed = java.io.File("target/landing-seed.json")
        seed.writeText(java.io.File("stubs/server/seed.json").readText().replace("\"landing_page\": \"D\"", "\"landing_page\": \"$landingPage\""))
        val own = StandInServerProcess(seed)
        val serverOfTheClass = server
        server = own
        try {
            return signIn("bob", "bob-pass").component!!.className
        } finally {
            server = serverOfTheClass
            own.close()
        }
    }

    @Test
    fun aLandingPageSetOnTheDomainOpensItsModuleAfterSignIn() {
        assertEquals(CalendarActivity::class.java.name, landingOf("CALENDAR"))
    }

    @Test
    fun aLandingPageTheAppDoesNotKnowFallsBackToTheFirstModule() {
        // The first module of the seed is the news feed (Messages, landing code D).
        assertEquals(BaseFeedListActivity::class.java.name, landingOf("NEWSLETTER"))
    }
}
