/*
 * Runs the assistant's view models and chat composables against a server started once per class in
 * a child JVM. startServer picks free ports, starts the server, waits for its ready line, trusts
 * its certificate store and logs in over HTTPS for a session id. Before each test, signIn writes
 * the domain, server address and session into SettingPreference, and Koin is stopped after each
 * test. View-model work resumes on Robolectric's main looper, so waitFor and shows run that looper
 * until a condition holds or 20 seconds pass. UI checks find and tap nodes in the Compose
 * semantics trees of every open window.
 */
package com.ms.assistantcore

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.google.gson.JsonParser
import com.ms.assistantcore.nw.model.Session
import com.ms.assistantcore.nw.repository.AssistantRepository
import com.ms.assistantcore.store.SettingPreference
import com.ms.assistantcore.ui.assistant.AssistantListModel
import com.ms.assistantcore.ui.assistant.AssistantListState
import com.ms.assistantcore.ui.compose.MaGPTViewModel
import com.ms.assistantcore.ui.compose.MessageBotItem
import com.ms.assistantcore.ui.compose.MessageItemLambda
import com.ms.assistantcore.ui.recent.RecentListState
import com.ms.assistantcore.ui.recent.RecentSessionViewModel
import com.ms.engage.Engage
import com.ms.engage.ui.assistant.AssistantActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import java.time.Duration
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The assistant's jobs through its view models, against the stand-in server
 * (stubs/server/StandInServer.java) started in a child JVM and signed in as alice. Koin and the
 * assistant's modules are started by the app's own Application (ChiefHubApp, from the manifest).
 */
@RunWith(RobolectricTestRunner::class)
class AssistantJobsTest {

    @Before
    fun signIn() {
        GlobalContext.get().get<SettingPreference>().apply {
            domain = "acme"
            serverUrl = "standin.test:$port"
            sessionId = aliceSession
        }
    }

    /**
     * Robolectric makes a new Application for each test, and its start runs Koin again. Starting
     * Koin while one is still running throws, so it is stopped here.
     */
    @After
    fun stop() {
        stopKoin()
    }

    @Test
    fun listsTheAssistants() {
        val model = AssistantListModel()
        model.init()
        // If the list ends in any state other than Success, the cast below throws
        // ClassCastException and fails the test.
        waitFor { model.assistantListExpose.value !is AssistantListState.Progress }
        val state = model.assistantListExpose.value as AssistantListState.Success
        assertEquals(listOf("HR Helper", "IT Desk"), state.list.map { it.name })
        assertEquals("IT Desk", AssistantRepository.master[2]?.name)
    }

    /**
     * The answer's text is produced by the server from the question. It opens with a fixed
     * sentence and closes with the question reversed, so both ends of the streamed message are
     * checked.
     */
    @Test
    fun asksAndReceivesTheStreamedAnswer() {
        val model = GlobalContext.get().get<MaGPTViewModel>()
        model.resetSession(hrHelper())
        model.askQuestion("How many leave days?")
        // isProcessing turns false once the streamed answer has ended.
        waitFor { !model.isProcessing.value }
        assertEquals(null, model.errorMessage.value)
        val message = model.messages.single()
        assertEquals("How many leave days?", message.user_msg)
        // The answer is passed as the assertion message, so a failure prints the whole text.
        assertTrue(message.bot_msg!!, message.bot_msg!!.startsWith("This answer comes from the stand-in server, not from HR Helper."))
        assertTrue(message.bot_msg!!, message.bot_msg!!.endsWith("read backwards it is: ?syad evael ynam woH."))
        // Both ids start at 0 on the client, so a non-zero value shows the server assigned them.
        assertNotEquals(0, model.sessionID)
        assertNotEquals(0, message.id)
    }

    @Test
    fun listsAndDeletesARecentSession() {
        val chat = GlobalContext.get().get<MaGPTViewModel>()
        chat.resetSession(hrHelper())
        chat.askQuestion("Where is the holiday calendar?")
        waitFor { !chat.isProcessing.value }

        val model = RecentSessionViewModel()
        model.init()
        model.getRecentSession(true)
        waitFor { model.stateExpo.value !is RecentListState.Process }
        // Sessions arrive grouped in a map of lists and are flattened here. single fails if the
        // chat's session is missing or listed twice.
        val listed = (model.stateExpo.value as RecentListState.Success).sessions.values.flatten()
        val session = listed.single { it.id == chat.sessionID }
        assertEquals("Where is the holiday calendar?", session.conversationName)

        model.deleteSession(session)
        waitFor { !model.isShowProgressBar.value }
        assertEquals(R.string.conversation_delete_success, model.toastMessage.intValue)
        // The session must be gone from the state right after the delete, and again after a fresh
        // fetch at 383–385. The second check shows the delete reached the server, not just the
        // local list.
        assertFalse(sessionsIn(model.stateExpo.value).any { it.id == session.id })
        model.getRecentSession(true)
        waitFor { model.stateExpo.value !is RecentListState.Process }
        assertFalse(sessionsIn(model.stateExpo.value).any { it.id == session.id })
    }

