/*
 * Drives the learning module's screens under Robolectric against a server process started once for
 * the class: each test signs in, builds an activity, then reads what its fragments' adapters list,
 * what Cache holds, or what the server's own JSON returns. Requests answer on their own threads
 * and post back to the main looper, so every check on fetched data goes through until(), which
 * keeps running that looper. signIn() has to come before any screen is built, because the screens
 * read the session and configuration it loads. onServer() and page(url) read the server directly
 * with the app's session cookie, which confirms that what a screen sent was kept.
 */
package com.ms.engage.ui.learns

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.Cache.Cache
import com.ms.engage.Engage
import com.ms.engage.ui.BaseWebView
import com.ms.engage.ui.ColleagueProfileView
import com.ms.engage.ui.QuizActivity
import com.ms.engage.model.CourseCategoryModel
import com.ms.engage.ui.learns.fragments.CourseCategoryFragment
import com.ms.engage.ui.learns.fragments.CourseContentFragment
import com.ms.engage.ui.learns.fragments.CourseInfoFragment
import com.ms.engage.ui.learns.fragments.LearnListFragment
import com.ms.engage.ui.learns.fragments.MyCertificatesFragment
import com.ms.engage.ui.learns.fragments.MyLearningFragment
import com.ms.engage.ui.learns.fragments.MyStaffLearningFragment
import com.ms.engage.ui.learns.fragments.MyTranscriptsFragment
import com.ms.engage.ui.learns.fragments.TranscriptTemplatesFragment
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
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration

/** Bob's learning (the learning module's tabs, a course, its reviews and rating) against the stand-in server's courses (stubs/server/seed.json). */
@RunWith(RobolectricTestRunner::class)
class LearnJobsTest {
    companion object {
        private lateinit var server: StandInServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StandInServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    /**
     * A getter rather than a stored value, so each test reads the Application that Robolectric
     * creates for that test.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * Runs after every test, passed or failed, so the next test's sign-in does not start from this
     * one's session.
     */
    @After
    fun signOut() = Utility.logOutPulse(app)

    /** Signs in as the seeded user and reads the domain's configuration (its server version, labels), as the sign-in does. */
    private fun signIn(login: String, password: String) {
        // The server signs the app in, which sets the session that Engage.sessionId and the later
        // requests carry.
        server.signInApp(app, login, password)
        // The sign-in reply already gives the server version: the configuration's own reply is what is waited for.
        var configured = false
        // The callback only raises the flag and hands back the response; until() then runs the
        // looper so that callback can be delivered.
        RequestUtility.sendConfigurationRequest({ configured = true; it.mResponse }, app, true)
        // The result is not asserted, so a configuration that never answers costs 20 seconds and
        // the test goes on unconfigured.
        until { configured }
    }

    /** Runs the main looper (requests run on their own threads) until [done] or 20 seconds. */
    private fun until(done: () -> Boolean): Boolean {
        // The deadline is wall-clock time, while idleFor only advances Robolectric's clock.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            // Runs every main-looper task due within the next 200 ms of virtual time, including
            // callbacks that request threads have posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (done()) return true
            // Each pass sleeps 50 ms of real time so background threads can progress, which caps a
            // wait at about 400 checks.
            Thread.sleep(50)
        }
        // A timeout is returned rather than thrown; callers wrap until() in assertTrue to make it
        // fail.
        return false
    }

    /**
     * The body is returned whatever the status, because HttpClient.send does not throw on an error
     * status; a refused call therefore just fails the caller's "in" check.
     */
    private fun onServer(path: String): String = HttpClient.newHttpClient().send(
        HttpRequest.newBuilder(URI("https://acme.standin.test:${server.port}/api/$path"))
            .header("Cookie", "_felix_session_id=${Engage.sessionId}").build(),
        HttpResponse.BodyHandlers.ofString()
    ).body()

    /** The learning module, as the menu opens it, signed in as bob (or [login]). */
    private fun learning(login: String = "bob", password: String = "bob-pass"): LMSActivity {
        // Signing in comes first, because LMSActivity loads its tabs from the session as soon as
        // setup() creates it.
        signIn(login, password)
        // setup() takes the activity through create, start and resume, so its fragments are
        // attached when this returns.
        return Robolectric.buildActivity(LMSActivity::class.java, Intent(app, LMSActivity::class.java).putExtra("from_side_navigation", true)).setup().get()
    }

