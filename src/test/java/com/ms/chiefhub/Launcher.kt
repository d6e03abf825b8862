package com.ms.chiefhub

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.URLClassLoader

/**
 * The start: `mvn -q test-compile exec:java` (README). Runs the app under Robolectric in a child JVM
 * (which resolves the stand-in server's host through stubs/server/hosts and trusts its certificate),
 * launches the manifest's LAUNCHER activity and reads commands from standard input:
 * `tap <text or id>`, `type <id or hint> <text>` (a rating bar: `type <its id> <stars>`), `enter` (the keyboard's action key, search or send, in the field typed in), `back`, `pull` (the list on screen
 * pulled down), `drag <row> onto <row>` (a row held, then moved to another's place), `pick <file>` (the device's document picker the screen opened answers with that file), `restart` (the app
 * opened anew), `home` (the user leaves the app for the device's home screen), `push KEY=value; ...` (the device's push service hands the app a
 * cloud push with that data), `notification` (the newest notification the app raised is tapped), `show`, `shot <file.png>`, `quit`.
 * The screen is printed after each. `--server host:port` sets the app's server_url setting.
 */
object Launcher {
    @JvmStatic
    fun main(args: Array<String>) {
        if (System.getProperty("launcher.child") == null) {
            val loader = Thread.currentThread().contextClassLoader as URLClassLoader
            val cp = loader.urLs.joinToString(File.pathSeparator) { File(it.toURI()).path }
            val server = args.indexOf("--server").let { if (it >= 0) args[it + 1] else "standin.test:8443" }
            val java = File(System.getProperty("java.home"), "bin/java").path
            val child = ProcessBuilder(java, "-Dlauncher.child=true", "-Dlauncher.server=$server", "-Xmx4g",
                "-Drobolectric.usePreinstrumentedJars=false",
                "-Djdk.net.hosts.file=" + File("stubs/server/hosts").absolutePath,
                "-Djavax.net.ssl.trustStore=" + File("target/standin-server/truststore.p12").absolutePath,
                "-cp", cp, Launcher::class.java.name).inheritIO().start()
            System.exit(child.waitFor())
        }
        // TLS's tables are made once per JVM: made here, with the JDK's own providers, not under Robolectric's
        // Conscrypt, which can't hold the binary curves they list (the sign-in's first connection threw).
        javax.net.ssl.SSLContext.getDefault().createSSLEngine()
        val result = JUnitCore.runClasses(LauncherSession::class.java)
        result.failures.forEach { println(it.trace) }
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A tall screen, so that a long list's rows are laid out and shown (the start has no scroll command).
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1400dp")
class LauncherSession {
    private val stack = ArrayList<Activity>()
    private lateinit var launch: Intent

    @Test
    fun run() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The manifest's content providers start with the app, as Android starts them (Compose resources read their context from one).
        val flags = android.content.pm.PackageManager.GET_PROVIDERS or android.content.pm.PackageManager.GET_META_DATA
        app.packageManager.getPackageInfo(app.packageName, flags).providers?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(android.content.ContentProvider::class.java)).create(it)
        }
        // Android lets CookieSyncManager.getInstance() be called once a WebView is made (the notes and course screens make one
        // before they sync their cookies); Robolectric's WebView does not, so it is made ready here.
        android.webkit.CookieSyncManager.createInstance(app)
        // A device with its storage mounted (a file opened from the files screen is downloaded there first).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        // A user who allowed the app its storage when asked (a certificate's preview downloads its PDF only then); this host shows no permission dialog.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO)
        app.getSharedPreferences("pulse_preferences", 0).edit()
            .putString("server_url", System.getProperty("launcher.server")).commit()
        val main = app.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), 0).first()
        launch = Intent(Intent.ACTION_MAIN).setClassName(app, main.activityInfo.name)
        // Frames come as the clock reaches each vsync, as a display sends them: Robolectric's default moves the clock and sends the next
        // frame at once, so an endless animation (the shimmer of an approval screen that finished after its publish) never let the looper go idle.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        start(launch)
        settle()
        show()
        val input = System.`in`.bufferedReader()
        while (true) {
            print("> "); System.out.flush()
            val line = input.readLine()?.trimStart() ?: break
            // What is typed keeps its trailing space (a space makes an address in a "To" field a chip).
            val (cmd, arg) = line.split(" ", limit = 2).let { it[0].trim() to it.getOrElse(1) { "" }.let { a -> if (it[0] == "type") a else a.trim() } }
            try {
                when (cmd) {
                    "tap" -> tap(arg)
                    "hold" -> hold(arg)
                    "type" -> type(arg)
                    "enter" -> enter()
                    // The back key as Android hands it to the front window (a dialog, sheet, pop-up or row menu over the screen, else the screen):
                    // onKeyDown, then onBackPressed as it is let go unless the window took it.
                    "back" -> roots().firstOrNull()?.rootView?.let { val down = android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK)
                        it.dispatchKeyEvent(down); it.dispatchKeyEvent(android.view.KeyEvent.changeAction(down, android.view.KeyEvent.ACTION_UP)) }
                    "pull" -> pull()
                    "drag" -> drag(arg)
                    "pick" -> pick(arg)
                    "restart" -> restart()
                    "home" -> top()?.let { controllers[it]?.pause()?.stop() }
                    "push" -> push(arg)
                    "notification" -> start(shadowOf(shadowOf(notifications()).allNotifications.last().contentIntent).savedIntent)
                    "show", "" -> {}
                    "shot" -> shot(arg)
                    "quit" -> return
                    else -> println("commands: tap <text|id>, hold <text>, type <id|hint> <text> (or <rating id> <stars>), enter, back, pull, drag <row> onto <row>, pick <file>, restart, home, push KEY=value; ..., notification, show, shot <file.png>, quit")
                }
            } catch (e: Exception) {
                println("! $e")
            }
            settle()
            show()
        }
    }

    private val controllers = HashMap<Activity, org.robolectric.android.controller.ActivityController<out Activity>>()

    private fun start(intent: Intent) {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // The screen it covers pauses, then stops once the new one shows, as Android's do (a see-through one leaves it paused).
        val covered = top()?.takeIf { state(it) == "RESUMED" }
        moved(covered) { it.pause() }
        val controller = Robolectric.buildActivity(type, intent).setup()
        // A screen started over another is not its task's root, as on Android (back on it finishes it through finish()).
        if (stack.isNotEmpty()) shadowOf(controller.get()).setIsTaskRoot(false)
        controllers[controller.get()] = controller
        stack.add(controller.get())
        val translucent = controller.get().obtainStyledAttributes(intArrayOf(android.R.attr.windowIsTranslucent)).run { getBoolean(0, false).also { recycle() } }
        if (!translucent) moved(covered) { it.stop() }
    }

    /** The step done to [screen], then to its tab's screen, which Android's LocalActivityManager moves with it (pause, stop, resume). */
    private fun moved(screen: Activity?, step: (org.robolectric.android.controller.ActivityController<out Activity>) -> Unit) =
        listOfNotNull(screen, tabChildren[screen]).forEach { controllers[it]?.let(step) }

    /** Where a screen is in its life, as its controller moved it: RESUMED, PAUSED, STOPPED… */
    private fun state(screen: Activity) = controllers[screen]?.let { org.robolectric.util.ReflectionHelpers.getField<Any>(it, "currentState").toString() }

    private fun top(): Activity? = stack.lastOrNull()

    /** Runs the main looper while the app works (requests answer on other threads), starts what it starts. */
    private fun settle() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        var quiet = 0
        while (quiet < 10) {
            // The clock moves too, so delayed work (the splash's wait) runs.
            // Robolectric's recreate (a screen's Activity.recreate: a category picked for posts) gives the new screen focus before its
            // first frame, which this host's display sends only as the clock moves, so it finds no window yet; the frame comes next turn.
            try { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)) }
            catch (e: NullPointerException) { if (e.stackTrace.none { it.methodName == "recreate" }) throw e }
            // What slides as the screen draws (a team's drawer opening) moves on, as drawing moves it; this host doesn't draw.
            roots().flatMap { views(it) }.forEach { it.computeScroll() }
            // A page answers the script the app hands it (a note's back asks it whether a pop-up is open); this host runs no page
            // script, so each answer is a device's for a page without that script: null.
            stack.flatMap { views(it.window.decorView) }.filterIsInstance<android.webkit.WebView>().forEach { web ->
                shadowOf(web).lastEvaluatedJavascriptCallback?.takeIf { answered.add(it) }?.onReceiveValue("null") }
            if (startTab()) quiet = 0
            val next = stack.firstNotNullOfOrNull { shadowOf(it).nextStartedActivity } ?: shadowOf(app).nextStartedActivity
            // A screen started for a result (a picker) hands it back to the screen under it as it closes.
            for (i in stack.indices.reversed()) if (i > 0 && (stack[i].isFinishing || stack[i].isDestroyed)) runCatching {
                shadowOf(stack[i - 1]).receiveResult(stack[i].intent, shadowOf(stack[i]).resultCode, shadowOf(stack[i]).resultIntent) }
            // A tab's screen that finishes (back pressed in it) finishes its screen, as Android's Activity.finish does for a child.
            tabChildren.entries.removeIf { (parent, child) -> child.isFinishing.also { if (it) parent.finishFromChild(child) } }
            // A screen that recreates itself (Activity.recreate: a filter picked) goes on as its controller's new one.
            for (i in stack.indices) controllers[stack[i]]?.get()?.takeIf { it !== stack[i] }?.let { controllers[it] = controllers.remove(stack[i])!!; stack[i] = it }
            val shown = top()
            stack.removeAll { it.isFinishing || it.isDestroyed }
            // The screen a closed one uncovers starts again if it was stopped and is resumed, as Android does (a task's details load
            // the task edited over them again; a list registers again for the changes its screen hears of, BaseActivity.onStart).
            if (top() !== shown) moved(top()) { if (state(it.get()) == "STOPPED") it.restart(); it.resume() }
            val service = shadowOf(app).nextStartedService
            if (service?.component != null) startService(service)
            else if (next != null && next.component != null) start(next) else if (requestsOut()) quiet = 0 else { quiet++; Thread.sleep(50) }
        }
    }

    private val answered = HashSet<android.webkit.ValueCallback<String>>()

    private val tabScreens = HashMap<android.widget.TabHost, Any>()
    private val tabChildren = HashMap<Activity, Activity>()

    /**
     * A screen's tab (a team's landing module) shows its own screen inside the tab, as Android's TabHost starts it through
     * the screen's LocalActivityManager; Robolectric's TabHost only records the tab. True when a tab's screen was started.
     */
    private fun startTab(): Boolean {
        val host = top()?.let { views(it.window.decorView).filterIsInstance<android.widget.TabHost>().firstOrNull() } ?: return false
        // A tab host with no tab yet has no current tab (Robolectric's throws).
        val spec = runCatching { shadowOf(host).currentTabSpec }.getOrNull() ?: return false
        if (tabScreens[host] === spec) return false
        tabScreens[host] = spec
        val intent = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowTabHost.ShadowTabSpec>(spec).contentAsIntent ?: return false
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
        // The tab's screen is its screen's child (getParent), whose header it shares.
        org.robolectric.util.ReflectionHelpers.setField(controller.get(), "mParent", top())
        return runCatching {
            controller.create().start().postCreate(null).resume()
            tabChildren[top()!!] = controller.get()
            controllers[controller.get()] = controller
            // The screen finds its tab's screen by the tab's tag in its LocalActivityManager (a search it hands on), where Android's TabHost puts it.
            val parent: Activity = top()!!
            runCatching { generateSequence<Class<*>>(parent.javaClass) { it.superclass }.flatMap { it.declaredFields.asSequence() }.firstOrNull { it.type == android.app.LocalActivityManager::class.java }
                ?.apply { isAccessible = true }?.get(parent)?.let { manager ->
                    val record = Class.forName("android.app.LocalActivityManager\$LocalActivityRecord").getDeclaredConstructor(String::class.java, Intent::class.java)
                        .apply { isAccessible = true }.newInstance(host.currentTabTag, intent)
                    org.robolectric.util.ReflectionHelpers.setField(record, "activity", controller.get())
                    org.robolectric.util.ReflectionHelpers.getField<MutableMap<String, Any>>(manager, "mActivities")[host.currentTabTag] = record
                } }
            host.findViewById<ViewGroup>(android.R.id.tabcontent).run { removeAllViews(); addView(controller.get().window.decorView) }
        }.onFailure { println("! $it") }.isSuccess
    }

    /** A request of the app is on its way (a worker of its request queue is not waiting for work). */
    private fun requestsOut() = Thread.getAllStackTraces().keys.any { it.name.startsWith("TransactionQ-RoR") && it.state == Thread.State.RUNNABLE }

    private val services = HashMap<String, android.app.Service>()

    /** A started service (the push socket's) is made once, then told of each start as the system would. */
    private fun startService(intent: Intent) {
        val name = intent.component!!.className
        val service = services.getOrPut(name) {
            Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service::class.java), intent).create().get()
        }
        service.onStartCommand(intent, 0, services.size)
    }

    private fun views(v: View, out: MutableList<View> = ArrayList()): List<View> {
        if (v.visibility != View.VISIBLE) return out
        out.add(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) views(v.getChildAt(i), out)
        return out
    }

    private fun idName(v: View) = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null

    /** A header button's drawable, which its screen tells the buttons apart by (its tag): `tap action_add`. */
    private fun tagName(v: View) = (v.tag as? Int)?.let { runCatching { v.resources.getResourceEntryName(it) }.getOrNull() }

    private fun nodes(n: SemanticsNode, out: MutableList<SemanticsNode> = ArrayList()): List<SemanticsNode> {
        out.add(n); n.children.forEach { nodes(it, out) }; return out
    }

    /** The windows on screen, the front one first: a dialog (a menu sheet) over the screen, then the screen. */
    private fun roots(): List<View> = popups() + listOfNotNull(
        // A field's drop-down of suggestions (a people or team field) shows over the screen.
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).latestPopupWindow?.takeIf { it.isShowing }?.contentView,
        // A dialog of a screen that has finished went with it (this host does not destroy a finished screen).
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.ownerActivity?.isFinishing != true }?.window?.decorView,
        top()?.window?.decorView)

    /** Compose's pop-ups (a form's drop-down of options) are windows of their own, the newest in front. */
    private fun popups(): List<View> = Class.forName("android.view.WindowManagerGlobal").let { global ->
        (global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null)) as List<*>)
            .filterIsInstance<View>().filter { it.javaClass.name == "androidx.compose.ui.window.PopupLayout" }.reversed() }

    private fun composeNodes(): List<SemanticsNode> = roots().flatMap { views(it) }
        // Compose lays out what changed as the screen draws, which this host doesn't do (a list loaded after the screen opened
        // showed nothing until `shot` drew it): laid out here, as a test's wait for idle does.
        .filterIsInstance<ViewRootForTest>().onEach { it.measureAndLayoutForTest() }.flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }

    private fun nodeText(n: SemanticsNode) = (n.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") ?: "") +
        (n.config.getOrNull(SemanticsProperties.EditableText)?.let { " [$it]" } ?: "") +
        (n.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ", " (", ")") ?: "") +
        // A node's test tag and role name it too (`tap <Checkbox>`).
        (n.config.getOrNull(SemanticsProperties.TestTag)?.let { " {$it}" } ?: "") + (n.config.getOrNull(SemanticsProperties.Role)?.let { " <$it>" } ?: "")

    private fun tap(tapped: String) {
        val a = top() ?: return
        // "<id>#<n>": the n-th view of that id (a header's icons share one id).
        val (what, nth) = Regex("(\\w+)#(\\d+)").matchEntire(tapped)?.destructured?.let { (id, n) -> id to n.toInt() } ?: (tapped to 1)
        // A row's first line names it too (a note's title over who changed it); a view on screen comes before one a pager keeps beside it.
        val find = { roots().flatMap { views(it) }.filter { idName(it) == what || tagName(it) == what || (it is TextView && (it.text.toString().equals(what, true) || it.text.lines().first().equals(what, true))) ||
            it.contentDescription?.toString().equals(what, true) }.sortedByDescending { it.getGlobalVisibleRect(android.graphics.Rect()) }.getOrNull(nth - 1) }
        // A link in a text (a post's hashtag) is tapped where its words are, as a finger taps it.
        roots().flatMap { views(it) }.filterIsInstance<TextView>().firstNotNullOfOrNull { t -> (t.text as? android.text.Spanned)?.let { s ->
            s.getSpans(0, s.length, android.text.style.ClickableSpan::class.java).firstOrNull { s.substring(s.getSpanStart(it), s.getSpanEnd(it)).equals(what, true) }?.let { t to it } } }
            ?.let { (t, span) -> span.onClick(t); return }
        var found = find()
        // A list of rows (the feed, a dialog's choices) is scrolled down for a row it has not shown yet.
        for (scroll in 1..20) {
            if (found != null || composeNodes().any { nodeText(it).contains(what, true) }) break
            // The list of the front window (not the feed under a sheet), as a finger scrolls what it touches.
            val rows = views(roots().first()).firstOrNull { (it is androidx.recyclerview.widget.RecyclerView || it is android.widget.AbsListView)
                && it.getGlobalVisibleRect(android.graphics.Rect()) && it.canScrollVertically(1) } ?: break
            if (rows is android.widget.AbsListView) rows.scrollListBy(rows.height * 4 / 5) else rows.scrollBy(0, rows.height * 4 / 5)
            shadowOf(Looper.getMainLooper()).idle()
            found = find()
        }
        found?.let { v ->
            var target: View? = v
            while (target != null && !target.isClickable && target.parent !is android.widget.AdapterView<*>) target = target.parent as? View
            // A finger's tap does nothing on a view that is not enabled (a form's send button until it is filled in).
            if (!(target ?: v).isEnabled) throw IllegalArgumentException("'$what' is not enabled")
            // A button that answers its touch (a compose button opens its choices as it is let go) is pressed and let go as a finger does.
            if (touchListener(target ?: v)) {
                for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP))
                    (target ?: v).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
                return
            }
            // A row of a list (a dialog's choices) is chosen as the list chooses it.
            (target?.parent as? android.widget.AdapterView<*>)?.takeIf { !target!!.isClickable }?.let { list ->
                val index = list.getPositionForView(target); list.performItemClick(target, index, list.getItemIdAtPosition(index)); return }
            (target ?: v).performClick(); return
        }
        // "<text>#<n>": the n-th one showing that text (a sheet's button named as its title).
        // One showing just that text comes first (a "Confirm" button under a "2. Confirm" heading).
        var node = composeNodes().filter { nodeText(it).contains(what, true) }.sortedByDescending { nodeText(it).trim().equals(what, true) }.getOrNull(nth - 1)
        // A list (a menu sheet) is scrolled down for a row it has not shown yet.
        for (scroll in 1..20) {
            if (node != null) break
            val list = composeNodes().firstOrNull { it.config.getOrNull(SemanticsActions.ScrollBy) != null } ?: break
            list.config[SemanticsActions.ScrollBy].action?.invoke(0f, list.size.height * 0.8f)
            // The list scrolls as an animation, frame by frame: the clock moves on for it.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
            node = composeNodes().firstOrNull { nodeText(it).contains(what, true) }
        }
        // A button of the page a web view loaded (a course chapter's quiz): this host runs no page script, so the call its
        // onclick makes on the app's script interface is made as the page's script makes it.
        if (node == null) roots().flatMap { views(it) }.filterIsInstance<android.webkit.WebView>().firstNotNullOfOrNull { web -> pageButtons(web)[what]?.let { web to it } }?.let { (web, call) ->
            val bridge = shadowOf(web).getJavascriptInterface(call[0])
            bridge.javaClass.getDeclaredMethod(call[1], String::class.java).apply { isAccessible = true }.invoke(bridge, call[2]); return }
        if (node == null) throw IllegalArgumentException("no '$what'")
        var n: SemanticsNode? = node
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        // A field showing no text yet (a form's blank date card) is tapped by the label above it: the first one after it that takes a tap.
        if (n == null) n = composeNodes().let { all -> all.drop(all.indexOfFirst { it.id == node?.id } + 1).firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null } }
        n?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke()
    }

    /** A loaded page's buttons whose onclick calls the app's script interface, `Bridge.method('arg')`, by their text. */
    private val pages = HashMap<String, String>()

    private fun pageButtons(web: android.webkit.WebView): Map<String, List<String>> = shadowOf(web).lastLoadedUrl?.takeIf { it.startsWith("http") }?.let { url ->
        // Fetched once an address, as a web view loads it once (a course's player page starts the course on the server).
        val page = pages.getOrPut(url) { runCatching { java.net.http.HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(java.net.URI(url))
            .header("Cookie", android.webkit.CookieManager.getInstance().getCookie(url) ?: "").build(), java.net.http.HttpResponse.BodyHandlers.ofString()).body() }.getOrDefault("") }
        Regex("<button onclick=\"(\\w+)\\.(\\w+)\\('([^']*)'\\)\">([^<]*)</button>").findAll(page).associate { m -> m.groupValues[4] to m.groupValues.subList(1, 4) }
    } ?: emptyMap()

    private fun touchListener(v: View) = View::class.java.getDeclaredField("mListenerInfo").apply { isAccessible = true }.get(v)
        ?.let { info -> info.javaClass.getDeclaredField("mOnTouchListener").apply { isAccessible = true }.get(info) } != null

    /** `pull`: the list on screen is pulled down (its swipe to refresh), as a user asks it for what is new. */
    private fun pull() {
        val layout = roots().flatMap { views(it) }.filterIsInstance<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>()
            .sortedByDescending { it.getGlobalVisibleRect(android.graphics.Rect()) }.firstOrNull() ?: throw IllegalArgumentException("nothing to pull")
        layout.isRefreshing = true
        (androidx.swiperefreshlayout.widget.SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(layout) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** `hold <text>`: the view showing that text (a chat's message) is pressed and held, as a finger holds it. */
    private fun hold(what: String) {
        val shown = roots().flatMap { views(it) }.firstOrNull { it is TextView && it.text.toString().equals(what, true) } ?: throw IllegalArgumentException("no '$what'")
        generateSequence(shown) { it.parent as? View }.firstOrNull { it.isLongClickable }?.performLongClick() ?: throw IllegalArgumentException("'$what' can't be held")
    }

    /** `drag <row> onto <row>`: a list's row is picked up and moved row by row to the other's place, then let go, through the list's touch helper as a held finger moves it. */
    private fun drag(arg: String) {
        val (from, to) = arg.split(" onto ", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        val row = { text: String -> roots().flatMap { views(it) }.firstOrNull { it is TextView && it.text.toString().equals(text, true) } ?: throw IllegalArgumentException("no '$text'") }
        val list = generateSequence(row(from).parent as? View) { it.parent as? View }.filterIsInstance<androidx.recyclerview.widget.RecyclerView>().firstOrNull() ?: throw IllegalArgumentException("'$from' is in no list")
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<androidx.recyclerview.widget.ItemTouchHelper>().firstOrNull() ?: throw IllegalArgumentException("the list's rows don't move")
        val callback = androidx.recyclerview.widget.ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as androidx.recyclerview.widget.ItemTouchHelper.Callback
        val dragged = list.findContainingViewHolder(row(from))!!
        val target = list.getChildAdapterPosition(list.findContainingItemView(row(to))!!)
        if (callback.getMovementFlags(list, dragged) == 0) throw IllegalArgumentException("'$from' can't be moved")
        while (dragged.bindingAdapterPosition != target) {
            val next = list.findViewHolderForAdapterPosition(dragged.bindingAdapterPosition + if (target < dragged.bindingAdapterPosition) -1 else 1) ?: break
            if (!callback.onMove(list, dragged, next)) break
            list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
            list.layout(list.left, list.top, list.right, list.bottom)
        }
        callback.clearView(list, dragged)
    }

    /** `pick <file>`: the document or photo picker the screen asked for (a system screen this host has not) answers with a copy of the file, through the app's file provider. */
    private fun pick(path: String) {
        val a = top() ?: return
        val asked = generateSequence { shadowOf(a).nextStartedActivityForResult }.lastOrNull { it.intent.action in listOf(Intent.ACTION_GET_CONTENT, Intent.ACTION_OPEN_DOCUMENT, android.provider.MediaStore.ACTION_PICK_IMAGES) }
            ?: throw IllegalArgumentException("no picker open")
        val provider = a.packageManager.getPackageInfo(a.packageName, android.content.pm.PackageManager.GET_PROVIDERS).providers.first { it.name == androidx.core.content.FileProvider::class.java.name }
        val copy = File(a.filesDir, File(path).name).also { File(path).copyTo(it, true) }
        val uri = androidx.core.content.FileProvider.getUriForFile(a, provider.authority, copy)
        // The file's bytes as the provider would stream them (Robolectric's file descriptors can't be closed on this JDK).
        shadowOf(a.contentResolver).registerInputStream(uri, copy.inputStream())
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** `restart`: the app's screens close and its launcher screen opens again, as the app is opened anew (its settings kept). */
    private fun restart() {
        stack.reversed().forEach { runCatching { controllers[it]?.apply { if (state(it) == "RESUMED") pause(); if (state(it) == "PAUSED") stop() }?.destroy() } }
        stack.clear()
        start(launch)
    }

    private fun notifications() = ApplicationProvider.getApplicationContext<android.app.Application>().getSystemService(android.app.NotificationManager::class.java)

    /** `push KEY=value; ...`: the service the manifest names for cloud messages gets one with that data, as the device's push service hands it. */
    private fun push(arg: String) {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val name = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0).first().serviceInfo.name
        val service = services.getOrPut(name) { Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service::class.java)).create().get() }
        val message = com.google.firebase.messaging.RemoteMessage.Builder("${app.packageName}@push")
        arg.split(";").filter { it.isNotBlank() }.forEach { val (key, value) = it.split("=", limit = 2); message.addData(key.trim(), value.trim()) }
        (service as com.google.firebase.messaging.FirebaseMessagingService).onMessageReceived(message.build())
    }

    /** `type <id or hint> <text>`: the hint may hold spaces ("type User name bob"). */
    private fun type(arg: String) {
        val a = top() ?: return
        // A rating's stars ("type ratingBar 4"), as a finger sets them.
        roots().flatMap { views(it) }.filterIsInstance<android.widget.RatingBar>().firstOrNull { arg.startsWith("${idName(it)} ") }
            ?.let { it.rating = arg.substringAfter(' ').toFloat(); return }
        for (field in roots().flatMap { views(it) }.filterIsInstance<EditText>()) {
            // A field with neither id nor hint (a dialog's name field) is known by the text it holds.
            val key = listOfNotNull(idName(field), field.hint?.toString(), field.text?.toString()?.ifEmpty { null }).firstOrNull { arg.startsWith("$it ", true) } ?: continue
            // Key by key, as a keyboard types (a field may act on a key: a space makes a chip).
            field.requestFocus(); field.setText(""); arg.substring(key.length + 1).forEach { field.append(it.toString()) }; return
        }
        val (what, text) = arg.split(" ", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        val node = composeNodes().firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null && nodeText(it).contains(what, true) }
            ?: composeNodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
        node.config[SemanticsActions.SetText].action?.invoke(androidx.compose.ui.text.AnnotatedString(text))
    }

    /** `enter`: the keyboard's action key (a search field's search) pressed in the field that has the focus, the one last typed in. */
    private fun enter() {
        val field = roots().flatMap { views(it) }.filterIsInstance<EditText>().firstOrNull { it.hasFocus() } ?: throw IllegalArgumentException("no field typed in")
        field.onEditorAction(field.imeOptions and android.view.inputmethod.EditorInfo.IME_MASK_ACTION)
    }

    private fun shot(file: String) {
        val root = roots().firstOrNull() ?: return
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(file).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved $file")
    }

    private var toastsShown = 0
    private var notificationsShown = 0

    private fun show() {
        val a = top() ?: return println("(no screen)")
        println("== ${a.javaClass.simpleName}: ${a.title}")
        for (v in roots().flatMap { views(it) }) {
            // A web view shows the address it loaded (this host draws no page: the search page, a transcript), or the text it was handed.
            val text = (v as? TextView)?.let { t -> t.text.toString().ifEmpty { t.hint?.let { "($it)" } ?: "" } } ?: (v as? android.webkit.WebView)?.let { shadowOf(it).lastLoadedUrl
                // A page handed to it as text (a company page's content) shows its words.
                ?: shadowOf(it).lastLoadDataWithBaseURL?.data?.replace(Regex("<[^>]*>"), " ")?.replace(Regex("\\s+"), " ") }
                // The script the app last handed the page (a new search typed over the search page; this host runs no page script).
                ?.plus(shadowOf(v as android.webkit.WebView).lastEvaluatedJavascript?.let { " (script: $it)" } ?: "")
                ?.plus(pageButtons(v).keys.joinToString("") { " [$it]" }) ?: ""
            val id = idName(v)?.let { name -> tagName(v)?.let { "$name[$it]" } ?: name }
            if (text.isNotBlank() || (id != null && v.isClickable)) println("  ${v.javaClass.simpleName}${id?.let { " #$it" } ?: ""} $text")
        }
        composeNodes().map { nodeText(it) }.filter { it.isNotBlank() }.forEach { println("  * $it") }
        // A message the app shows for a moment (a toast) since the screen was last shown.
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > toastsShown) println("  (toast) ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}")
        toastsShown = org.robolectric.shadows.ShadowToast.shownToastCount()
        // A notification the app raised since the screen was last shown.
        val raised = shadowOf(notifications()).allNotifications
        raised.drop(notificationsShown).forEach { println("  (notification) ${shadowOf(it).contentTitle ?: ""}: ${shadowOf(it).contentText ?: ""}") }
        notificationsShown = raised.size
    }
}
