/*
 * Runs app screens and utilities under Robolectric, where the platform services are shadows that
 * the tests can program and inspect: a web view client, a conversation refresh, the clipboard,
 * downloads, notifications, a picked file, a mail intent, rich-text editing, a collapsing toolbar
 * scroll and a milestone time wheel. Each test builds its own activity, view or state. Work that
 * finishes on other threads or after delays is waited for with idleUntil, which advances the main
 * looper's clock in 100 ms steps.
 */
package com.ms.stubs

import android.app.Activity
import android.app.Application
import android.app.DownloadManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import com.ms.engage.Cache.CustomGalleryItem
import com.ms.engage.ui.FileChooserView
import org.robolectric.fakes.BaseCursor
import java.io.File
import android.os.Looper
import android.view.ContextThemeWrapper
import android.text.style.StyleSpan
import android.view.View
import androidx.compose.runtime.mutableStateOf
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.kizitonwose.calendar.core.WeekDay
import com.kizitonwose.calendar.core.WeekDayPosition
import com.ms.engage.ui.schedule.ShowNewSchedule_2ndLaunch
import com.ms.masharemodule.model.WeekDayItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import me.onebone.toolbar.CollapsingToolbarScaffold
import me.onebone.toolbar.CollapsingToolbarScaffoldState
import me.onebone.toolbar.ScrollStrategy
import me.onebone.toolbar.rememberCollapsingToolbarScaffoldState
import androidx.test.core.app.ApplicationProvider
import com.chinalwb.are.styles.toolbar.ARE_ToolbarDefault
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Bold
import com.ms.engage.ui.ShareScreen
import com.ms.assistantcore.ui.compose.MyDownloadListener
import com.ms.assistantcore.util.formFeedbackEmail
import com.ms.engage.R
import com.ms.engage.databinding.TrackerEditorLayoutBinding
import com.ms.engage.invitecontacts.LinkedinWebView
import com.ms.engage.invitecontacts.LinkedinWebViewClient
import com.ms.engage.model.TrackerEditableTypeModel
import com.ms.engage.ui.MAConversationScreen
import com.ms.engage.ui.NotesDetailsViewKt
import com.ms.engage.ui.picker.MilestonePickerLambda
import com.ms.engage.ui.trackers.TrackerFormUtility
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.PulsePreferencesUtility
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import network.chaintech.kmp_date_time_picker.utils.TimeFormat
import network.chaintech.ui.datetimepicker.SnappedDateTime
import network.chaintech.ui.datetimepicker.SnappedTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// The app's own code through the stand-ins of unserved libraries and outside services (stubs/ and
// the LinkedIn and Google contacts stand-ins of com.ms.engage.invitecontacts), one test a job. The
// calendar stand-in runs in CalenderViewModelTest (multi-day events); FrescoImage and the wheel date
// picker in com.ms.engage.ui.ComposeStandInsTest, the managed widgets and receivers in ManagedWidgetsTest.
@RunWith(RobolectricTestRunner::class)
class StandInLibrariesTest {
    /**
     * The application context is fetched on each access, so it is always the current test's
     * application.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /** Runs the main looper until [done] holds (work handed to other threads posts back to it), for 5 s at most. */
    private fun idleUntil(done: () -> Boolean) {
        // idleUntil returns quietly at the deadline, so each test asserts its condition again
        // afterwards.
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            // idleFor advances the paused looper's clock, so delayed posts run, and the sleep
            // gives other threads time to post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun theLinkedInSignInScreenRunsItsManagedCreateAndAnswersCancelled() {
        val screen = Robolectric.buildActivity(LinkedinWebView::class.java).setup().get()
        // The screen sets a cancelled result before any sign-in takes place.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
        // The sign-in setup waits a second off the main thread, then hands the web view its client.
        idleUntil { shadowOf(screen.webView).webViewClient is LinkedinWebViewClient }
        assertTrue(shadowOf(screen.webView).webViewClient is LinkedinWebViewClient)
    }

    @Test
    fun refreshingGoogleContactsStopsTheConversationScreensSpinner() {
        val screen = Robolectric.buildActivity(MAConversationScreen::class.java).setup().get()
        // The id and the Google contacts tag pick the branch of onClick that refreshes contacts.
        val refresh = View(screen).apply { id = R.id.group_refresh; tag = screen.getString(R.string.str_google_contacts) }
        screen.onClick(refresh)
        // The click starts a spinning animation on the refresh view, and finishing the refresh
        // clears it.
        assertNotNull(refresh.animation)
        idleUntil { refresh.animation == null }
        assertNull(refresh.animation)
    }

