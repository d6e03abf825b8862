/*
 * Drives real app screens under Robolectric against one StandInServerProcess, checking that the
 * dialog builder, popup window, popup menu and download receiver they use behave as the screens
 * expect. Session tests sign in through the server and store the server version before building
 * the to-do screen, which picks its header form from that version. Each test ends with a sign-out.
 * The download tests install the DownloadsWithMediaType shadow and mark the queued request
 * successful before sending the completion broadcast, so the request is finished when the app
 * handles it.
 */
package com.ms.engage.ui

import android.Manifest
import android.app.AlertDialog
import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieSyncManager
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.Cache
import com.ms.engage.R
import com.ms.engage.callback.AppUpgradeDownloadReceiver
import com.ms.engage.databinding.TrackerEditableFieldLayoutBinding
import com.ms.engage.model.NoteModel
import com.ms.engage.model.TrackerEditableTypeModel
import com.ms.engage.model.TrackerLookupsTypeModel
import com.ms.engage.ui.trackers.TrackerFormUtility
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.TouchImageView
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowPopupMenu
import java.time.Duration

/** The app's screens through the managed (Intune stand-in) dialog builder, popup window, popup menu and receiver. */
@RunWith(RobolectricTestRunner::class)
class ManagedWidgetsTest {
    /**
     * One server for the whole class, started before the first test and closed after the last, so
     * every test's sign-ins go to the same process.
     */
    companion object {
        private lateinit var server: StandInServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StandInServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * Runs after each test so that a session signed in by one test does not carry into the next.
     */
    @After
    fun signOut() = Utility.logOutPulse(app)

    /**
     * Holds both the older storage permissions and the per-media ones, granted together to the
     * download tests.
     */
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)

    /**
     * Advances the main looper by 500 ms, running posted and delayed work such as dismissals and
     * fragment transactions. Work that takes longer is not waited for.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /**
     * Flattens a view tree depth first, the view itself first, so that searches by text or content
     * description reach every descendant.
     */
    private fun views(v: View): List<View> = listOf(v) + (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf())

    /** The to-do screen of a signed-in user of a server at [serverVersion] (it picks the header's form). */
    private fun toDoScreen(serverVersion: String): ToDoListActivityOld {
        // The session and the version are set before the activity is built, so its creation sees
        // both.
        server.signInApp(app, "bob", "bob-pass")
        // commit() writes synchronously, so the version is in place when the activity reads it
        // during setup.
        PulsePreferencesUtility.get(app).edit().putString("mangoapps_current_version", serverVersion).commit()
        // setup() takes the activity through create, start and resume. idle() then lets work
        // posted during creation finish before the caller looks at the screen.
        return Robolectric.buildActivity(ToDoListActivityOld::class.java).setup().get().also { idle() }
    }

    @Test
    fun pickingCompletedInTheToDoFilterDialogShowsAndKeepsThatFilter() {
        // Version 12.6 gives the header form with a tappable filter title.
        val screen = toDoScreen("12.6")
        val filters = screen.resources.getStringArray(R.array.todo_filters_list)
        // The title starts out showing the first filter, which picks it out among the header's
        // text views. single() fails if none or several match.
        val title = views(screen.findViewById(R.id.headerBar)).filterIsInstance<TextView>().single { it.text == filters[0] }
        (title.parent as View).performClick()
        // The list must show every filter in resource order.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(filters.toList(), (0 until dialog.listView.count).map { dialog.listView.getItemAtPosition(it) })
        shadowOf(dialog.listView).performItemClick(1)
        idle()
        assertFalse(dialog.isShowing)
        assertEquals(1, PulsePreferencesUtility.get(app).getInt("todo_filter", 0))
        assertEquals(filters[1], title.text)
    }

