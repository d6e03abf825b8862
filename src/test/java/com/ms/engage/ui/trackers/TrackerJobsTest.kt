/*
 * Exercises the app's tracker, mood check-in, quiz and survey screens under Robolectric against a
 * local server process, and checks both what the screens show and what the server then reports.
 * Each test signs in, builds activities with Robolectric, finds views by walking the window's view
 * tree, and taps or types as a user would. A tap that starts a screen is read back from the
 * shadow's next started intent, which the test then builds itself. Requests finish on their own
 * threads, so `until` alternates idling the main looper with real sleeps until a condition holds.
 * Server state is checked with direct HTTP GETs that carry the app's session cookie, and text
 * drawn by composables is read from the semantics trees of every window.
 */
package com.ms.engage.ui.trackers

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.Cache.Cache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.MoodFeedBackDialogFragmentDialog
import com.ms.engage.ui.MoodFormActivity
import com.ms.engage.ui.QuizActivity
import com.ms.engage.ui.feed.BaseFeedListActivity
import com.ms.engage.ui.uac.UnifiedActionCenterActivity
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.masharemodule.StandInServerProcess
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration

/** Bob's trackers (stubs/server/seed.json "trackers", "tracker_forms", "mood_automations") from the trackers list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class TrackerJobsTest {
    /**
     * One server process serves every test in the class, so posts made by one test stay visible to
     * later ones; that is why the mandatory-question test counts submissions before and after
     * instead of expecting zero.
     */
    companion object {
        /**
         * Set by startServer before any test runs; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var server: StandInServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StandInServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    /**
     * Looked up on every access rather than cached, so each test gets the application Robolectric
     * set up for it.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * Runs after every test so no session carries into the next one; each test that needs a
     * session signs in again.
     */
    @After
    fun signOut() = Utility.logOutPulse(app)

    /** Runs the main looper (requests run on their own threads) until [done] or 20 seconds. */
    private fun until(done: () -> Boolean): Boolean {
        // Wall-clock budget of 20 000 ms, counted in real time rather than in Robolectric's looper
        // clock.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            // Advances the paused main looper's clock by 200 ms and runs the tasks that fall due,
            // including callbacks that request threads posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (done()) return true
            // A real sleep gives the request threads wall-clock time to finish. Each round
            // therefore costs at least 50 ms of real time on top of the idle.
            Thread.sleep(50)
        }
        // Returns false instead of throwing, so callers that ignore the result fail later at their
        // own assertions.
        return false
    }

    /**
     * Depth-first, parent before children, starting with v itself; a group with two leaf children
     * yields three views. Visibility is not checked, so hidden views are included.
     */
    private fun views(v: View): List<View> = listOf(v) + (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf())

    /**
     * Buttons, check boxes and EditTexts are TextView subclasses, so their labels and typed text
     * are included too.
     */
    private fun texts(activity: Activity) = views(activity.window.decorView).filterIsInstance<TextView>().map { it.text.toString() }

    /** Opens [name] from the trackers list as a tap on its row does, and the form screen it starts. */
    private fun openTracker(name: String): TrackerFormActivity {
        server.signInApp(app, "bob", "bob-pass")
        val list = Robolectric.buildActivity(TrackersListView::class.java).setup().get()
        // The list loads asynchronously, so the test waits until a TextView shows exactly [name].
        assertTrue(until { name in texts(list) })
        // first() picks the first exact match in tree order; the wait above has already ensured
        // that at least one exists.
        views(list.window.decorView).filterIsInstance<TextView>().first { it.text.toString() == name }.performClick()
        // Robolectric records started activities rather than launching them; nextStartedActivity
        // removes the intent from the queue and returns it.
        val started = shadowOf(list).nextStartedActivity
        assertEquals(TrackerFormActivity::class.java.name, started.component!!.className)
        // Built from the recorded intent so the form receives the extras the list put in it.
        val form = Robolectric.buildActivity(TrackerFormActivity::class.java, started).setup().get()
        // The form is loaded once its model is set and the submit button is visible. A timeout
        // here is not asserted, so any failure shows up in the caller's first check.
        until { form.trackerFormModel != null && form.binding.submitButton.visibility == View.VISIBLE }
        return form
    }

    /** The feed as the server lists it to the signed-in session. */
    private fun feedOnServer(): String = onServer("feeds.json?all_comments=N")

    /** A GET of [path] under the API as the server answers it to the signed-in session. */
    private fun onServer(path: String): String = HttpClient.newHttpClient().send(
        HttpRequest.newBuilder(URI("https://acme.standin.test:${server.port}/api/$path"))
            .header("Cookie", "_felix_session_id=${Engage.sessionId}").build(),
        HttpResponse.BodyHandlers.ofString()
    ).body()

    @Test
    fun aTrackerFilledInFromTheListIsSentAndItsSuccessMessageShown() {
        val form = openTracker("Store audit")
        // The message argument lists every text on screen, so a failure shows what the form
        // rendered instead of the question.
        assertTrue(texts(form).toString(), "Are the shelves stocked?" in texts(form).joinToString())
        val shown = views(form.binding.formLinearLayout)
        // The question's choices are drawn as CompoundButtons inside formLinearLayout; the
        // assertion message lists that layout's texts if "Yes" is missing.
        assertTrue(shown.filterIsInstance<TextView>().map { it.text }.toString(), shown.filterIsInstance<CompoundButton>().any { it.text == "Yes" })
        shown.filterIsInstance<CompoundButton>().first { it.text == "Yes" }.performClick()
        // plainEdtOption is the free-text answer field. The first one in tree order is filled in.
        views(form.binding.formLinearLayout).filterIsInstance<EditText>().first { it.id == R.id.plainEdtOption }.setText("Back shelf low on rice")
        form.binding.submitButton.performClick()
        // The success message is searched for in the latest dialog's own window, because dialogs
        // are not part of the activity's decor view.
        assertTrue(until { ShadowDialog.getLatestDialog()?.isShowing == true && "Thank you, the audit is recorded." in
            views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().map { it.text.toString() } })
        // Confirms on the server side that the entry produced a feed post naming the submitter and
        // the tracker.
        assertTrue(feedOnServer(), "Bob Baker submitted Store audit" in feedOnServer())
    }

    @Test
    fun aTextAnswerWithADoubleQuoteIsSentAndItsSuccessMessageShown() {
        // Same flow as the test above, but the text answer contains double quotes, which must
        // still reach the server and bring up the success dialog.
        val form = openTracker("Store audit")
        views(form.binding.formLinearLayout).filterIsInstance<CompoundButton>().first { it.text == "Yes" }.performClick()
        views(form.binding.formLinearLayout).filterIsInstance<EditText>().first { it.id == R.id.plainEdtOption }.setText("Price tags say \"sale\" on rice")
        form.binding.submitButton.performClick()
        assertTrue(until { ShadowDialog.getLatestDialog()?.isShowing == true && "Thank you, the audit is recorded." in
            views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().map { it.text.toString() } })
    }

    @Test
    fun aMandatoryQuestionLeftEmptyKeepsTheEntryFromBeingSent() {
        val form = openTracker("Store audit")
        // Baseline count of earlier submissions; the server is shared, so earlier tests may
        // already have posted some.
        val sent = Regex("submitted Store audit").findAll(feedOnServer()).count()
        // Submits with nothing answered.
        form.binding.submitButton.performClick()
        // Nothing is expected to happen here, so there is no condition to wait on. The test idles
        // 2 s of looper time, sleeps 1 s so any request thread could finish, then drains the
        // looper once more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        // Validation failure keeps the form open; a successful send finishes it, as the other
        // tests wait for.
        assertFalse(form.isFinishing)
        // The server holds exactly as many submissions as before the tap.
        assertEquals(sent, Regex("submitted Store audit").findAll(feedOnServer()).count())
        // The question's error goes once it is answered.
        val error = { views(form.binding.formLinearLayout).first { it.id == R.id.errorText && it.isShown } }
        // The message is shown under the unanswered mandatory question.
        assertEquals("This field is mandatory", (error() as TextView).text.toString())
        views(form.binding.formLinearLayout).filterIsInstance<CompoundButton>().first { it.text == "Yes" }.performClick()
        // isShown means the view and all its ancestors are visible, so a hidden error view counts
        // as gone.
        assertTrue(views(form.binding.formLinearLayout).none { it.id == R.id.errorText && it.isShown })
    }

    @Test
    fun aSentEntryOpensFromItsTrackerPostWithItsAnswers() {
        // Only the text question is answered here, and the form finishes on success without
        // waiting for a dialog.
        val form = openTracker("Cleaning log")
        views(form.binding.formLinearLayout).filterIsInstance<EditText>().first { it.id == R.id.plainEdtOption }.setText("Front entrance")
        form.binding.submitButton.performClick()
        assertTrue(until { form.isFinishing })
        // The tracker post the entry made links to it, as the feed opens a tracker post.
        val link = Regex("\"additional_info_url\":\"([^\"]+)\"").find(feedOnServer())!!.groupValues[1]
        // The form is passed as the context, so the started intent is recorded on the form's
        // shadow.
        UiUtility.openTrackerView(link, form)
        val started = shadowOf(form).nextStartedActivity
        assertEquals(TrackerEntryScreen::class.java.name, started.component!!.className)
        val entry = Robolectric.buildActivity(TrackerEntryScreen::class.java, started).setup().get()
        // The answer shows in a text view of its own (DefaultTrackerEntryUi), the name in the list.
        assertTrue(texts(entry).toString(), until { "Front entrance" in texts(entry) })
        // The question's name is drawn by a composable rather than a TextView, so it is read from
        // the semantics trees through shown(). This is checked once, after the wait above.
        assertTrue(shown().toString(), "Area cleaned" in shown())
    }

    @Test
    fun aSentEntryIsEditedFromItsScreenByItsAuthor() {
        val form = openTracker("Cleaning log")
        views(form.binding.formLinearLayout).filterIsInstance<EditText>().first { it.id == R.id.plainEdtOption }.setText("Front entrance")
        form.binding.submitButton.performClick()
        assertTrue(until { form.isFinishing })
        // Same link lookup as in the previous test: the first tracker-post link in the feed.
        UiUtility.openTrackerView(Regex("\"additional_info_url\":\"([^\"]+)\"").find(feedOnServer())!!.groupValues[1], form)
        val entry = Robolectric.buildActivity(TrackerEntryScreen::class.java, shadowOf(form).nextStartedActivity).setup().get()
        // The entry's reply lets its author edit it: the header's pen shows and opens it in the form.
        val pen = { entry.headerBar.getActionBtnTextByTag(R.string.far_fa_pen_to_square) }
        assertTrue(until { pen()?.visibility == View.VISIBLE })
        pen()!!.performClick()
        // The intent is kept so it can be passed back to the entry in receiveResult below.
        val asked = shadowOf(entry).nextStartedActivity
        val edit = Robolectric.buildActivity(TrackerFormActivity::class.java, asked).setup().get()
        // The same readiness wait as in openTracker, now for the edit form. Its result is not
        // asserted.
        until { edit.trackerFormModel != null && edit.binding.submitButton.visibility == View.VISIBLE }
        views(edit.binding.formLinearLayout).filterIsInstance<EditText>().first { it.id == R.id.plainEdtOption }.setText("Loading bay")
        edit.binding.submitButton.performClick()
        assertTrue(until { edit.isFinishing })
        // The form's result reloads the entry, which shows the answer the server now holds.
        shadowOf(entry).receiveResult(asked, shadowOf(edit).resultCode, null)
        assertTrue(until { "Loading bay" in texts(entry) })
    }

    @Test
    fun theBellCheckBringsTheMoodCheckInWhoseAnswerIsSent() {
        server.signInApp(app, "bob", "bob-pass")
        // FromLogin set to true makes the feed screen start as it does right after sign-in.
        val home = Robolectric.buildActivity(BaseFeedListActivity::class.java, Intent().putExtra("FromLogin", true)).setup().get()
        // The configuration the app reads at start (no terms to accept), then the bell check of a refresh.
        RequestUtility.sendConfigurationRequest(home, home, false)
        // This preference is set only once the configuration reply has been handled, so waiting on
        // it orders the bell check after it.
        assertTrue(until { PulsePreferencesUtility.get(app).getBoolean("terms_of_service_accept", false) })
        RequestUtility.sendNotificationsFlagsRequest(home, home)
        var started: Intent? = null
        // Each poll takes one started intent off the queue; intents for other screens are dropped,
        // and the loop stops at the first one for MoodFormActivity, which is captured in
        // `started`.
        assertTrue(until { shadowOf(home).nextStartedActivity?.also { started = it }?.component?.className == MoodFormActivity::class.java.name })
        val mood = Robolectric.buildActivity(MoodFormActivity::class.java, started).setup().get()
        // Either the check-in text or any fragment appearing ends the wait, after which exactly
        // one MoodFeedBackDialogFragmentDialog is required by single().
        assertTrue(until { "Your mood" in texts(mood) || mood.supportFragmentManager.fragments.isNotEmpty() })
        val dialog = mood.supportFragmentManager.fragments.filterIsInstance<MoodFeedBackDialogFragmentDialog>().single()
        // The dialog's view is created later than the fragment itself; the result of this wait is
        // not asserted.
        until { dialog.view != null }
        val shown = views(dialog.requireView())
        assertTrue(shown.filterIsInstance<TextView>().map { it.text }.toString(), shown.filterIsInstance<CompoundButton>().any { it.text == "Tired" })
        shown.filterIsInstance<CompoundButton>().first { it.text == "Tired" }.performClick()
        // Calls the dialog's submit directly rather than tapping a button in its view.
        dialog.submit()
        // Answered, the check-in is no longer due: the next bell check does not name it.
        assertTrue(until { "mood_feedback_id" !in onServer("v2/users/notifications/check_bell_notification.json") })
    }

    @Test
    fun aQuizPostedInTheFeedOpensFromItsStartButtonWithItsQuestions() {
        server.signInApp(app, "bob", "bob-pass")
        val home = Robolectric.buildActivity(BaseFeedListActivity::class.java, Intent().putExtra("FromLogin", true)).setup().get()
        // The quiz's row, the feed scrolled down to it as a user does.
        val row = { views(home.window.decorView).firstOrNull { it.id == R.id.smContentView && "Take the safety quiz before Friday." in texts(it) } }
        // When the row is not yet built, each poll scrolls the first RecyclerView that can still
        // scroll down by 600 px and returns false, so the search moves further down the list on
        // every round until the row binds or time runs out.
        assertTrue(until { row() != null || false.also { views(home.window.decorView).filterIsInstance<RecyclerView>().firstOrNull { it.canScrollVertically(1) }?.scrollBy(0, 600) } })
        // The start button is looked up inside the matched row, so another post's button cannot be
        // picked by mistake.
        views(row()!!).first { it.id == R.id.quizActionButton }.performClick()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(QuizActivity::class.java.name, started.component!!.className)
        val quiz = Robolectric.buildActivity(QuizActivity::class.java, started).setup().get()
        assertTrue(until { texts(quiz).any { "Where is the fire exit of the stock room?" in it } })
    }

    /**
     * Overload for any subtree, used to match text inside a single feed row rather than the whole
     * window.
     */
    private fun texts(v: View) = views(v).filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * The quiz as the action center's quizzes list opens it (QuizzesComposeUI.openQuizActivity: the
     * row's id, from the server's list of the quizzes not taken).
     */
    private fun openQuizFromTheActionCenter(quiz: String): QuizActivity {
        server.signInApp(app, "bob", "bob-pass")
        // Matches a JSON object with no nested braces whose title equals [quiz] exactly; `!!`
        // fails the test if the quiz is not listed.
        val row = Regex("\\{[^{}]*\"title\":\"$quiz\"[^{}]*}").find(onServer("v2/uac/modules_details.json?module_name=quizzes&page=1&per_page=20"))!!.value
        // The first quoted id made of word characters inside that object.
        val id = Regex("\"id\":\"(\\w+)\"").find(row)!!.groupValues[1]
        // Opened without a feed post: the id and the flags travel only as intent extras.
        val screen = Robolectric.buildActivity(QuizActivity::class.java, Intent().putExtra("quizID", id).putExtra("showResults", false)
            .putExtra("FROM_LINK", true).putExtra("fromUACScreen", true)).setup().get()
        assertTrue(until { texts(screen).any { "Where is the fire exit of the stock room?" in it } })
        return screen
    }

    /** Ticks [answer], scrolling the questions (one a screen) to the one that offers it. */
    private fun choose(screen: Activity, answer: String) {
        // The first RecyclerView in the window holds the questions.
        val questions = views(screen.window.decorView).filterIsInstance<RecyclerView>().first()
        // Only bound items have views, and one question fills a screen, so each position is
        // scrolled to and then searched.
        for (position in 0 until questions.adapter!!.itemCount) {
            questions.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // The first answer button reached with exactly this text wins, so a text repeated
            // across questions is picked in its earliest question.
            views(screen.window.decorView).filterIsInstance<CompoundButton>().firstOrNull { it.text == answer }?.let {
                it.performClick()
                shadowOf(Looper.getMainLooper()).idle()
                return
            }
        }
        // No question offered the answer; the message lists every text on screen for diagnosis.
        throw AssertionError("No answer $answer among " + texts(screen))
    }

    @Test
    fun aQuizFromTheActionCenterIsSentOnceEveryQuestionIsAnsweredAndLeavesItsList() {
        val quiz = openQuizFromTheActionCenter("Safety quiz")
        choose(quiz, "Behind the loading bay")
        // The second question is mandatory too: the quiz can't be sent yet.
        assertFalse(quiz.submitButton.isEnabled)
        choose(quiz, "The store manager")
        assertTrue(quiz.submitButton.isEnabled)
        quiz.submitButton.performClick()
        assertTrue(until { quiz.isFinishing })
        // Once taken, the quiz drops out of the action center's quizzes list on the server.
        assertTrue(until { "Safety quiz" !in onServer("v2/uac/modules_details.json?module_name=quizzes&page=1&per_page=20") })
        // Its post tells when bob took it.
        val home = Robolectric.buildActivity(BaseFeedListActivity::class.java, Intent().putExtra("FromLogin", true)).setup().get()
        val row = { views(home.window.decorView).firstOrNull { it.id == R.id.smContentView && "Take the safety quiz before Friday." in texts(it) } }
        assertTrue(until { row() != null || false.also { views(home.window.decorView).filterIsInstance<RecyclerView>().firstOrNull { it.canScrollVertically(1) }?.scrollBy(0, 600) } })
        // The expected prefix is the two string resources joined by a single space.
        val taken = app.getString(R.string.str_your_status) + " " + app.getString(R.string.str_you_took)
        // Only the start of the text is compared, since the time the quiz was taken follows the
        // prefix.
        assertTrue(texts(row()!!).toString(), until { texts(row()!!).any { it.startsWith(taken) } })
    }

    @Test
    fun aSurveyAnsweredOffersItsResultOnItsPost() {
        server.signInApp(app, "bob", "bob-pass")
        // Opened directly by its survey id, with no feed post involved.
        val survey = Robolectric.buildActivity(com.ms.engage.ui.SurveyActivity::class.java, Intent().putExtra("surveyID", "701")).setup().get()
        assertTrue(until { texts(survey).any { "Should the store open at 8 on Saturdays?" in it } })
        choose(survey, "Yes")
        survey.submitButton.performClick()
        assertTrue(until { survey.isFinishing })
        val home = Robolectric.buildActivity(BaseFeedListActivity::class.java, Intent().putExtra("FromLogin", true)).setup().get()
        val row = { views(home.window.decorView).firstOrNull { it.id == R.id.smContentView && "Tell us which opening hours suit you." in texts(it) } }
        assertTrue(until { row() != null || false.also { views(home.window.decorView).filterIsInstance<RecyclerView>().firstOrNull { it.canScrollVertically(1) }?.scrollBy(0, 600) } })
        // Taken, it offers its result instead of Start Survey.
        assertTrue(texts(row()!!).toString(), until { app.getString(R.string.view_my_result) in texts(row()!!) })
        // The result shows bob's own answer, read-only, with no submit.
        row()!!.findViewById<View>(R.id.lytBtnConfirm).performClick()
        val result = Robolectric.buildActivity(com.ms.engage.ui.SurveyActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val yes = { views(result.window.decorView).filterIsInstance<CompoundButton>().firstOrNull { it.text == "Yes" } }
        // Both checks must hold: the earlier answer is ticked and disabled, so it cannot be
        // changed.
        assertTrue(until { yes()?.isChecked == true && !yes()!!.isEnabled })
        assertEquals(View.GONE, result.submitButton.visibility)
    }

    @Test
    fun aFormulaSubtractsPastZeroAndCountsMonthsAcrossYears() {
        // Operands as a tracker's form hands them on: "value::::isConstant".
        val formula = { type: String, param: String?, values: List<Any> -> TrackerFormUtility.evaluateFormula(type, param, ArrayList(values.map { "$it::::true" }), ArrayList(), false) }
        // Operands are subtracted left to right: 5 − 5 − 2 = −2, returned as the string "-2.0".
        assertEquals("-2.0", formula("SUBTRACT", null, listOf(5, 5, 2)))
        // Epoch millis for noon on the given date in the default time zone.
        val at = { y: Int, m: Int, d: Int -> java.time.LocalDate.of(y, m, d).atTime(12, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli() }
        // From 20 Jan 2024 to 10 Mar 2025 is 13 whole months, because 10 March falls before the
        // 20th. The later date is listed first.
        assertEquals("13.0", formula("DATETIME_DIFF", "months", listOf(at(2025, 3, 10), at(2024, 1, 20))))
    }

    /**
     * Reflection reads WindowManagerGlobal's private list of root views, which covers dialog and
     * popup windows, not just the activity's decor view.
     */
    private fun roots(): List<View> = WindowManagerGlobal.getInstance().let { global ->
        WindowManagerGlobal::class.java.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
    }.map { it as View }

    /**
     * The search stops at a Compose host; every other ViewGroup is searched through its children.
     */
    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Parent before children, over the whole semantics subtree.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /** The texts the composables of every window show. */
    private fun shown(): List<String> = roots().flatMap { composeRoots(it) }
        .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
        .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Taps the composable showing [text], in any window. */
    private fun click(text: String) {
        // The first node whose Text matches exactly; first() throws if no window shows it.
        val node = roots().flatMap { composeRoots(it) }.flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .first { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        var clickable: SemanticsNode? = node
        // The text node itself rarely carries the click action, so the search climbs to the
        // nearest ancestor that does; `!!` throws if none has one.
        while (clickable != null && SemanticsActions.OnClick !in clickable.config) clickable = clickable.parent
        clickable!!.config[SemanticsActions.OnClick].action!!.invoke()
        // At most 500 tasks: while a progress dialog spins, the looper never goes idle.
        val looper = shadowOf(Looper.getMainLooper())
        // Once the looper is idle, the remaining iterations do nothing.
        repeat(500) { if (!looper.isIdle) looper.runOneTask() }
    }
}