    @Test
    fun aNoteCopiedFromTheEditorIsReadBackFromTheManagedClipboard() {
        // The activity is created but not set up, since only its JavaScript interface is used.
        val notes = Robolectric.buildActivity(NotesDetailsViewKt::class.java).get()
        val page = notes.WebViewJavaScriptInterface(notes)
        assertTrue(page.copyText("<b>Agenda</b>"))
        assertEquals("<b>Agenda</b>", page.getClipBordText())
    }

    @Test
    fun anAssistantDownloadIsQueuedThroughTheManagedDownloadManager() {
        MyDownloadListener(app) { false }.onDownloadStart("https://standin.test/files/report.pdf", "agent",
            "attachment; filename=\"q3.pdf\"", "application/pdf", 10)
        val manager = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The first queued request is the one the listener made.
        val request = shadowOf(shadowOf(manager).getRequest(0))
        assertEquals("https://standin.test/files/report.pdf", request.uri.toString())
        // The title comes from the filename in the Content-Disposition header, not from the URL.
        assertEquals("q3.pdf", request.title)
    }

    @Test
    fun aFeedNotificationIsPostedThroughTheManagedNotificationManager() {
        val open = PendingIntent.getActivity(app, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)
        // The string id "42" becomes notification id 42, the id looked up below.
        KUtility.showNotification(app, "42", "New post from <b>alice</b>", open, null, null, 0)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertNotNull(shadowOf(manager).getNotification(42))
    }