    /**
     * first() throws if no fragment of type T is attached yet, which is why the tab tests wait for
     * the fragment's type before calling this.
     */
    private inline fun <reified T : LearnListFragment> page(screen: androidx.fragment.app.FragmentActivity): T =
        screen.supportFragmentManager.fragments.filterIsInstance<T>().first()

    /** The rows a learning page lists. */
    private fun rows(page: LearnListFragment): List<String> = page._binding?.learnList?.adapter?.let { adapter ->
        (0 until adapter.count).map { adapter.getItem(it).toString() }
    } ?: listOf()

    /** A course, as a row of a learning page opens it. */
    private fun course(id: String): CourseDetailsActivity =
        Robolectric.buildActivity(CourseDetailsActivity::class.java, Intent(app, CourseDetailsActivity::class.java).putExtra("courseId", id)).setup().get()

    /** A page or file at [url], as a web view or download with the session gets it. */
    private fun page(url: String): String = HttpClient.newHttpClient().send(
        HttpRequest.newBuilder(URI(url)).header("Cookie", "_felix_session_id=${Engage.sessionId}").build(), HttpResponse.BodyHandlers.ofString(Charsets.ISO_8859_1)
    ).body()

    @Test
    fun myLearningListsBobsSectionsAndTheirCourses() {
        // Built with the default login and the side-navigation extra, as the menu opens it.
        val screen = learning()
        val myLearning = page<MyLearningFragment>(screen)
        // rows() gives each adapter item's toString(), so the three section titles must arrive in
        // exactly this order.
        assertTrue(rows(myLearning).toString(), until { rows(myLearning) == listOf("In progress", "Assigned to me", "Completed") })
        // The section rows come from Cache.myLearningList, keyed by keyName.
        assertEquals(listOf("Food Safety Basics"), Cache.myLearningList.first { it.keyName == "in_progress" }.courses.map { it.name })
        // A list opened and closed (back) leaves the next one its own courses.
        val section = { screen.supportFragmentManager.findFragmentByTag("AllCourseFragment") as? LearnListFragment }
        // Opens the in-progress section's full list, which is found afterwards by the fragment tag
        // "AllCourseFragment".
        screen.onViewAllClick(Cache.myLearningList.first { it.keyName == "in_progress" })
        assertTrue(until { section()?.let { rows(it) } == listOf("Food Safety Basics") })
        // The back key goes straight to the activity's onKeyDown, closing the open section list.
        screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
        screen.onViewAllClick(Cache.myLearningList.first { it.keyName == "completed" })
        // If the in-progress list's course were left behind, this list would read more than the
        // one completed course.
        assertTrue(section()?.let { rows(it) }.toString(), until { section()?.let { rows(it) } == listOf("Fire Safety") })
    }

    @Test
    fun theCatalogTabListsTheCategoriesEachWithItsOwnCourses() {
        val screen = learning()
        // For the default login, tab index 1 is the catalog.
        screen.binding.viewpager.currentItem = 1
        // The wait's result is ignored; page() below throws if the fragment never attached.
        until { screen.supportFragmentManager.fragments.filterIsInstance<CourseCategoryFragment>().isNotEmpty() }
        val categories = page<CourseCategoryFragment>(screen)
        assertTrue(until { rows(categories).containsAll(listOf("Compliance", "Customer care")) })
        // A course cached under an old name: the catalog asks for its first page all the same, which names it anew.
        assertTrue(until { Cache.learnMasterMap["9102"] != null })
        // The cached course is renamed first, so the listed name can only match if the catalog
        // fetched its page instead of reusing the cache.
        Cache.learnMasterMap["9102"]!!.name = "Serving customers (cached)"
        // Category models are looked for in every cached category list and matched by name.
        screen.onItemViewClick(Cache.courseCategoriesHashMap.values.flatten().filterIsInstance<CourseCategoryModel>().first { it.name == "Customer care" })
        val courses = { screen.supportFragmentManager.findFragmentByTag("CourseCatalogFragment") as? LearnListFragment }
        // The row must show the server's name, not the one just written into the cache.
        assertTrue(until { courses()?.let { rows(it) } == listOf("Serving Customers Well") })
    }