    @Test
    fun theToDoMoreOptionsPopupOpensManageSections() {
        // Version 15.6 gives the toolbar form, whose more-actions icon is found by its drawable id
        // used as a tag.
        val screen = toDoScreen("15.6")
        screen.toolBar.toolbar.findViewWithTag<View>(R.drawable.more_action).performClick()
        val popup = screen.moreOptionsPopup5
        assertTrue(popup.isShowing)
        val options = popup.contentView.findViewById<ListView>(R.id.more_option_list)
        // Finds the entry by its string resource id, the list's item value, so the position does
        // not depend on how many options come before it.
        val manage = (0 until options.count).single { options.getItemAtPosition(it) == R.string.str_manage_sections }
        shadowOf(options).performItemClick(manage)
        // Picking the entry must close the popup and start ManageTodoActivity.
        assertFalse(popup.isShowing)
        assertEquals(ManageTodoActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun aFormLinksProtocolPickedFromItsMenuLeadsTheSavedUrl() {
        val form = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val field = TrackerEditableTypeModel().apply { id = "url1"; columnType = "URL" }
        // Builds the URL field's row inside a bare activity. The change callback ignores its
        // arguments because only the row and the model are checked.
        val row = TrackerEditableFieldLayoutBinding.bind(TrackerFormUtility.getTrackerFormTypeView(field, form, form) { _, _, _ -> })
        // Tapping the field opens the insert-link dialog, and tapping its protocol box then opens
        // the protocol menu.
        row.edtOption.performClick()
        val linkDialog = ShadowDialog.getLatestDialog()
        val protocol = linkDialog.findViewById<EditText>(R.id.are_insert_link_prefix)
        protocol.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        val http = (0 until menu.menu.size()).map { menu.menu.getItem(it) }.single { it.title == "http://" }
        // The listener returns true for a handled item, and the chosen protocol must then fill the
        // box.
        assertTrue(shadowOf(menu).onMenuItemClickListener.onMenuItemClick(http))
        assertEquals("http://", protocol.text.toString())
        linkDialog.findViewById<EditText>(R.id.are_insert_link_edit).setText("acme.standin.test/wiki")
        linkDialog.findViewById<View>(R.id.ok_btn).performClick()
        // OK joins the protocol and the address into the field's text. The model's answerType must
        // end with the same URL after a "::::" separator.
        assertEquals("http://acme.standin.test/wiki", row.edtOption.text.toString())
        assertTrue(field.answerType, field.answerType.endsWith("::::http://acme.standin.test/wiki"))
    }

    @Test
    fun aSpinnerShownOverTheScreenOnTopClosesWhenTheScreenThatAskedForItDismissesIt() {
        val asking = toDoScreen("15.6")
        val top = Robolectric.buildActivity(ToDoListActivityOld::class.java).setup().get().also { idle() }
        // The lower screen asks for the spinner under tag "1", but it is found in the top screen's
        // fragment manager. Dismissing through the asking screen must still reach it.
        ProgressDialogHandler.show(asking, "", true, true, "1")
        val spinner = top.supportFragmentManager.findFragmentByTag("1") as DialogFragment
        ProgressDialogHandler.dismiss(asking, "1")
        idle()
        // isAdded turns false only once the dismissal transaction has run, which the idle before
        // this allows.
        assertFalse(spinner.isAdded)
    }

    @Test
    fun aFormsSigningPadKeepsItsFieldWhenTheScreenIsRecreated() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val field = TrackerLookupsTypeModel().apply { id = "sig1"; columnType = "SIG" }
        TrackerEditableFieldLayoutBinding.bind(TrackerFormUtility.getTrackerFormTypeView(field, screen.get(), screen.get()) { _, _, _ -> })
            .hintSignatureLayout.performClick()
        idle()
        screen.recreate()
        idle()
        // After recreation, the restored sheet must still carry the field id "sig1".
        assertEquals("sig1", (screen.get().supportFragmentManager.findFragmentByTag("SignPadBottomSheet") as SignPadBottomSheet).columnId)
    }

    @Test
    fun anAlertsTextColourPickedOnceTheScreenIsRecreatedReachesThePost() {
        server.signInApp(app, "bob", "bob-pass")
        val screen = Robolectric.buildActivity(ShareScreen::class.java,
            Intent(app, ShareScreen::class.java).putExtra("FILTER_STRING", app.getString(R.string.str_write_a_post))).setup()
        screen.get().showBlogSettings()
        idle()
        // The colour picker is opened before the screen is recreated, so the picker found
        // afterwards is the restored one.
        screen.get().supportFragmentManager.findFragmentByTag("BlogSettingFragment")!!.requireView().findViewById<View>(R.id.colorIcon).performClick()
        idle()
        screen.recreate()
        idle()
        val picker = screen.get().supportFragmentManager.findFragmentByTag("alertTextColor") as DialogFragment
        // The swatch is found by its colour code as content description. Its pick must reach the
        // new ShareScreen instance.
        views(picker.dialog!!.window!!.decorView).single { it.contentDescription == "#388E3C" }.performClick()
        idle()
        assertEquals(Color.parseColor("#388E3C"), screen.get().alertTextColor)
    }

    @Test
    fun aZoomableImageSetAsADrawableIsFittedAndCentred() {
        // Worked case: a 200x100 view with a 50x50 bitmap. The fitting scale is min(200/50,
        // 100/50) = 2, giving 100x100. Centring leaves (200 − 100) / 2 = 50 on each side, so the
        // drawable maps to 50,0 to 150,100.
        val image = TouchImageView(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get())
        image.layout(0, 0, 200, 100)
        image.setImageDrawable(BitmapDrawable(image.resources, Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)))
        val shown = RectF(0f, 0f, image.drawable.intrinsicWidth.toFloat(), image.drawable.intrinsicHeight.toFloat())
        image.imageMatrix.mapRect(shown)
        assertEquals(RectF(50f, 0f, 150f, 100f), shown)
    }

