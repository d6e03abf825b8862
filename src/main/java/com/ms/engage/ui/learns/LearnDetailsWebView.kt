/*
 * Shows a course inside a WebView, with a chapter drawer, quiz launching, file upload and file
 * download. onMAMCreate sets up the web view (clients, a JavaScript bridge named "Android",
 * session cookies, a download handler), reads the course extras from the intent and loads the
 * course URL. The page calls back through the bridge to start or retake quizzes, mark chapters
 * completed or finish the course. Results for request type 624 reach cacheModified, which posts a
 * message that handleUI turns into a toast or a refresh of the drawer's CourseContentFragment.
 * `instance` is set first in onMAMCreate because almost every later step uses it as the context.
 */
package com.ms.engage.ui.learns

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.os.PersistableBundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.databinding.LearnDetailsNavigationLayoutBinding
import com.ms.engage.model.LearnModel
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.QuizActivity
import com.ms.engage.ui.learns.adapters.ChapterClickListener
import com.ms.engage.ui.learns.fragments.CourseContentFragment
import com.ms.engage.utils.CommonWebViewSettings
import com.ms.engage.utils.Constants
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.PermissionUtil
import com.ms.engage.utils.TranslationModel
import com.ms.engage.utils.TranslationUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.jvm.internal.Ref
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * Also acts as the swipe-refresh listener and as the chapter listener for the drawer's
 * CourseContentFragment, so drawer taps land in chapterClicked.
 */