    @Test
    fun aCourseOpensWithItsDescriptionAndReviews() {
        // Signs in without the module screen; course() builds CourseDetailsActivity directly from
        // a courseId extra.
        signIn("bob", "bob-pass")
        val screen = course("9101")
        assertTrue(until { screen.learnModel?.description?.contains("Keeping food safe") == true })
        // Chapters are compared in the order the course model holds them.
        assertEquals(listOf("Storing chilled food", "Cleaning the work areas", "Food safety quiz"), screen.learnModel!!.chapters.map { it.name })
        val info = page<CourseInfoFragment>(screen)
        assertTrue(rows(info).toString(), until { rows(info).containsAll(listOf("Good refresher.", "Clear and short.")) })
        // Opened again with the course cached (as my learning leaves it), once its own fetch answered: Chapters opens at the
        // first tap and stays (its page asks nothing of what the course screen fetched, whose answer turns back to Info).
        Cache.learnMasterMap["9101"]!!.name = "Food safety (cached)"
        // A second instance of the same course is opened while the cache holds the renamed entry.
        val again = course("9101")
        // Waits until the second screen has the server's name, that is, until its own fetch has
        // answered.
        assertTrue(until { again.courseName == "Food Safety Basics" })
        again.binding.courseDetailsSelectorLayout.selectContentBtn.performClick()
        assertTrue(until { again.supportFragmentManager.fragments.any { it is CourseContentFragment && it.view != null } })
        // The chapters page must not be left refreshing after its first tap.
        assertFalse(page<CourseContentFragment>(again).binding.mSwipeView.isRefreshing)
        // Index 1 is the chapters page; the course screen's answer must not have switched back to
        // Info.
        assertEquals(1, again.binding.viewpager.currentItem)
        // The questions asked on it are counted and its Questions link shown.
        assertTrue(until { screen.learnModel!!.totalAnsweredQuestions > 0 && screen.binding.llAnsweredQues.visibility == android.view.View.VISIBLE })
        // The count and link checked are those of the first screen, which was opened before the
        // cache rename.
        screen.binding.answeredQues.performClick()
        // The started intent is used as is, so the question screen gets whatever extras the link
        // passed.
        val questions = Robolectric.buildActivity(QuestionReviewActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // Null until the review screen's list fragment is attached, so until() simply keeps
        // waiting.
        val listed = { questions.supportFragmentManager.fragments.filterIsInstance<LearnListFragment>().firstOrNull()?.let { rows(it) } }
        assertTrue(until { listed()?.contains("How cold should the chiller be?") == true })
    }

    @Test
    fun aReviewOpensItsWritersProfile() {
        signIn("bob", "bob-pass")
        val screen = course("9101")
        val info = page<CourseInfoFragment>(screen)
        assertTrue(until { "Good refresher." in rows(info) })
        // A null view is enough because only the position is needed; the position is where the
        // review's text sits in the adapter.
        info.binding.learnList.performItemClick(null, rows(info).indexOf("Good refresher."), 0)
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(ColleagueProfileView::class.java.name, opened.component?.className)
        // The profile's extra must carry the id the seeded review gives its writer.
        assertEquals("103", opened.getStringExtra("felixId"))
    }

    @Test
    fun aQuestionAskedOnACourseIsKeptOnTheServer() {
        signIn("bob", "bob-pass")
        // The info page is read right after setup(), so its question box exists before the
        // course's data answers.
        val info = page<CourseInfoFragment>(course("9102"))
        info.binding.askQuestion.setText("Who greets the customers first?")
        info.binding.askQuestionBtn.performClick()
        // The box is cleared once the question is sent, so an empty box is the sign that the
        // request answered.
        assertTrue(until { info.binding.askQuestion.text.isEmpty() })
        // A per_page of 200 brings every question back in one page.
        assertTrue("Who greets the customers first?" in onServer("v2/learn/courses/9102/course_questions.json?page=1&per_page=200"))
    }

    @Test
    fun aCourseRatedIsKeptOnTheServer() {
        signIn("bob", "bob-pass")
        val rating = Robolectric.buildActivity(RatingActivity::class.java, Intent(app, RatingActivity::class.java).putExtra("courseId", "9102")).setup().get()
        // A rating of 4 stars, which the next test checks is needed before anything is sent.
        rating.binding.ratingBar.rating = 4f
        rating.binding.ratingComment.setText("Friendly and practical.")
        rating.binding.submitRating.performClick()
        assertTrue(until { "Friendly and practical." in onServer("v2/learn/courses/9102/learn_ratings.json?page=1&per_page=200") })
    }

    /**
     * The bar stays at zero stars, and submitting must not send the comment or close the screen.
     */
    @Test
    fun aRatingWithoutStarsIsNotSent() {
        signIn("bob", "bob-pass")
        val rating = Robolectric.buildActivity(RatingActivity::class.java, Intent(app, RatingActivity::class.java).putExtra("courseId", "9103")).setup().get()
        rating.binding.ratingComment.setText("No stars given.")
        rating.binding.submitRating.performClick()
        // A single idle rather than until(), because nothing asynchronous is expected to happen.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(rating.isFinishing)
        assertFalse("No stars given." in onServer("v2/learn/courses/9103/learn_ratings.json?page=1&per_page=200"))
    }

    @Test
    fun theCertificatesTabListsBobsCertificateAndOpensItsPreview() {
        val screen = learning()
        // Tab index 2 is the certificates page.
        screen.binding.viewpager.currentItem = 2
        assertTrue(until { screen.supportFragmentManager.fragments.any { it is MyCertificatesFragment } })
        val certificates = page<MyCertificatesFragment>(screen)
        assertTrue(until { rows(certificates) == listOf("Fire Safety Certificate") })
        certificates.binding.learnList.performItemClick(null, 0, 0)
        val preview = shadowOf(screen).nextStartedActivity
        assertEquals(CertificatePreviewActivity::class.java.name, preview.component?.className)
        // The file the preview downloads: the certificate as a PDF.
        val file = page(preview.getStringExtra("downloadUrl")!!)
        // page(url) decodes as ISO-8859-1, which maps every byte to one char, so the binary PDF
        // can be read as text and searched.
        assertTrue(file.startsWith("%PDF") && "Fire Safety Certificate - Bob Baker" in file)
        // The preview's menu: View course opens the certificate's course.
        val shown = Robolectric.buildActivity(CertificatePreviewActivity::class.java, preview).setup().get()
        // Walks the view tree depth-first and returns every view, the root first.
        fun views(v: View): List<View> = listOf(v) + (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf())
        // The menu button is picked by both id and drawable tag, since other action buttons can
        // share the id.
        views(shown.window.decorView).first { it.id == com.ms.engage.R.id.image_action_btn && it.tag == com.ms.engage.R.drawable.main_menu_logo }.performClick()
        // The popup exists once the button has been tapped, hence the non-null assertion.
        val options = shown.moreOptionsPopup!!.contentView.findViewById<android.widget.ListView>(com.ms.engage.R.id.more_option_list)
        // Position 0 is the View course option.
        options.performItemClick(options.adapter.getView(0, null, options), 0, 0)
        assertEquals("9103", shadowOf(shown).nextStartedActivity.getStringExtra("courseId"))
    }

    @Test
    fun aCourseStartedOpensItsPlayerAndIsInProgress() {
        signIn("bob", "bob-pass")
        val screen = course("9102")
        // Waits for the course's start URL and for the button's listener, so the tap is not made
        // before the button can act on it.
        assertTrue(until { screen.learnModel?.startCourseUrl?.isNotEmpty() == true && screen.binding.startCourseBtn.hasOnClickListeners() })
        screen.binding.startCourseBtn.performClick()
        val player = shadowOf(screen).nextStartedActivity
        assertEquals(LearnDetailsWebView::class.java.name, player.component?.className)
        val url = player.getStringExtra("courseUrl")!!
        // The player URL must point at the course's play page.
        assertTrue(url, url.contains("/mobile/learn/courses/9102/play"))
        // The player's page, as its web view loads it with the session.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI(url)).header("Cookie", "_felix_session_id=${Engage.sessionId}").build(),
            HttpResponse.BodyHandlers.ofString())
        // The player page fetched just above with the session is what should have moved the course
        // into progress. The pattern runs from "key_name":"in_progress" to the course name without
        // passing another "key_name", so the course must sit in that section: in
        // {"key_name":"in_progress","courses":[{"name":"Serving Customers Well"}]} it matches, but
        // with the course under a later "completed" key it stops at that key.
        assertTrue(Regex("\"key_name\":\"in_progress\"((?!\"key_name\").)*\"Serving Customers Well\"").containsMatchIn(onServer("v2/learn/my_learning.json")))
    }