    @Test @Config(shadows = [DownloadsWithMediaType::class])
    fun aNoteExportedAsPdfIsOfferedForSharingOnceDownloaded() {
        shadowOf(app).grantPermissions(*storage)
        server.signInApp(app, "bob", "bob-pass")
        // On a device the note's web view makes the cookie sync manager available; Robolectric's wants it made.
        CookieSyncManager.createInstance(app)
        // FileProvider keeps the roots of the first test that used it (an earlier test's temporary folders) for the run.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        // On a device the public Downloads folder lies in external storage, as the app's file provider expects.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        // The note is put in the cache before the screen opens, because the screen receives only
        // its id.
        Cache.masterNotes["n1"] = NoteModel("n1", "Minutes", false, "https://acme.standin.test/notes/n1", "", "101", "Alice", "owner", false, "", false)
        val note = Robolectric.buildActivity(NotesDetailsViewKt::class.java, Intent(app, NotesDetailsViewKt::class.java).putExtra("noteId", "n1")).setup().get()
        note.headerBar.toolbar.findViewWithTag<View>(R.drawable.more_action).performClick()
        val options = note.popupWindow!!.contentView.findViewById<ListView>(R.id.more_option_list)
        // Export as PDF must queue a download of the note's generate_pdf path.
        shadowOf(options).performItemClick((0 until options.count).single { options.getItemAtPosition(it) == R.string.str_export_as_pdf })
        val manager = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // single() requires exactly one of request ids 0 to 9 to match that path.
        val id = (0L..9L).single { shadowOf(manager).getRequest(it)?.let { r -> shadowOf(r).uri.path!!.endsWith("/notes/n1/generate_pdf.pdf") } == true }
        // Marked successful before the broadcast, so the request counts as finished when the
        // completion is handled.
        shadowOf(shadowOf(manager).getRequest(id)).status = DownloadManager.STATUS_SUCCESSFUL

        // The completion must lead to a share chooser. Its inner intent must carry the PDF type
        // and a content URI under the app's file provider authority.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        idle()
        val chooser = shadowOf(note).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("application/pdf", share.type)
        val pdf = share.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java)
        assertNotNull(pdf)
        assertEquals(note.getString(R.string.str_file_provider_name), pdf!!.authority)
    }

    /** Robolectric's download rows have no media type column; the system's give the type the request was queued with. */
    @Implements(DownloadManager::class)
    class DownloadsWithMediaType : ShadowDownloadManager() {
        /**
         * Returns the MIME type the request was queued with. It gives null when the id is unknown
         * or no type was set.
         */
        @Implementation
        protected fun getMimeTypeForDownloadedFile(id: Long): String? = getRequest(id)?.let { shadowOf(it).mimeType?.toString() }
    }

    @Test @Config(shadows = [DownloadsWithMediaType::class])
    fun upgradingFromTheUpgradeDialogDownloadsThePackageAndOpensItForInstall() {
        shadowOf(app).grantPermissions(*storage)
        // What the server's configuration gives when a newer build than the installed 1.0 is out.
        ConfigurationCache.app_version = "2.0"
        // A newer version and a download URL on the server's port make the to-do screen offer the
        // upgrade as it opens.
        ConfigurationCache.download_url = "https://acme.standin.test:${server.port}/downloads/engage-2.0.apk"
        // Both values are static, so the finally block resets them; without that, later tests
        // would also get the upgrade offer.
        try {
            val screen = toDoScreen("15.6")
            val offer = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
            // Accepting the offer must finish the screen and queue the package download. Its id is
            // kept in the receiver's static downloadID and in the download_url preference.
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            assertTrue(screen.isFinishing)
            val manager = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val id = AppUpgradeDownloadReceiver.downloadID
            assertEquals(id, PulsePreferencesUtility.get(app).getLong("download_url", -1))
            val request = shadowOf(manager).getRequest(id)
            assertEquals(ConfigurationCache.download_url, shadowOf(request).uri.toString())
            shadowOf(request).status = DownloadManager.STATUS_SUCCESSFUL

            // On completion, the receiver must open the downloaded file as a package archive and
            // clear the preference back to the −1 default.
            app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
            idle()
            val install = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, install.action)
            assertEquals(manager.getUriForDownloadedFile(id), install.data)
            assertEquals("application/vnd.android.package-archive", install.type)
            assertEquals(-1, PulsePreferencesUtility.get(app).getLong("download_url", -1))
        } finally {
            ConfigurationCache.app_version = ""
            ConfigurationCache.download_url = ""
        }
    }
}
