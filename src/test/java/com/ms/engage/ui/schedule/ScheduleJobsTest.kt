package com.ms.engage.ui.schedule

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import androidx.activity.compose.setContent
import com.ms.engage.ui.LoginView
import com.ms.engage.ui.chat.MAChatListView
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.Utility
import com.ms.masharemodule.StandInServerProcess
import com.ms.masharemodule.StandInServerProcess.Companion.seeded
import com.ms.masharemodule.model.EmployeeDataToShow
import com.ms.masharemodule.ui.calendar.viewmodel.colorModel
import com.ms.masharemodule.ui.schedule.TableMyScheduleScreen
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.time.LocalDate

/** Bob's schedule screen, opened as the menu opens it, with the tabs the stand-in domain's configuration sets (stubs/server/seed.json). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScheduleJobsTest {
    companion object {
        private lateinit var server: StandInServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StandInServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    private val opened = mutableListOf<ActivityController<*>>()

    /**
     * The screens end and the main looper runs their last frames before the next test resets it: Compose's
     * main-thread dispatcher (one for the thread, kept across tests) waited for a frame the reset dropped,
     * so the next test's screens never recomposed (My shifts showed no week after the location sheet).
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

    private fun started(): Intent = until { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component != null } }!!

    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).also { opened += it }.setup().get()

    /** Signs Bob in on the app's form (the domain's configuration comes with it) and opens the schedules as its menu entry does. */
    private fun schedules(): Activity {
        PulsePreferencesUtility.get(app).edit().putString("server_url", "standin.test:${server.port}").commit()
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val form = open(started()) as LoginView
        form.domainField.setText("acme")
        form.userNameField.setText("bob")
        form.passwordField.setText("bob-pass")
        form.signInButton.performClick()
        open(started())
        val home = open(started())
        Utility.callActivity(Utility.getBaseGridModelByName("Schedules"), home)
        return open(started())
    }

    private fun views(v: View): List<View> = listOf(v) + (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf())

    private fun nodes(screen: Activity): List<SemanticsNode> {
        fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
        return views(screen.window.decorView).filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    @Test
    fun theScheduleScreenShowsTheTabsOfTheDomainsConfiguration() {
        val screen = schedules()
        assertEquals(ScheduleActivity::class.java, screen.javaClass)
        assertEquals("rooster", screen.intent.getStringExtra("screenType"))
        val availability = screen.getString(com.ms.engage.R.string.availability)
        val tabs = until { nodes(screen).mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString("") }.takeIf { availability in it } }
        assertTrue(nodes(screen).toString(), tabs != null)
    }

    @Test
    fun theHeadersChatActionIsReachableOnTheScheduleScreen() {
        val screen = schedules()
        // The screen opens on the tab last shown (kept in the preferences); My shifts' header has the chat action.
        tap(screen, "My schedule")
        val chat = until { nodes(screen).firstOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("far_fa_comment") == true } }!!
        chat.config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(MAChatListView::class.java.name, started().component!!.className)
    }

    /** Shows the tab headed [tab] and taps the top bar's add action, which follows the tab shown. */
    private fun addFrom(screen: Activity, tab: String): Intent {
        tap(screen, tab)
        val add = until { nodes(screen).firstOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("add_icon") == true } }!!
        add.config[SemanticsActions.OnClick].action!!.invoke()
        return started()
    }

    @Test
    fun theAvailabilityTabsAddActionOpensTheAddAvailabilityScreen() {
        val screen = schedules()
        assertEquals(AddMyAvailabilityActivity::class.java.name, addFrom(screen, screen.getString(com.ms.engage.R.string.availability)).component!!.className)
    }

    @Test
    fun aWeekWithoutAvailabilitySaysSo() {
        val screen = schedules()
        tap(screen, screen.getString(com.ms.engage.R.string.availability))
        toWeek(screen, seeded("2026-12-14"))
        assertTrue(shown(screen).toString(), until { shown(screen).takeIf { "No availability added" in it } } != null)
    }

    /** The texts the screen shows, once drawn (a Compose list lays its rows out as it draws). */
    private fun shown(screen: Activity): List<String> {
        val root = screen.window.decorView
        root.draw(Canvas(Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)))
        return nodes(screen).mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString("") }
    }

    /** The texts a window's Compose content shows, laid out and drawn at a phone's size as the device would. */
    private fun drawnTexts(root: View): List<String> {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        root.draw(Canvas(Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)))
        return nodesOf(root).mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString("") }
    }

    private fun nodesOf(root: View): List<SemanticsNode> {
        fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
        return views(root).filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /** Taps the node showing [text] (or the nearest one above it that takes a tap). */
    private fun tap(screen: Activity, text: String) {
        var node: SemanticsNode? = until { shown(screen); nodes(screen).firstOrNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString("") == text } }!!
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Moves the tab's week strip, arrow by arrow as a user does, to the week (Sunday to Saturday) that holds [day]. */
    private fun toWeek(screen: Activity, day: LocalDate) {
        val weekHeader = Regex("[A-Z][a-z]{2} \\d{2} - .+")
        val header = day.minusDays(day.dayOfWeek.value % 7L).format(java.time.format.DateTimeFormatter.ofPattern("MMM dd - ", java.util.Locale.ENGLISH))
        var last = ""
        repeat(600) {
            // The header once it shows the week the last arrow moved to.
            val current = until { shown(screen).firstOrNull { weekHeader.matches(it) && it != last } } ?: throw AssertionError("$last $it " + shown(screen))
            if (current.startsWith(header)) return
            last = current
            val arrows = nodes(screen).filter { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Arrow") == true }
            var arrow: SemanticsNode? = if (LocalDate.now() > day) arrows.first() else arrows.last()
            while (arrow != null && arrow.config.getOrNull(SemanticsActions.OnClick) == null) arrow = arrow.parent
            arrow!!.config[SemanticsActions.OnClick].action!!.invoke()
        }
    }

    @Test
    fun myShiftsTabDrawsTheWeeksShiftsWithTheirStore() {
        val screen = schedules()
        tap(screen, "My schedule")
        toWeek(screen, seeded("2026-12-14"))
        // A shift's row draws its times and store (its spacers are Compose's Spacer, which the sandbox loads).
        assertTrue(shown(screen).toString(), until { shown(screen).takeIf { "Acme Downtown" in it } } != null)
    }

    @Test
    fun theCustomScheduleTableDrawsItsDaysShifts() {
        val screen = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).also { opened += it }.setup().get()
        val day = EmployeeDataToShow("Alice Archer", "14-12", "MONDAY", "", "", "", "08:00-16:00", "60", "", "", "", "", "", false, false, false, false, "101")
        screen.setContent { TableMyScheduleScreen(arrayListOf(day), colorModel("")) }
        // Each row draws its day and shift (alice's My Shifts drew none).
        assertTrue(shown(screen).toString(), until { shown(screen).takeIf { texts -> texts.any { "08:00-16:00" in it } } } != null)
    }

    @Test
    fun alicesCustomScheduleListsOnlyTheTabsItHasScreensFor() {
        // The provider the manifest declares and the system starts: the week's day names read through it.
        Robolectric.setupContentProvider(org.jetbrains.compose.resources.AndroidContextProvider::class.java, "com.ms.engage.resources.AndroidContextProvider")
        server.signInApp(app, "alice", "alice-pass")
        var configured = false
        com.ms.engage.utils.RequestUtility.sendConfigurationRequest({ configured = true; it.mResponse }, app, true)
        until { configured.takeIf { it } }
        val screen = open(Intent(app, com.ms.engage.ui.watsonline.CustomScheduleActivity::class.java))
        assertTrue(shown(screen).toString(), until { shown(screen).takeIf { "Actual Hours" in it } } != null)
        // Availability has no screen of the custom source (it showed My Shifts).
        assertTrue(shown(screen).toString(), "Availability" !in shown(screen))
        // Her current week lists her shift, and the store's Monday hers and a colleague's (the week was always empty).
        assertTrue(shown(screen).toString(), until { shown(screen).takeIf { texts -> texts.any { "08:00-16:00" in it } } } != null)
        tap(screen, "Location Shifts")
        assertTrue(shown(screen).toString(), until { shown(screen).takeIf { "Carol Cole" in it } } != null)
        // The week menu loads the week picked, the next one, and names it (the label stayed and nothing was asked).
        // Frames on the clock, as a display sends them: the menu's pop-up asks for a frame in each frame.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        val thisWeek = com.ms.masharemodule.cache.ShareCache.selectedScheduleWeekText
        tap(screen, thisWeek)
        var next = until { popups().flatMap { drawnTexts(it); nodesOf(it) }.firstOrNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString("")?.let { week -> "(Week " in week && week != thisWeek } == true } }
        val nextWeek = next!!.config[SemanticsProperties.Text].joinToString("")
        while (next != null && next.config.getOrNull(SemanticsActions.OnClick) == null) next = next.parent
        next!!.config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(shown(screen).toString(), until { shown(screen).takeIf { nextWeek in it } } != null)
        val monday = LocalDate.parse(nextWeek.substringBefore(" - "), java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")).toString()
        assertTrue(until { (com.ms.masharemodule.cache.ShareCache.customScheduleDataCached?.storeScheduleResponse?.selectedWeek?.get(0) == monday).takeIf { it } } != null)
    }

    /** Compose's pop-ups (a drop-down's weeks) are windows of their own. */
    private fun popups(): List<View> = Class.forName("android.view.WindowManagerGlobal").let { global ->
        (global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null)) as List<*>)
            .filterIsInstance<View>().filter { it.javaClass.name == "androidx.compose.ui.window.PopupLayout" }
    }

    /** Taps [text] in the dialog over the screen (a bottom sheet), laid out at a phone's size. */
    private fun tapInDialog(text: String) {
        val root = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView }
        var node = until { root()?.let { drawnTexts(it); nodesOf(it) }?.firstOrNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString("") == text } }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test
    fun aNewWeeksAvailabilityCanCopyTheWeekBefore() {
        val screen = schedules()
        val form = open(addFrom(screen, screen.getString(com.ms.engage.R.string.availability)))
        // The period card opens the weeks, each named by its week of the year; the next one follows Bob's given week.
        val week = { monday: java.time.LocalDate -> "Week " + monday.get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR) }
        tap(form, week(StandInServerProcess.TODAY))
        tapInDialog(week(StandInServerProcess.TODAY.plusWeeks(1)))
        tap(form, "Use last week's availability")
        tap(form, "Next")
        // Each day of the week before, read from the server (get_last_week_availability), fills the same day.
        assertTrue(shown(form).toString(), until { shown(form).takeIf { "Available" in it && "Unavailable" in it } } != null)
    }

    @Test
    fun theLocationTabListsTheStoresShiftsOfTheWeekAndAShiftOpensItsDetails() {
        val screen = schedules()
        tap(screen, "Location shifts")
        toWeek(screen, seeded("2026-12-14"))
        assertTrue(shown(screen).toString(), until { shown(screen).takeIf { "Alice Archer" in it && "Bob Baker" in it && "Mon" in it } } != null)
        // The list's total is the week's hours, as its header says.
        assertTrue(shown(screen).toString(), shown(screen).filter { it.endsWith(" hrs") }.all { it == "22 hrs" })
        tap(screen, "Alice Archer")
        // The shift's details open in a sheet over the list, from the shift's own reply.
        val sheet = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { drawnTexts(it) } ?: listOf() }
        assertTrue(sheet().toString(), until { sheet().takeIf { "Shift of Alice Archer" in it && "08:00" in it && "16:00" in it } } != null)
    }
}