    @Test
    fun theTranscriptsTabListsBobsTranscriptAndOpensItsPage() {
        val screen = learning()
        // Tab index 3 is the transcripts page.
        screen.binding.viewpager.currentItem = 3
        assertTrue(until { screen.supportFragmentManager.fragments.any { it is MyTranscriptsFragment } })
        val transcripts = page<MyTranscriptsFragment>(screen)
        // Expected newest first, in exactly this order.
        assertTrue(rows(transcripts).toString(), until { rows(transcripts) == listOf("2026 training record", "2025 training record") })
        transcripts.binding.learnList.performItemClick(null, 0, 0)
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(BaseWebView::class.java.name, opened.component?.className)
        // The web view is opened on the transcript's own page, identified by its id.
        assertTrue(opened.getStringExtra("url")!!.endsWith("/mobile/learn/transcripts/9401"))
        // The page the web view loads: the transcript and Bob's completed course.
        assertTrue(page(opened.getStringExtra("url")!!).let { "2026 training record" in it && "Fire Safety" in it })
        // The add (+) page lists the domain's transcript templates; the one picked is kept for Next.
        val add = Robolectric.buildActivity(AddTranscriptActivity::class.java).setup().get()
        // AddTranscriptActivity is built without extras; its template list is read from its own
        // fragment.
        val templates = page<TranscriptTemplatesFragment>(add)
        assertTrue(rows(templates).toString(), until { rows(templates) == listOf("Completed courses", "Compliance summary") })
        // Picks the second template, at position 1.
        templates.binding.learnList.performItemClick(null, 1, 1)
        // The pick is kept in Cache, where the Next step reads it.
        assertEquals("9452", Cache.selectedTranscriptTemplate)
    }

