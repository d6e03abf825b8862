package com.ms.engage.ui

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.core.MemoryChunkType
import com.ms.engage.Engage
import com.ms.engage.communication.RepoProvider
import com.ms.engage.utils.Utility
import com.ms.masharemodule.CalendarListResult
import com.ms.masharemodule.StandInServerProcess
import com.ms.engage.ui.calendar.AddEditReminderActivity
import com.ms.engage.ui.schedule.AttendanceItemContent
import com.ms.masharemodule.model.AttendanceListItem
import com.ms.masharemodule.ui.utility.formatToUserFormattedDate
import com.ms.masharemodule.ui.utility.getTodayDateFormatted
import kotlinx.datetime.DateTimeUnit
import org.jetbrains.compose.resources.AndroidContextProvider
import kotlinx.datetime.LocalDate
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.plus
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

// The Compose screens through the stand-ins of unserved Compose libraries: landscapist-fresco's
// FrescoImage (a row's picture through Fresco's pipeline) and the chaintech wheel date picker (the
// reminder form's date). Native graphics, so that pictures decode and draw as on a device.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ComposeStandInsTest {
    companion object {
        private lateinit var server: StandInServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StandInServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /** Runs the main looper until [done] holds (work handed to other threads posts back to it), for 10 s at most. */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** The semantics nodes of every Compose root on screen, sheets and dialogs included. */
    private fun nodes(): List<SemanticsNode> {
        val global = WindowManagerGlobal.getInstance()
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        fun tree(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { tree(it) }
        return global.viewRootNames.flatMap { views(global.getRootView(it)) }
            .filterIsInstance<ViewRootForTest>().flatMap { tree(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }

    private fun withText(text: String) = nodes().firstOrNull { it.text() == text }

    /** Taps the node, or the nearest of its parents that takes taps. */
    private fun tap(node: SemanticsNode) {
        var target: SemanticsNode? = node
        while (target != null && target.config.getOrNull(SemanticsActions.OnClick) == null) target = target.parent
        target!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Signs out as the app does, so that the next start finds no session. */
    @After
    fun signOut() = Utility.logOutPulse(app)

    @After
    fun closeJavaPipeline() {
        // The next app start builds its own pipeline (Fresco keeps the one built first).
        if (Fresco.hasBeenInitialized()) Fresco.shutDown()
        ImagePipelineFactory::class.java.getDeclaredField("sImagePipeline").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun anAttendanceRowShowsTheColleaguesPictureThroughFresco() {
        // The app starts Fresco with its defaults (EngageApp), whose memory chunks are native code
        // that only ships for Android devices; this JVM gets Fresco's Java chunks and decoders.
        val java = ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
        java.experiment().setNativeCodeDisabled(true)
        closeJavaPipeline()
        Fresco.initialize(app, java.build(), null, false)

        val picture = File(app.cacheDir, "alice.png")
        val red = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        picture.outputStream().use { red.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        screen.setContent {
            AttendanceItemContent(AttendanceListItem(user_name = "Alice", imageUrl = Uri.fromFile(picture).toString(),
                date = "1796083200", status = "pending"), mutableStateOf("Sick leave"))
        }
        // The picture's 60dp frame starts 12dp in and 8dp down; its middle shows the picture.
        val density = screen.resources.displayMetrics.density
        val row = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        fun middle(): Int {
            if (!row.isLaidOut) return 0
            val shot = Bitmap.createBitmap(row.width, row.height, Bitmap.Config.ARGB_8888)
            row.draw(Canvas(shot))
            return shot.getPixel(((12 + 30) * density).toInt(), ((8 + 30) * density).toInt())
        }
        idleUntil { withText("Alice") != null }
        idleUntil { middle() == Color.RED }
        assertEquals(Color.RED, middle())
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun aReminderSavedFromTheFormIsSetForTheDayPickedOnItsWheel() {
        // The provider the manifest declares and the system starts: the form's texts read through it.
        Robolectric.setupContentProvider(AndroidContextProvider::class.java, "com.ms.engage.resources.AndroidContextProvider")
        server.signInApp(app, "alice", "alice-pass")
        val form = Robolectric.buildActivity(AddEditReminderActivity::class.java,
            Intent(app, AddEditReminderActivity::class.java).putExtra("screenType", "SetReminder")).setup().get()
        val today = LocalDate.parse(getTodayDateFormatted(Engage.timeZone))
        val shown = formatToUserFormattedDate(today.toString(), Engage.orignalDateFormat)
        idleUntil { withText(shown) != null }
        nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Order stock"))
        tap(withText(shown)!!)
        idleUntil { withText("Done") != null }

        // One row down the year wheel (it settles a row up), then Done.
        fun top(text: String) = withText(text)?.boundsInRoot?.top
        val middle = top(today.year.toString())
        val years = nodes().first { wheel -> wheel.config.getOrNull(SemanticsActions.ScrollBy) != null &&
            wheel.children.any { it.text() == today.year.toString() } }
        years.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 180f / 5 * app.resources.displayMetrics.density)
        idleUntil { top((today.year + 1).toString()) == middle }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(withText("Done")!!)
        val picked = today.plus(1, DateTimeUnit.YEAR)
        idleUntil { withText(formatToUserFormattedDate(picked.toString(), Engage.orignalDateFormat)) != null }
        assertNull(withText("Done"))
        assertNull(withText(shown))

        tap(withText("Save")!!)
        idleUntil { form.isFinishing }
        val reminders = runBlocking { RepoProvider.calendarRepo.getCalendarEventList("${System.currentTimeMillis()}",
            "${System.currentTimeMillis()}", today.toString(), "reminders", "", "", "", "", false) } as CalendarListResult.Success
        assertEquals(picked.toString(), reminders.list.single { it.title == "Order stock" }.start!!.take(10))
    }
}