open class LearnDetailsWebView : EngageBaseActivity(), SwipeRefreshLayout.OnRefreshListener,
    ChapterClickListener {

    /**
     * Backing field for `binding`; set in onMAMCreate and never cleared, so `binding` throws if
     * read before onMAMCreate.
     */
    private var _binding: LearnDetailsNavigationLayoutBinding? = null
    val binding: LearnDetailsNavigationLayoutBinding
        get() = _binding!!
    private var cookieManager: CookieManager? = null
    /**
     * Weak self reference used as the Context or listener in most calls; lateinit, so it must be
     * assigned before any other member reads it.
     */
    lateinit var instance: WeakReference<LearnDetailsWebView>
    /**
     * Pending callback from the page's file chooser; onShowFileChooser sets it and fileUploadReq
     * answers it and clears it, so at most one upload is in flight.
     */
    var mUploadMessageArray: ValueCallback<Array<Uri>>? = null
    /**
     * Holds "" until the intent extras are read; "from_mobile=true" is appended once the extras
     * are parsed.
     */
    var courseUrl = ""
    var courseId = ""
    var isFromRefresh = false
    var learnModel: LearnModel? = null
    /**
     * Passed to CommonWebViewSettings both when the chooser is built and when the result is read,
     * then reset after a successful pick.
     */
    var mCameraMsg: String? = null
    lateinit var headerBar: MAToolBar
    private var headerTitle = ""
    var mainCurriculumCourseId: String? = null
    /**
     * Cached configuration, filled lazily by getConfiguration and replaced on every
     * onConfigurationChanged.
     */
    private var currentConfiguration: Configuration? = null

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        // Must come first: the toolbar, web view settings and cookie calls below all take
        // `instance.get()` as their context.
        instance = WeakReference(this)
        _binding = LearnDetailsNavigationLayoutBinding.inflate(layoutInflater)
        val root = binding.root
        setContentView(root)

        headerBar = MAToolBar(instance.get(), binding.mainContent.toolbar)
        binding.mainContent.noteLayout.apply {
            webView.visibility = View.GONE
            learnCourseWebView.visibility = View.VISIBLE
            UiUtility.setSwipeRefreshLayoutColor(
                swipeRefreshLayout,
                instance.get()
            )
            // Pull-to-refresh on the note layout starts disabled; refreshing is also reachable
            // through the toolbar's refresh button, which calls onRefresh.
            swipeRefreshLayout.isEnabled = false
            learnCourseWebView.webViewClient = InitWebViewClient(this@LearnDetailsWebView)
            if (Utility.isAppDebuggable(instance.get())) {
                KUtility.setWebViewDebug()
            }
            learnCourseWebView.webChromeClient = MyChromeClient()
            val s = learnCourseWebView.settings
            CommonWebViewSettings.setWebViewSettings(s, instance.get()!!)

            // Exposes WebViewJavaScriptInterface to page scripts as `window.Android`; its
            // annotated methods are the only ones the page can call.
            learnCourseWebView.addJavascriptInterface(
                WebViewJavaScriptInterface(this@LearnDetailsWebView), "Android"
            )
            // Chooses one cache mode when the network is up and another when it is down, so an
            // offline reopen can show earlier loaded pages.
            if (Utility.isNetworkAvailable(instance.get())) {
                s.cacheMode = -1
            } else {
                s.cacheMode = 1
            }
        }
        CookieManager.getInstance()
        cookieManager = CookieManager.getInstance()
        cookieManager!!.setAcceptCookie(true)
        val cookie = Utility.getCookie()
        // Makes sure Engage.url is filled before it is used as a cookie target below.
        if (Engage.url == null) {
            Utility.getServerUrl(instance.get())
        }
        if (cookie != null) {
            // The session cookie is set on the bare server URL and the domain-prefixed https URL,
            // and on the course URL once it is parsed, so requests to any of these hosts carry it.
            cookieManager!!.setCookie(courseUrl, cookie)
            cookieManager!!.setCookie(
                Engage.url,
                "$cookie; Domain=${Engage.url}"
            )
            cookieManager!!.setCookie(
                "https://${Engage.domain}.${Engage.url}/",
                cookie
            )
            CookieSyncManager.getInstance().sync()
        }
        cookieManager!!.setAcceptThirdPartyCookies(
            binding.mainContent.noteLayout.learnCourseWebView, true
        )
        // Downloads started by the page go to the system DownloadManager with the page's cookie
        // attached, so links behind the session still work. The file name is the last path
        // segment, e.g. ".../files/report.pdf" gives "report.pdf".
        binding.mainContent.noteLayout.learnCourseWebView.setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            run {
                val request = DownloadManager.Request(Uri.parse(url))
                val fileName = url.substring(url.lastIndexOf('/') + 1)
                request.setDescription(fileName)
                val cookie: String? = cookieManager!!.getCookie(url)
                if (cookie != null) request.addRequestHeader("cookie", cookie)
                request.setMimeType(mimetype)
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                request.setDestinationInExternalPublicDir("/Download", fileName)
                val dm = getSystemService(DOWNLOAD_SERVICE) as DownloadManager?
                dm!!.enqueue(request)
                MAToast.makeText(
                    this@LearnDetailsWebView,
                    getString(R.string.downloading_file),
                    MAToast.LENGTH_SHORT
                )
            }
        })
        // Pull-to-refresh on the main content is enabled only while the app bar is fully expanded
        // (offset 0); any scroll that collapses it gives a negative offset and turns refresh off.
        binding.mainContent.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            binding.mainContent.swipeRefreshLayout.isEnabled =
                verticalOffset >= 0
        })

        var urlLoad = false
        // All course extras are read only when "courseId" is present; in that case "headertitle"
        // must also be present, or the `!!` throws.
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.getString("courseId") != null) {
                courseId = intent.extras!!.getString("courseId")!!
                urlLoad = intent.extras!!.getBoolean("FROM_LINK")
                courseUrl = intent.extras!!.getString("courseUrl", "")
                // Appends the flag with '&' whenever it is absent, e.g. ".../course?id=5" becomes
                // ".../course?id=5&from_mobile=true".
                if (!courseUrl.contains("from_mobile=true")) courseUrl =
                    "$courseUrl&from_mobile=true"
                // Now that courseUrl is known, the session cookie is set for its host too.
                if (cookie != null) cookieManager!!.setCookie(courseUrl, cookie)
                headerTitle = intent.extras!!.getString("headertitle")!!
                // When translation is on, the title is sent for translation and the result is
                // delivered to InitIntentListener.
                if (ConfigurationCache.googleTranslationEnabled) {
                    TranslationUtility.getTranslationText(
                        TranslationModel(
                            intent.extras!!.getString("headertitle")!!,
                            instance.get(),
                            intent.extras!!.getString("headertitle")!!,
                            "",
                            InitIntentListener(this@LearnDetailsWebView)
                        )
                    )
                }
                if (intent.extras!!.containsKey("mainCurriculumCourseId"))
                    mainCurriculumCourseId = intent.extras!!.getString("mainCurriculumCourseId")!!;
            }
        }

        // Null when the course is not in the cache; updateHeaderBar then shows only the refresh
        // button.
        learnModel = Cache.learnMasterMap[courseId]
        MAThemeUtil.setProgressBarColor(binding.mainContent.progressBarLayout)
        updateHeaderBar()
        // When launched from a link with network available, the course URL is loaded directly.
        if (urlLoad && Utility.isNetworkAvailable(instance.get())) {
            binding.mainContent.progressBar.visibility = View.VISIBLE
            binding.mainContent.noteLayout.learnCourseWebView.loadUrl(courseUrl)
        } else if (savedInstanceState == null) {
            binding.mainContent.noteLayout.learnCourseWebView.post {
                if(!TextUtils.isEmpty(courseUrl)) {
                    binding.mainContent.noteLayout.learnCourseWebView.loadUrl(courseUrl)
                }
            }
        }
    }

    /**
     * The WebView is destroyed after the base teardown; closeActivity may already have destroyed
     * it before finish().
     */
    override fun onMAMDestroy() {
        super.onMAMDestroy()
        binding.mainContent.noteLayout.learnCourseWebView.destroy()
    }


    /**
     * Handles messages posted by cacheModified. For what 1 with arg1 624: when arg2 is 4 and obj
     * has text, the text is toasted and nothing else happens. In every other case, e.g. arg2 3 or
     * an empty error, the drawer fragment reloads its list. Other messages go to the base class.
     */
    override fun handleUI(message: Message?) {
        if (message != null) {
            if (message.what == 1) {
                if (message.arg1 == 624) {
                    if (message.arg2 == 4) {
                        if (message.obj != null && message.obj
                                .toString().isNotEmpty()
                        ) {
                            MAToast.makeText(this, message.obj.toString(), 1)
                            return
                        }
                    }
                    // The fragment is found by the tag that toggleCourseDrawer uses; when the
                    // drawer was never opened it is absent and nothing is refreshed.
                    val frag = supportFragmentManager.findFragmentByTag("CourseContentFragment")
                    if (frag != null && frag is CourseContentFragment) {
                        frag.setListData(true)
                    }
                } else {
                    super.handleUI(message)
                }
            } else {
                super.handleUI(message)
            }
        }
    }

    /**
     * The new configuration is stored first so getOrientation reports it. Landscape hides the
     * collapsing toolbar; portrait collapses the app bar and shows the toolbar again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        currentConfiguration = newConfig
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.mainContent.collapsingToolbar.hide()
        } else {
            binding.mainContent.appBar.setExpanded(false)
            binding.mainContent.collapsingToolbar.show()
        }
    }

    /**
     * The quiz and rating launchers ignore their results; they exist so quizzes can be started
     * from the JavaScript bridge.
     */
    val startQuiz: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { }

    val startRating: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { }

    /**
     * Answers the page's pending file chooser. On cancel a snackbar is shown and the callback gets
     * null; on success it gets the single Uri built from the result and the camera value. Both
     * paths clear the pending callback so the page can open the chooser again.
     */
    val fileUploadReq: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult? ->
            if (null == mUploadMessageArray) return@registerForActivityResult
            else if (result!!.resultCode != RESULT_OK) {
                PDFViewerUtils.showAppUpdateSnakeBar(
                    binding.mainContent.contentView,
                    this,
                    Intent().apply {
                        putExtra(Constants.SNAKE_CANCEL_MESSAGE, true)
                    })
                mUploadMessageArray?.onReceiveValue(null);
                mUploadMessageArray = null
            } else {
                mUploadMessageArray!!.onReceiveValue(
                    arrayOf(
                        CommonWebViewSettings.getFileResult(
                            result,
                            mCameraMsg,
                            contentResolver
                        )
                    )
                )
                mUploadMessageArray = null
                mCameraMsg = null
            }
        }

    /**
     * Methods called by page JavaScript. They run on the WebView's bridge thread, so each hands
     * its work to mHandler rather than touching views or launching activities directly.
     */
    private inner class WebViewJavaScriptInterface constructor(var context: Context) {
        @JavascriptInterface
        fun startQuiz(quizId: String) {
            mHandler.post {
                isActivityPerformed = true
                val intent = Intent(
                    instance.get(),
                    QuizActivity::class.java
                )
                intent.putExtra(Constants.RE_TAKE_FLAG, false)
                intent.putExtra(Constants.QUIZ_ID, quizId)
                startQuiz.launch(intent)
            }
        }

        @JavascriptInterface
        fun retakeQuiz(quizId: String) {
            mHandler.post {
                isActivityPerformed = true
                val intent = Intent(
                    instance.get(),
                    QuizActivity::class.java
                )
                intent.putExtra(Constants.RE_TAKE_FLAG, true)
                intent.putExtra(Constants.QUIZ_ID, quizId)
                startQuiz.launch(intent)
            }
        }

        @JavascriptInterface
        fun viewPresentation(url1: String) {
            // The URL is held in a Ref.ObjectRef so the posted lambda reads it through that
            // holder.
            val openUrl = Ref.ObjectRef<String>()
            openUrl.element = url1;
            mHandler.post {
                ClickUtils.openAirTableWeb(
                    openUrl.element,
                    instance.get()!!
                )
            }
        }

        @JavascriptInterface
        fun finishCourse(isPercentWiseComplete: Boolean) {
            mHandler.post {
                isActivityPerformed = true
                closeActivity()
            }
        }

        @JavascriptInterface
        fun chapterCompleted(chapterId: String) {
            // This runs on the JavaScript thread and posts the update of the shared cache to the
            // main thread. A course that is not present in Cache.learnMasterMap is skipped. The
            // first chapter whose id matches wins.
            mHandler.post {
                val learnChapters = Cache.learnMasterMap[courseId] ?: return@post
                if (learnChapters.chapters.size > 0) {
                    for (j in learnChapters.chapters) {
                        if (j.id == chapterId) {
                            j.progress = "completed"
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing, and stops the spinner, when no page has loaded yet or the device is offline;
     * otherwise it reloads the current page and shows the spinner.
     */
    override fun onRefresh() {
        if (binding.mainContent.noteLayout.learnCourseWebView.url == null || !Utility.isNetworkAvailable(
                instance.get()
            )
        ) {
            binding.mainContent.noteLayout.swipeRefreshLayout.isRefreshing = false
            return
        }
        binding.mainContent.noteLayout.learnCourseWebView.reload()
        binding.mainContent.noteLayout.swipeRefreshLayout.isRefreshing = true
    }

    private inner class MyChromeClient

        : WebChromeClient() {

        // Fullscreen content from the page (such as video) is moved into a separate container
        // while the WebView and action bar are hidden; onHideCustomView reverses each step.
        override fun onShowCustomView(
            view: View?,
            callback: CustomViewCallback?
        ) {
            super.onShowCustomView(view, callback)
            binding.mainContent.noteLayout.learnCourseWebView.visibility = View.GONE
            supportActionBar!!.hide()
            binding.mainContent.layoutCustomViewContainer.visibility = View.VISIBLE
            binding.mainContent.layoutCustomViewContainer.addView(view)
        }

        override fun onHideCustomView() {
            super.onHideCustomView()
            binding.mainContent.noteLayout.learnCourseWebView.visibility = View.VISIBLE
            supportActionBar!!.show()
            binding.mainContent.layoutCustomViewContainer.removeAllViews()
            binding.mainContent.layoutCustomViewContainer.visibility = View.GONE
        }

        // Called when the page asks the user to pick files
        override fun onShowFileChooser(
            webView: WebView,
            uploadMsg: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            // Storage permission is checked before camera permission. While either is missing the
            // user is asked and false is returned, so the page gets no chooser until the user
            // tries again.
            if (!PermissionUtil.checkStoragePermission(instance.get())) {
                PermissionUtil.askStorageStatePermission(instance.get())
                return false
            } else if (!PermissionUtil.checkCameraPermission(instance.get())) {
                PermissionUtil.askCameraStatePermission(instance.get())
                return false
            }
            val intent = CommonWebViewSettings.showFileChooser(
                mUploadMessageArray,
                uploadMsg,
                mCameraMsg,
                instance.get()
            )
            // The callback is kept so fileUploadReq can answer it when the picker returns.
            mUploadMessageArray = uploadMsg
            isActivityPerformed = true
            fileUploadReq.launch(intent)
            return true
        }
    }

    /**
     * Rebuilds the toolbar from scratch each call. There is always a refresh button. A cached
     * non-scorm course also gets the more-actions button and a pinned toolbar (scroll flags 0). A
     * cached scorm course while online gets its drawer locked shut and a toolbar that scrolls away
     * and comes back on any upward scroll; in landscape it is hidden.
     */
    internal fun updateHeaderBar() {
        headerBar.removeAllActionViews()
        headerBar.setActivityName(
            headerTitle, instance.get(), true, true
        )
        headerBar.setTextAwesomeButtonAction(
            R.drawable.refresh_icon,
            R.string.far_fa_redo_alt,
            instance.get() as View.OnClickListener?
        )

        val collapsingToolBar =
            binding.mainContent.collapsingToolbar.layoutParams as AppBarLayout.LayoutParams
        if (learnModel != null && learnModel!!.courseType != "scorm") {
            headerBar.setTextAwesomeButtonAction(
                R.drawable.more_action,
                R.string.far_fa_ellipsis_v,
                instance.get() as View.OnClickListener?
            )
            //noinspection WrongConstant
            collapsingToolBar.scrollFlags = 0
        } else if (learnModel != null && Utility.isNetworkAvailable(instance.get())) {
            binding.drawerLayout.setDrawerLockMode(
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END
            )
            headerBar.setActivityName(
                headerTitle, instance.get(), true, false
            )
            binding.mainContent.appBar.setExpanded(false)
            collapsingToolBar.scrollFlags =
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
            if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                binding.mainContent.collapsingToolbar.hide()
            }
        }
    }

    override fun onClick(v: View?) {
        // The tapped button's tag is compared with the drawable ids passed to
        // setTextAwesomeButtonAction to tell the more-actions button from the refresh button.
        if (v!!.id == R.id.image_action_btn) {
            val icon = v.tag as Int
            if (icon == R.drawable.more_action) {
                toggleCourseDrawer()
            } else if (icon == R.drawable.refresh_icon) {
                this.onRefresh()
            }
        } else {
            super.onClick(v)
        }
    }

    /**
     * Tells the page to navigate to the chapter, e.g. id "42" runs mobileNavigateToChapter('42'),
     * then closes the drawer, which is open because the tap came from it.
     */
    override fun chapterClicked(chapterId: String) {
        var s = "ES6MangoSpring.courseReading().mobileNavigateToChapter('$chapterId');";
        binding.mainContent.noteLayout.learnCourseWebView.evaluateJavascript("javascript: $s", null);
        toggleCourseDrawer()
    }

    /**
     * Both save paths write the WebView state into the same bundle; exceptions from saveState are
     * ignored so saving never stops the activity.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        try {
            binding.mainContent.noteLayout.learnCourseWebView.saveState(outState)
        } catch (e: Exception) {
        }
    }

    override fun onMAMSaveInstanceState(outState: Bundle) {
        super.onMAMSaveInstanceState(outState)
        try {
            binding.mainContent.noteLayout.learnCourseWebView.saveState(outState)
        } catch (e: Exception) {
        }
    }

    /**
     * Restores the page that onMAMCreate skipped loading when savedInstanceState was not null.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        try {
            binding.mainContent.noteLayout.learnCourseWebView.restoreState(savedInstanceState)
        } catch (e: Exception) {
        }
    }

    /**
     * For request type 624 the outcome is turned into a message for handleUI: an error posts arg2
     * 4 with the error string; a reply whose "success" is present and not true posts arg2 4 with
     * its "message"; anything else posts arg2 3. Other request types are passed back to the base
     * class.
     */
    override fun cacheModified(transaction: MTransaction?): MResponse {
        val response = super.cacheModified(transaction)
        if (!response.isHandled) {
            if (response.isError) {
                if (transaction != null && transaction.requestType == 624) {
                    mHandler.sendMessage(
                        mHandler.obtainMessage(1, transaction.requestType, 4, response.errorString)
                    )
                } else {
                    super.cacheModified(transaction)
                }
            } else {
                if (transaction != null && transaction.requestType == 624) {
                    if (response.response["success"] != null && response.response["success"] != true) {
                        mHandler.sendMessage(
                            mHandler.obtainMessage(
                                1,
                                transaction.requestType,
                                4,
                                transaction.mResponse.response["message"]
                            )
                        )
                    } else {
                        mHandler.sendMessage(
                            mHandler.obtainMessage(1, transaction.requestType, 3, null)
                        )
                    }
                } else {
                    super.cacheModified(transaction)
                }
            }
        }
        return response!!
    }

    /**
     * Destroys the WebView before finishing so the page stops at once; the bridge's finishCourse
     * and the dialog's Yes button both end here.
     */
    fun closeActivity() {
        binding.mainContent.noteLayout.learnCourseWebView.destroy()
        isActivityPerformed = true
        finish()
    }

    // Asks for confirmation before leaving the course
    private fun showCloseCourseDialog() {
        val builder = AlertDialog.Builder(instance.get()!!, R.style.AppCompatAlertDialogStyle)
        builder.setTitle("")
        // The course label is lowercased with Locale.ROOT; scorm courses use a message that takes
        // the label twice.
        var message = String.format(
            getString(R.string.str_close_course),
            ConfigurationCache.lmsCourseLabelSingular.lowercase(Locale.ROOT)
        )
        if (learnModel != null && learnModel!!.courseType == "scorm") {
            message = String.format(
                getString(R.string.str_scorm_close_msg),
                ConfigurationCache.lmsCourseLabelSingular.lowercase(Locale.ROOT),
                ConfigurationCache.lmsCourseLabelSingular.lowercase(Locale.ROOT)
            )
        }
        builder.setMessage(message)
        builder.setPositiveButton(getString(R.string.yes_txt)) { _, _ -> closeActivity() }
        builder.setNegativeButton(getString(R.string.no_txt)) { dialog, _ -> dialog.dismiss() }
        val dialog = builder.create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        UiUtility.showThemeAlertDialog(dialog, instance.get(), null)
    }

    // Opens the chapter list drawer, or closes it when it is already open
    private fun toggleCourseDrawer() {
        // Returns quietly when the layout has no drawer.
        if (findViewById<View>(R.id.drawer_layout) != null) {
            if ((findViewById<View>(R.id.drawer_layout) as DrawerLayout).isDrawerOpen(Gravity.END)) {
                (findViewById<View>(R.id.drawer_layout) as DrawerLayout).closeDrawer(Gravity.END)
            } else {
                (findViewById<View>(R.id.drawer_layout) as DrawerLayout).openDrawer(Gravity.END)
                // Each time the drawer opens, a new CourseContentFragment replaces the previous one
                // under the same tag. handleUI finds it by that tag.
                val fragment: Fragment = CourseContentFragment()
                val bundle = Bundle()
                bundle.putString("courseId", courseId)
                bundle.putBoolean("fromDetailsWebView", true)
                fragment.arguments = bundle
                supportFragmentManager.beginTransaction()
                    .replace(R.id.nav_view, fragment, "CourseContentFragment").commit()
            }
        }
    }

    private fun setThemeColorToWeb() {
        try {
            // The color Int includes alpha, so "%06x" yields eight hex digits, e.g. 0xFF1E88E5
            // gives "#ff1e88e5" and substring(3) gives "1e88e5".
            val color = String.format(
                "#%06x",
                ContextCompat.getColor(baseContext, R.color.theme_color)
            )
            // Drops the '#' and the alpha byte
            val themeColor = color.substring(3)
            // Sends the color to the page as a THEME_COLOR message through window.postMessage.
            val script =
                "window.postMessage({action: 'THEME_COLOR', payload: {theme_color: '$themeColor'}})"
            binding.mainContent.noteLayout.learnCourseWebView.evaluateJavascript("javascript: $script", null)
        } catch (e: Exception) {
        }
    }

    /**
     * Back always opens the close dialog and is consumed; every other key returns false without
     * reaching the base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCloseCourseDialog()
            return true
        }
        return false
    }

    /**
     * Home opens the close dialog, and the item is still passed to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            showCloseCourseDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Falls back to the resources' configuration until onConfigurationChanged supplies one; needs
     * `instance` to be set.
     */
    open fun getConfiguration(): Configuration? {
        if (currentConfiguration == null) {
            currentConfiguration = instance.get()!!.resources.configuration
        }
        return currentConfiguration
    }

    open fun getOrientation(): Int {
        return getConfiguration()!!.orientation
    }

    companion object {
        const val FILECHOOSER_REQUESTCODE = 2223
        const val TAG = "LearnDetailsWebView"
    }

}