    @Test
    fun aCourseOpenedFromALinkReadsTheOfficeLocationsOfItsSessions() {
        signIn("bob", "bob-pass")
        // Emptied first, so only locations that this opening loads can satisfy the check.
        Cache.sessionOfficeLocationModelArrayList.clear()
        // The link extra sends the screen down its opened-from-a-link path.
        Robolectric.buildActivity(CourseDetailsActivity::class.java, Intent(app, CourseDetailsActivity::class.java)
            .putExtra("courseId", "9101").putExtra("IS_FROM_LINK", true)).setup().get()
        // Re-read on every pass of until(), so it sees the list as it grows.
        val locations = { Cache.sessionOfficeLocationModelArrayList.map { it.locationName } }
        assertTrue(locations().toString(), until { locations().containsAll(listOf("Head Office", "Harbor Store")) })
    }

    @Test
    fun aCoursesQuizOpensFromItsPlayerWithItsQuestions() {
        signIn("bob", "bob-pass")
        val screen = course("9101")
        // The same wait as the start test: the URL and the button's listener must both be ready.
        assertTrue(until { screen.learnModel?.startCourseUrl?.isNotEmpty() == true && screen.binding.startCourseBtn.hasOnClickListeners() })
        screen.binding.startCourseBtn.performClick()
        // On a device the player's web view makes the cookie sync manager available; Robolectric's wants it made.
        android.webkit.CookieSyncManager.createInstance(app)
        // The player is built from the intent the start button sent.
        val player = Robolectric.buildActivity(LearnDetailsWebView::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // The player's page offers the chapter's quiz through the course web view's script interface, which its button calls
        // (Robolectric's web view runs no script, so the call is made as the button's script makes it).
        val quiz = Regex("Android\\.startQuiz\\('(\\w+)'\\)").find(page(player.intent.getStringExtra("courseUrl")!!))!!.groupValues[1]
        // The shadow web view holds the object registered under the script name "Android", the one
        // the page's button calls.
        val bridge = shadowOf(player.binding.mainContent.noteLayout.learnCourseWebView).getJavascriptInterface("Android")
        // startQuiz may not be public, so it is called through reflection with the quiz id found
        // on the player's page.
        bridge.javaClass.getDeclaredMethod("startQuiz", String::class.java).apply { isAccessible = true }.invoke(bridge, quiz)
        // Runs what startQuiz posts to the main looper, including starting the quiz screen.
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(player).nextStartedActivity
        assertEquals(QuizActivity::class.java.name, opened.component?.className)
        // Built from the started intent, so it carries the quiz id the bridge passed.
        val quizScreen = Robolectric.buildActivity(QuizActivity::class.java, opened).setup().get()
        fun views(v: View): List<View> = listOf(v) + (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf())
        // Re-reads every TextView on each call, so questions that load later are seen.
        val texts = { views(quizScreen.window.decorView).filterIsInstance<TextView>().map { it.text.toString() } }
        // Matched as a substring, since a question's text view may carry more than the question.
        assertTrue(texts().toString(), until { texts().any { "Where is the fire exit of the stock room?" in it } })
        // Each question's row is its own height: the second (mandatory) one shows under the first.
        assertTrue(texts().toString(), texts().any { "Who checks the extinguishers?" in it })
        // Answered and sent, its result ticks the answers given.
        for (answer in listOf("Next to the tills", "Nobody")) views(quizScreen.window.decorView).filterIsInstance<CompoundButton>().first { it.text == answer }.performClick()
        // Sending the answers finishes the quiz screen once the server answers.
        quizScreen.submitButton.performClick()
        assertTrue(until { quizScreen.isFinishing })
        // A fresh quiz screen, built with the results flag, shows the answers as the server kept
        // them.
        val result = Robolectric.buildActivity(QuizActivity::class.java, Intent(app, QuizActivity::class.java).putExtra("quizID", quiz).putExtra("showResults", true)).setup().get()
        // Reads which answer buttons are checked, in the order they appear in the view tree.
        val ticked = { views(result.window.decorView).filterIsInstance<CompoundButton>().filter { it.isChecked }.map { it.text.toString() } }
        // The checked answers must be exactly the two given, in order.
        assertTrue(ticked().toString(), until { ticked() == listOf("Next to the tills", "Nobody") })
    }

    @Test
    fun aCourseSearchListsTheCoursesNamedByItsWordsAndSaysWhenNoneIs() {
        val screen = learning()
        // The first action button opens the course search box.
        screen.findViewById<View>(com.ms.engage.R.id.image_action_btn).performClick()
        // The search box whose editor action starts a search.
        val field = screen.findViewById<android.widget.EditText>(com.ms.engage.R.id.editQuery)
        // Null until the search fragment is added under its tag.
        val search = { screen.supportFragmentManager.findFragmentByTag("SearchCourseFragment") as? SearchCourseFragment }
        // Each word is paired with the exact rows expected; "piano" expects none.
        for ((word, found) in listOf("safety" to listOf("Fire Safety", "Food Safety Basics"), "piano" to listOf())) {
            field.setText(word)
            // Sends the keyboard's search action, as pressing search on the keyboard does.
            field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
            // Waiting for refreshing to stop as well keeps an empty list shown during loading from
            // passing for the "piano" answer.
            assertTrue(until { search()?.let { rows(it) == found && !it.binding.mSwipeView.isRefreshing } == true })
        }
        // The last search found nothing, so the empty view must show the no-data text.
        assertEquals(app.getString(com.ms.engage.R.string.str_no_data_found), search()!!.binding.emptyView.text.toString())
        // Closed (back), the search leaves the page as it was before: no "View all" line.
        screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
        // Lets the back press's fragment changes run before the page is checked.
        shadowOf(Looper.getMainLooper()).idle()
        // The my-learning page's "View all" line must stay hidden once the search is closed.
        assertEquals(View.GONE, page<MyLearningFragment>(screen).binding.showAll.visibility)
    }

    @Test
    fun aManagersStaffTabListsTheirStaffsLearningAndOpensTheirCourses() {
        // Signs in with a seeded manager login instead of the default one.
        val screen = learning("alice", "alice-pass")
        // For this login, tab index 1 is the staff page, where the default login has the catalog.
        screen.binding.viewpager.currentItem = 1
        assertTrue(until { screen.supportFragmentManager.fragments.any { it is MyStaffLearningFragment } })
        val staff = page<MyStaffLearningFragment>(screen)
        // The row text an adapter item gives for one staff member, name and counts together.
        val bob = "Bob Baker: Assigned courses 3, Completed 1, Overdue 1"
        assertTrue(rows(staff).toString(), until { bob in rows(staff) })
        staff.binding.learnList.performItemClick(null, rows(staff).indexOf(bob), 0)
        val opened = shadowOf(screen).nextStartedActivity
        // Tapping the row opens that staff member's profile under their id.
        assertEquals("102", opened.getStringExtra("felixId"))
        // It opens on Bob's courses, as his profile's courses answer them.
        val profile = Robolectric.buildActivity(ColleagueProfileView::class.java, opened).setup().get()
        // The profile's learning page must list the staff member's own sections.
        assertTrue(until { profile.learnFragment?.let { "In progress" in rows(it) } == true })
        // Bob manages nobody: his learning has no staff tab.
        Utility.logOutPulse(app)
        // The default login manages nobody, so no staff page may be attached.
        assertFalse(learning().supportFragmentManager.fragments.any { it is MyStaffLearningFragment })
    }
}