    @Test
    fun ratesAnAnswerFromItsBubbleMenu() {
        val model = GlobalContext.get().get<MaGPTViewModel>()
        model.resetSession(hrHelper())
        model.askQuestion("Who approves expenses?")
        waitFor { !model.isProcessing.value }
        // A bare ComponentActivity gives the composables a window to draw in.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The chat list as MenuSelectionLambda fills it: the question's item, then the answer's.
        activity.setContent {
            LazyColumn {
                model.messages.forEachIndexed { index, message ->
                    item(content = MessageItemLambda(message, 0, model.assistant, model))
                    item(content = MessageBotItem(message, model.assistant, model, index, model.messages.size))
                }
            }
        }
        // The options menu opens in its own popup window. click finds nodes in any window, so it
        // can reach the menu's rating item.
        click(activity.getString(R.string.options))
        click(activity.getString(R.string.good_response))
        // waitFor cannot be used here because its idle() never returns while the popup is open.
        // This loop runs at most 500 tasks per pass through pump instead.
        val deadline = System.currentTimeMillis() + 20_000
        // The loop also stops on an error message, so a failed rating fails at the assertEquals
        // below instead of timing out.
        while (model.toastMessage.intValue == 0 && model.errorMessage.value == null) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            pump()
            Thread.sleep(10)
        }
        assertEquals(null, model.errorMessage.value)
        assertEquals(R.string.str_thank_u, model.toastMessage.intValue)
    }

    @Test
    fun linksTheWebAddressInAnAnswer() {
        val model = GlobalContext.get().get<MaGPTViewModel>()
        model.resetSession(hrHelper())
        // The answer reads the question backwards, so it holds www.acme.com.
        model.askQuestion("Where is moc.emca.www?")
        waitFor { !model.isProcessing.value }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { LazyColumn { item(content = MessageBotItem(model.messages.single(), model.assistant, model, 0, 1)) } }
        // URL spans are found only once the bot item has been composed and laid out, so the check
        // retries through shows.
        shows { links(activity.window.decorView).any { it.endsWith("www.acme.com") } }
    }

    @Test
    fun opensAnAssistantFromItsRowAndAsks() {
        // The activity path gets the same domain, server and session through Engage's fields as
        // signIn gives SettingPreference.
        Engage.domain = "acme"
        Engage.url = "standin.test:$port"
        Engage.sessionId = aliceSession
        val activity = Robolectric.buildActivity(AssistantActivity::class.java).setup().get()
        shows { find("HR Helper") != null }
        // The chat destination is the navigation host's compiled content (AssistantDestinationContent).
        click("HR Helper")
        // The chat's text field is the node that offers SetText. The test waits for it, because
        // the chat destination composes after the tap.
        shows { composeNodes().any { SemanticsActions.SetText in it.config } }
        // Typing is simulated by calling the first SetText action directly with the question.
        composeNodes().first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("How many leave days?"))
        click(activity.getString(R.string.str_send))
        shows { texts(activity.window.decorView).any { it.startsWith("This answer comes from the stand-in server, not from HR Helper.") } }
        click(activity.getString(R.string.options))
        click(activity.getString(R.string.good_response))
        shows { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.str_thank_u) }
        // Back: the assistants again; the filter's Recent lists the chat, which a tap opens.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK))
        shows { find("IT Desk") != null }
        assertFalse(activity.isFinishing)
        click(activity.getString(R.string.str_assistant))
        click(activity.getString(R.string.str_recent))
        shows { find("How many leave days?") != null }
        click("How many leave days?")
        shows { texts(activity.window.decorView).any { it.startsWith("This answer comes from the stand-in server, not from HR Helper.") } }
    }

    /** As waitFor, with the main looper's clock moved on and the screen laid out (composeNodes), as frames come and draw it. */
    private fun shows(done: () -> Boolean) = waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); composeNodes(); done() }

    /**
     * Collects the text of every TextView under view, depth first. Compose text does not appear
     * here; only Android views are read.
     */
    private fun texts(view: View): List<String> = when (view) {
        is android.widget.TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the URL of each URLSpan in the Spanned text of each TextView. Plain, unspanned text
     * adds nothing.
     */
    private fun links(view: View): List<String> = when (view) {
        is android.widget.TextView -> (view.text as? android.text.Spanned)?.let { it.getSpans(0, it.length, android.text.style.URLSpan::class.java).map { span -> span.url } }.orEmpty()
        is ViewGroup -> (0 until view.childCount).flatMap { links(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Runs what the main looper holds, at most 500 tasks: while the menu's popup window is open,
     * the looper never goes idle.
     */
    private fun pump() {
        val looper = shadowOf(Looper.getMainLooper())
        // Stops as soon as the looper is idle. The 500-task cap keeps the loop finite while a
        // popup keeps posting work.
        repeat(500) { if (looper.isIdle) return else looper.runOneTask() }
    }

    /** Taps the composable showing text, in any window (the menu opens in a popup window). */
    private fun click(text: String) {
        // Pumping first lets pending composition and layout finish, so the node being looked for
        // exists.
        pump()
        // The !! fails the test when no node shows exactly this text.
        var clickable: SemanticsNode? = find(text)!!
        // A text node is often not the clickable one itself, so the search climbs parents to the
        // nearest node that has OnClick.
        while (clickable != null && SemanticsActions.OnClick !in clickable.config) clickable = clickable.parent
        clickable!!.config[SemanticsActions.OnClick].action!!.invoke()
        pump()
    }

    private fun find(text: String): SemanticsNode? =
        composeNodes().firstOrNull { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }

    private fun composeNodes(): List<SemanticsNode> {
        // The private mViews list holds the root view of every window, dialogs and popups
        // included. Reflection reaches it so all windows are searched.
        val roots = WindowManagerGlobal.getInstance().let { global ->
            WindowManagerGlobal::class.java.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
        }
        // Laid out first, as the screen would be as it draws (a list loaded after it opened shows its rows then).
        return roots.flatMap { composeRoots(it as View) }.onEach { it.measureAndLayoutForTest() }.flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /**
     * Each Compose host view implements ViewRootForTest. Non-group views without Compose yield
     * nothing.
     */
    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Lists nodes in pre-order, each parent before its children, so find returns the first match
     * in tree order.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /**
     * first throws NoSuchElementException when no assistant named "HR Helper" is listed.
     */
    private fun hrHelper() = AssistantRepository.getAssistants().first { it.name == "HR Helper" }

    /**
     * Success and Update both carry the grouped sessions, and Empty has none. Any other state,
     * such as Process or an error, fails with the state printed.
     */
    private fun sessionsIn(state: RecentListState): List<Session> = when (state) {
        is RecentListState.Success -> state.sessions.values.flatten()
        is RecentListState.Update -> state.sessions.values.flatten()
        RecentListState.Empty -> emptyList()
        else -> throw AssertionError(state.toString())
    }

    /** Runs the main looper, where the view models' coroutines resume, until done holds. */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            // idle() runs every task already due on the main looper. The short sleep gives network
            // threads time to post their results.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    companion object {
        private lateinit var server: Process
        private var port = 0
        private lateinit var aliceSession: String

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Port 0 asks the OS for a free port, which is closed again right away so the server
            // can bind it.
            port = ServerSocket(0).use { it.localPort }
            val pushPort = ServerSocket(0).use { it.localPort }
            // The server writes its files into this directory, including the truststore.p12 that
            // the TLS setting below points at.
            val storeDir = Files.createTempDirectory("standin-assistant").toFile()
            // The server's .java source is launched with the current JDK's java binary. stderr is
            // merged into stdout so one reader drains both.
            server = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "stubs/server/StandInServer.java",
                "--port", "$port", "--push-port", "$pushPort", "--store-dir", storeDir.path)
                .redirectErrorStream(true).start()
            val lines = LinkedBlockingQueue<String>()
            // A reader thread drains the output continuously so the server never blocks on a full
            // pipe. It is a daemon so it cannot keep the test JVM alive.
            Thread { server.inputStream.bufferedReader().forEachLine { lines.put(it) } }.apply { isDaemon = true }.start()
            while (true) {
                // Each line gets 60 seconds. A poll timeout means the server never printed its
                // ready line.
                val line = lines.poll(60, TimeUnit.SECONDS) ?: throw AssertionError("the stand-in server did not start")
                if (line.startsWith("Stand-in server on")) break
            }
            // Read at the first TLS connection. The host names come from stubs/server/hosts, which
            // surefire's argLine names (-Djdk.net.hosts.file): the JVM reads it before any test runs.
            System.setProperty("javax.net.ssl.trustStore", File(storeDir, "truststore.p12").path)

            // The login body carries the password Base64-encoded.
            val password = Base64.getEncoder().encodeToString("alice-pass".toByteArray())
            // The domain is the first label of the host name.
            val login = Request.Builder().url("https://acme.standin.test:$port/api/login.json")
                .post("""{"ms_request":{"user":{"username":"alice","password":"$password"}}}""".toRequestBody("application/json".toMediaType()))
                .build()
            OkHttpClient().newCall(login).execute().use {
                // The session id from ms_response is what signIn and the activity test reuse.
                aliceSession = JsonParser.parseString(it.body!!.string()).asJsonObject
                    .getAsJsonObject("ms_response").get("session_id").asString
            }
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            // Kills the server's child process once every test in the class has run.
            server.destroy()
        }
    }
}
