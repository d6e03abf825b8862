package com.ms.chiefhub

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.R
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.masharemodule.StandInServerProcess
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/**
 * The way in from the start on a phone of 360 by 740 dp, each step a finger's tap: sign-in, the home feed, the Chat tab, a chat.
 * Each control tapped or read is laid out with a size, on the screen, and the one a tap at its middle reaches.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class ScreenWalkTest {
    companion object {
        private lateinit var server: StandInServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StandInServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    /** Runs the main looper a while; a service the app started (the push service, which brings the chats) runs as the system runs it. */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val app = ApplicationProvider.getApplicationContext<Application>()
        generateSequence { shadowOf(app).nextStartedService }.forEach { intent ->
            Robolectric.buildService(Class.forName(intent.component!!.className).asSubclass(android.app.Service::class.java), intent).create().get().onStartCommand(intent, 0, 1)
        }
    }

    /** The screen [from] starts next (requests answer on their own threads), opened as Android opens it. */
    private fun next(from: Activity): Activity {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            idle()
            shadowOf(from).nextStartedActivity?.takeIf { it.component != null }?.let { return open(it) }
            Thread.sleep(50)
        }
        throw AssertionError("${from.javaClass.simpleName} opened nothing")
    }

    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

    private fun views(v: View): List<View> = if (v.visibility != View.VISIBLE) listOf() else
        listOf(v) + (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf())

    /** The view of [root] showing [text] (or with that id), once it shows. */
    private fun find(root: () -> View, text: String? = null, id: Int = 0): View {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            views(root()).firstOrNull { (id != 0 && it.id == id) || (text != null && it is TextView && it.text.toString() == text) }?.let { return it }
            idle(); Thread.sleep(50)
        }
        throw AssertionError("no ${text ?: root().resources.getResourceEntryName(id)} on ${views(root()).filterIsInstance<TextView>().map { it.text }}")
    }

    private fun name(view: View) = (view as? TextView)?.let { it.text.ifBlank { it.hint } }?.takeIf { it.isNotBlank() }
        ?: if (view.id > 0) view.resources.getResourceEntryName(view.id) else view.javaClass.simpleName

    /** [view] has a size and lies on its window's screen. */
    private fun shown(view: View): View {
        val name = name(view)
        assertTrue("$name is ${view.width} x ${view.height} px", view.width > 0 && view.height > 0)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val root = view.rootView
        assertTrue("$name at ${at.toList()} is off the ${root.width} x ${root.height} screen",
            at[0] >= 0 && at[1] >= 0 && at[0] + view.width <= root.width && at[1] + view.height <= root.height)
        return view
    }

    /** A finger's tap at the middle of [view], through its window; it must reach the view (or the row or button holding it). */
    private fun touch(view: View) {
        shown(view)
        val root = view.rootView
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        // The view the window handed the touch to, down the chain of touch targets.
        var taker = root
        while (taker is ViewGroup) taker = ReflectionHelpers.getField<Any>(taker, "mFirstTouchTarget")?.let { ReflectionHelpers.getField<View>(it, "child") } ?: break
        if (generateSequence(taker) { it.parent as? View }.none { it === view } && generateSequence(view) { it.parent as? View }.none { it === taker })
            fail("a tap on ${name(view)} reached ${name(taker)}")
        root.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    private fun type(field: View, text: String) {
        touch(field)
        (field as EditText).setText(text)
    }

    private fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    @Test
    fun theWayInFromTheStartIsTappedThroughOnAPhone() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        PulsePreferencesUtility.get(app).edit().putString("server_url", "standin.test:${server.port}").commit()
        val form = next(open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!))
        val onForm = { form.window.decorView }
        // Domain, user name, password.
        val fields = views(onForm()).filterIsInstance<EditText>()
        type(fields[0], "acme")
        type(fields[1], "bob")
        type(fields[2], "bob-pass")
        touch(find(onForm, "Sign in"))
        val home = next(next(form))
        // The question the home feed asks first.
        touch(find(::dialog, "Not now"))
        val onHome = { home.window.decorView }
        shown(find(onHome, "The car park is repainted on Saturday."))
        shown(find(onHome, id = R.id.feedSender))
        shown(find(onHome, "Mark as read"))
        shown(find(onHome, id = R.id.compose_btn))
        touch(find(onHome, "Chat"))
        val chats = next(home)
        touch(find({ chats.window.decorView }, "Alice Archer"))
        val chat = next(chats)
        val onChat = { chat.window.decorView }
        shown(find(onChat, "Yes, I can take it."))
        // A mood check-in that is due shows its form over the chat.
        if (ShadowDialog.getLatestDialog().isShowing) views(dialog()).firstOrNull { it is TextView && it.text.toString() == "Skip" }?.let { touch(it) }
        type(find(onChat, id = R.id.compose_message_edit_text), "On my way")
        touch(find(onChat, id = R.id.send_btn_lyt))
        shown(find(onChat, "On my way"))
    }
}