    @Test
    fun aFilePickedFromAnotherAppIsCopiedThroughTheManagedContentResolver() {
        val picked = Uri.parse("content://standin.docs/7")
        // The resolver serves both the content for the URI and a cursor with its display name and
        // size; 7 is the byte length of "minutes".
        shadowOf(app.contentResolver).registerInputStream(picked, "minutes".byteInputStream())
        // BaseCursor provides only the cursor interface, so each call the chooser makes is passed
        // to a one-row MatrixCursor.
        shadowOf(app.contentResolver).setCursor(picked, object : BaseCursor() {
            val row = MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf<Any>("minutes.txt", 7L)) }
            override fun moveToFirst() = row.moveToFirst()
            override fun getColumnIndex(columnName: String) = row.getColumnIndex(columnName)
            override fun getString(columnIndex: Int): String = row.getString(columnIndex)
            override fun getLong(columnIndex: Int) = row.getLong(columnIndex)
            override fun close() = row.close()
        })
        // Setup makes the chooser start its picker, and that started intent is answered with the
        // picked URI.
        val chooser = Robolectric.buildActivity(FileChooserView::class.java).setup().get()
        val picker = shadowOf(chooser).nextStartedActivityForResult
        shadowOf(chooser).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).resultCode)
        // The result carries exactly one CustomGalleryItem under "captured_list".
        val item = (shadowOf(chooser).resultIntent.getSerializableExtra("captured_list") as ArrayList<*>).single() as CustomGalleryItem
        assertEquals("minutes.txt", item.fileName)
        // The item's path points to a local copy holding the picked content.
        assertEquals("minutes", File(item.sdcardPath).readText())
    }

    @Test
    fun feedbackEmailOpensTheMailAppFoundThroughTheManagedPackageManager() {
        val mail = ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(mail)
        // A mail activity is registered for ACTION_SEND with message/rfc822, so the feedback
        // intent resolves to it.
        shadowOf(app.packageManager).addIntentFilterForActivity(mail,
            IntentFilter(Intent.ACTION_SEND).apply { addDataType("message/rfc822") })
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        formFeedbackEmail(screen, "alice@acme", "acme.standin.test")
        val sent = shadowOf(screen).nextStartedActivity
        assertEquals(mail, sent.component)
        assertEquals("Report a Problem", sent.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun theComposersBoldToolMakesTheSelectedWordsBoldInThePostsHtml() {
        PulsePreferencesUtility.get(app).edit().putBoolean("last_logged_in", false).commit()
        // The extras 230 and true are passed to ShareScreen exactly as given.
        val composer = Robolectric.buildActivity(ShareScreen::class.java, Intent(app, ShareScreen::class.java).putExtra("shareValue", 230).putExtra("isProject", true)).setup().get()
        val toolbar = composer.findViewById<ARE_ToolbarDefault>(R.id.areToolbar)
        composer.messageInput.setText("Team meeting")
        // The selection covers characters 0 to 4, the word "Team".
        composer.messageInput.setSelection(0, 4)
        // Clicking the bold tool's view applies bold to the current selection.
        toolbar.toolItems.single { it is ARE_ToolItem_Bold }.getView(composer).performClick()
        assertTrue(composer.messageInput.html, composer.messageInput.html.contains("<b>Team</b> meeting"))
    }

    @Test
    fun aRichTextFormFieldShowsItsHtmlDefaultAndAnswersWithTheEditorsHtml() {
        val field = TrackerEditableTypeModel().apply { id = "rt1"; columnType = "RT"; defaultValue = "<b>Agenda</b>" }
        // The field is registered under its id before its view is built.
        TrackerFormUtility.modelsById[field.id] = field
        // The view is inflated in the app's theme through this wrapper.
        val form = ContextThemeWrapper(app, R.style.AppThemeNoTitle)
        val view = TrackerFormUtility.getTrackerFormTypeView(field, form,
            Robolectric.buildActivity(Activity::class.java).setup().get()) { _, _, _ -> }
        val editor = TrackerEditorLayoutBinding.bind(view).richEditor
        // The HTML default yields exactly one bold span, and that span covers "Agenda".
        val bold = editor.text.getSpans(0, editor.length(), StyleSpan::class.java).single { it.style == Typeface.BOLD }
        assertEquals("Agenda", editor.text.subSequence(editor.text.getSpanStart(bold), editor.text.getSpanEnd(bold)).toString())
        editor.text.append(" today")
        // Appending text updates the field's answerType, which then holds both the default HTML
        // and the new words.
        assertTrue(field.answerType, field.answerType.contains("<b>Agenda</b>") && field.answerType.contains(" today"))
    }

    @Test
    fun pickingADayWithShiftsReopensTheCollapsedToolbarAndScrollsToTheDay() {
        // Twenty items with days 1 to 20, not zero-padded below 10, sit at index day minus one.
        val shifts = SnapshotStateList<WeekDayItem>().apply { (1..20).forEach { add(WeekDayItem(date = "2026-12-$it")) } }
        lateinit var scaffold: CollapsingToolbarScaffoldState
        lateinit var list: LazyListState
        lateinit var scope: CoroutineScope
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            scaffold = rememberCollapsingToolbarScaffoldState()
            list = rememberLazyListState()
            scope = rememberCoroutineScope()
            // The toolbar has a 50 dp box and a 200 dp box; with EnterAlways, a scroll can
            // collapse it.
            CollapsingToolbarScaffold(Modifier.fillMaxSize(), scaffold, ScrollStrategy.EnterAlways,
                toolbar = { Box(Modifier.height(50.dp)); Box(Modifier.height(200.dp)) },
                body = { LazyColumn(state = list) { items(shifts.size) { Box(Modifier.height(100.dp)) } } })
        }
        // maxHeight stays at Int.MAX_VALUE until the toolbar has been measured.
        idleUntil { scaffold.toolbarState.maxHeight < Int.MAX_VALUE }
        // A scroll of 1000 px upward collapses the toolbar fully, so progress is 0.
        scaffold.toolbarState.feedScroll(-1000f)
        assertEquals(0f, scaffold.toolbarState.progress)
        // Picking day 12 is expected to expand the toolbar (progress 1) and scroll the list so
        // that index 11, day 12's item, is first.
        scope.launch { ShowNewSchedule_2ndLaunch(WeekDay(LocalDate(2026, 12, 12), WeekDayPosition.RangeDate), shifts, scaffold, list) }
        idleUntil { list.firstVisibleItemIndex == 11 }
        assertEquals(1f, scaffold.toolbarState.progress)
        assertEquals(11, list.firstVisibleItemIndex)
    }

    @Test
    fun milestoneWheelKeepsTheTimeWithinItsBounds() {
        // The wheel's bounds run from 9:00 to 17:30 on one day, and it starts at 10:15.
        val min = LocalDateTime(2026, 12, 12, 9, 0)
        val max = LocalDateTime(2026, 12, 12, 17, 30)
        val state = mutableStateOf(LocalDateTime(2026, 12, 12, 10, 15))
        var reported: SnappedDateTime? = null
        val wheel = MilestonePickerLambda(min, max, { reported = it }, state)

        // Hour 14 at wheel index 13 in 12-hour format returns 1, moves the state to 14:15 and
        // reports index 14.
        assertEquals(1, wheel(SnappedTime.Hour(LocalTime(14, 0), 13), TimeFormat.HOUR_12))
        assertEquals(LocalDateTime(2026, 12, 12, 14, 15), state.value)
        assertEquals(14, reported!!.snappedIndex)

        // Hour 18 lies past the 17:30 bound, so the state stays at 14:15 and the call returns 14.
        assertEquals(14, wheel(SnappedTime.Hour(LocalTime(18, 0), 18), TimeFormat.HOUR_24))
        assertEquals(LocalDateTime(2026, 12, 12, 14, 15), state.value)

        // Minute 45 gives 14:45, which is within bounds, so the state takes it.
        assertEquals(45, wheel(SnappedTime.Minute(LocalTime(0, 45), 45), TimeFormat.HOUR_24))
        assertEquals(45, state.value.minute)
    }
}
