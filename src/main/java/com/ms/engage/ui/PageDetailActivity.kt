/*
 * Hosts the detail screen for one page or post and attaches a PageDetailsFragment that shows the
 * content. onMAMCreate reads the launching extras into ids and a numeric post type. It then picks
 * one of three layouts (project navigation drawer, menu drawer or plain content), decides whether
 * the bottom navigation is visible, and builds the toolbar before init attaches the fragment.
 * Other code drives the screen through the IPageDetailHandler overrides, which show or hide the
 * compose button and bars and resize the bottom stack. binding, headerBar, instance and the id
 * fields are shared by every method and are only valid after onMAMCreate has set them.
 */
package com.ms.engage.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.annotation.OptIn
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.util.UnstableApi

import com.ms.engage.R
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Comment
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.callback.IUpdateFeedCountListener
import com.ms.engage.databinding.ActivityPageDetailsBinding
import com.ms.engage.databinding.ActivityPageViewNavigationBinding
import com.ms.engage.databinding.ReactionLayoutBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.service.AudioExoService
import com.ms.engage.utils.HeaderIconModel
import com.ms.engage.utils.HeaderIconUtility
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.OnComposeActionTouch
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.getPx
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.FontDrawable
import com.ms.engage.widget.LinkifyWithMangoApps
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar

import ms.imfusion.comm.ICacheModifiedListener

import java.lang.ref.WeakReference
import java.util.Locale

@SuppressLint("NotifyDataSetChanged")
open class PageDetailActivity : ProjectBaseActivity(), IUpdateFeedCountListener, OnComposeActionTouch,
    IPageDetailHandler {
    /**
     * Set first in onMAMCreate; nearly every method reads instance.get(), so reading it earlier
     * throws because it is lateinit.
     */
    lateinit var instance: WeakReference<PageDetailActivity>
    var isServerVersion16_2: Boolean = false
    var fromLinkExtra: Boolean = false
    var isTemp: Boolean = false
    /**
     * Assigned once in onMAMCreate; on the project path it is the main layout nested inside the
     * navigation binding, otherwise it is inflated directly.
     */
    lateinit var binding: ActivityPageDetailsBinding
    var hasSubpage: Boolean = false
    /**
     * Derived from the "post_type" extra: "C" gives 4, "P" or "G" give 2, "W" gives 3, anything
     * else 0. Type 4 is the only one that can show the bottom navigation by default and the
     * project menu icon.
     */
    var postType: Int = 0
    var projectLanding: Boolean = false
    var headerBar: MAToolBar? = null
    var mUploadMessageArray: ValueCallback<Array<Uri>>? = null
    var mCameraMsg: String? = null
    var moreOptionsPopup: PopupWindow? = null
    var isFromRefresh: Boolean = false
    var alertDialogBuilder: Dialog? = null
    /**
     * Filled from the "feed_id" extra and stays empty when it is absent; the feed getter and the
     * comment delete request both key on it.
     */
    var feedId: String = ""
    var postId: String = ""
    var projectID: String = ""
    var headerBarName: String = ""
    /**
     * Cleared in onMAMCreate before header actions are chosen, and handed to HeaderIconUtility
     * when the more menu is built.
     */
    var iconList = ArrayList<String>()

    /** The share actions the compose button offers here. */
    var list = ArrayList<String>()

    /**
     * Clears the stored stack parameters only when the cache keeps an activity stack, then marks
     * the activity as performed before finishing.
     */
    private fun closeActivity() {
        if (Cache.activityStackMaintainedOrNot) {
            ProjectBaseActivity.clearStoredStackParams()
        }
        isActivityPerformed = true
        finish()
    }

    /**
     * The outer container and the inner CardView with the same id are both made visible, so a
     * hidden inner card does not keep the bar blank; when the setting is off only the container is
     * hidden.
     */
    private fun updateBottomNavigationVisibility() {
        if (ConfigurationCache.isBottomBarEnabledForInnerViews) {
            binding.bottomNavigation.visibility = View.VISIBLE
            val view =
                binding.bottomNavigation.findViewById<CardView>(R.id.bottom_navigation)
            view.visibility = View.VISIBLE
        } else {
            binding.bottomNavigation.visibility = View.GONE
        }
    }

    /**
     * Without forceAdd, returns false unless exactly two header icons exist, so an iconList of 0,
     * 1 or 3 entries adds nothing. Otherwise universal items are collected for the "page" context
     * and the result of showMoreDialog is returned; headerBar must already exist.
     */
    open fun addMoreMenu(forceAdd: Boolean = false): Boolean {
        if (iconList.size != 2 && !forceAdd) {
            return false
        }

        val moreMenuList = ArrayList<HeaderIconModel>()
        val companyName = ConfigurationCache.CompanyInfoLabelName
        HeaderIconUtility.addUniversalMenuItems(
            iconList, moreMenuList,
            companyName, "page", instance.get() as BaseActivity
        )
        return HeaderIconUtility.showMoreDialog(moreMenuList, headerBar!!, instance.get() as BaseActivity)
    }

    /**
     * Looks in the main feeds cache first and falls back to the temporary comment feed store;
     * returns null when neither holds feedId, including when feedId is empty.
     */
    val feed: Feed?
        get() {
            var feed = FeedsCache.getInstance().getFeed(feedId)
            if (feed == null && FeedsCache.tempCommentFeed.getElement(feedId) != null) {
                feed = FeedsCache.tempCommentFeed.getElement(feedId) as Feed
            }
            return feed
        }

    override val bottomBinding: ReactionLayoutBinding
        get() = binding.reactionLayout

    /**
     * true shows both the bottom container and the action bar, false hides both; supportActionBar
     * must be present or the non-null assertion throws.
     */
    override fun hideBottomBarAndHeaderBar(isShown: Boolean) {
        if (isShown) {
            binding.bottomNav.visibility = View.VISIBLE
            supportActionBar!!.show()
        } else {
            binding.bottomNav.visibility = View.GONE
            supportActionBar!!.hide()
        }
    }

    /**
     * Alpha is zeroed as well as hiding the view, so showComposeBtn has to restore alpha 1 for the
     * button to appear again.
     */
    override fun hideComposeBtn() {
        binding.composeLayout.composeBtn.alpha = 0.0f
        hide(binding.composeLayout.composeBtn)
    }

    /**
     * Does nothing when the launching intent has no extras. A fragment already registered under
     * the tag is reused; only a newly created one gets isProjectLanding added to its arguments
     * before the replace is committed.
     */
    fun init() {
        val args = intent.extras
        if (args != null) {
            var fragment = supportFragmentManager.findFragmentByTag("PageDetailsFragment")
            if (fragment == null) {
                args.putBoolean("isProjectLanding", isProjectLanding)
                fragment = PageDetailsFragment.newInstance(args)
            }

            supportFragmentManager.beginTransaction().replace(
                binding.container.id, fragment,
                "PageDetailsFragment"
            ).commit()
        }
    }

    /**
     * more_menu toggles the drawer directly; image_action_btn toggles it only when its tag holds
     * the more_menu id. v must not be null.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        val id = v!!.id
        if (id == R.id.more_menu) {
            toggleDrawerLayoutNew()
        } else if (id == R.id.image_action_btn) {
            if (v.tag == R.id.more_menu) {
                toggleDrawerLayoutNew()
            }
        }
    }

    /**
     * The back key closes the activity and the event is still passed on to the base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity()
        }
        return super.onKeyDown(keyCode, event)
    }

    public override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        instance = WeakReference(this)

        // Must follow the instance assignment because it reads instance.get().
        isServerVersion16_2 = Utility.isServerVersion16_2(instance.get())

        readIntent()
        val extras: Bundle? = intent.extras
        val defaultHintMessage = ConfigurationCache.defaultHintMessage
        if (extras != null) {
            // postId keeps its empty default when the "id" key is missing.
            if (extras.containsKey("id")) postId = extras.getString("id", null)
            if (extras.containsKey("isTemp")) {
                isTemp = extras.getBoolean("isTemp")
            }

            if (extras.containsKey("isFromLink")) {
                fromLinkExtra = extras.getBoolean("isFromLink", false)
            }
            if (extras.containsKey("forCommentEntry")) {
                extras.getBoolean("forCommentEntry", false)
            }
            if (extras.containsKey("fromComment")) {
                extras.getBoolean("fromComment", false)
            }
            projectID = extras.getString("projectID", "")
            hasSubpage = extras.getBoolean("hasSubpage")
            // A missing extra defaults to "C", so an intent without "post_type" gives type 4; for
            // example "G" gives 2.
            postType = when (extras.getString("post_type", "C")) {
                "C" -> 4
                "P", "G" -> 2
                "W" -> 3
                else -> 0
            }
            // The post is looked up only to supply a fallback header name.
            val post = Cache.getPost(postId, postType, projectID)

            // The post name is the default when "headertitle" is absent; an extra that is present
            // but empty is replaced by the post name on the next check, and both end as "" when no
            // post is found.
            headerBarName = extras.getString(
                "headertitle",
                (post?.name ?: "")
            )
            if (headerBarName.isEmpty()) {
                headerBarName = (post?.name ?: "")
            }
            feedId = extras.getString("feed_id", "")
        }
        Cache.isMediaViewed = true
        // The project layout is chosen whenever the "projectID" extra string is non-null, even if
        // empty. For NewReaderPostDetailActivityAsLandingPage projectLanding is always true;
        // otherwise it needs the "isProjectLanding" key or hasSubpage.
        if (intent != null && intent.extras != null && intent.extras!!.getString("projectID") != null) {
            projectLanding =
                this !is NewReaderPostDetailActivityAsLandingPage && (intent.extras!!.containsKey("isProjectLanding") || hasSubpage) || this is NewReaderPostDetailActivityAsLandingPage
            val navigationBinding = ActivityPageViewNavigationBinding.inflate(layoutInflater)
            binding = navigationBinding.mainLayout
            val root = navigationBinding.root
            setProjectMenuDrawer(root, projectLanding)
        } else if (this is NewReaderPostDetailActivityAsLandingPage || this.isFromLink || fromCustomLanding) {
            binding = ActivityPageDetailsBinding.inflate(layoutInflater)
            super.setMenuDrawer(binding.root)
        } else if (ConfigurationCache.isBottomBarEnabledForInnerViews) {
            binding = ActivityPageDetailsBinding.inflate(layoutInflater)
            super.setMenuDrawer(binding.root)
        } else {
            // Only this last branch sets plain content with no drawer.
            binding = ActivityPageDetailsBinding.inflate(layoutInflater)
            super.setContentView(binding.root)
        }

        // The compose button starts hidden; updateUniversalComposeOptions can make it visible
        // later when share actions exist.
        binding.composeLayout.composeBtn.visibility = View.GONE
        // The branches are checked in order: custom landing first, then any post type other than 4
        // hides the bar, then screens not opened from a link, then link screens.
        if (fromCustomLanding) {
            val composeButton: View = binding.composeLayout.composeBtn
            if (this.isFromLink) hide(composeButton)
            else show(binding.composeLayout.composeBtn)
            show(binding.bottomNavigation)
        } else if (postType != 4) {
            binding.bottomNavigation.visibility = View.GONE
        } else if (!this.isFromLink) {
            // When the company list is the landing screen, visibility follows the inner-views
            // setting alone.
            if (resources.getBoolean(R.bool.showCompanyListAsLanding)) {
                updateBottomNavigationVisibility()
            } else if (this is NewReaderPostDetailActivityAsLandingPage || isProjectLanding || ConfigurationCache.isBottomBarEnabledForInnerViews) {
                binding.bottomNavigation.visibility = View.VISIBLE
            } else {
                updateBottomNavigationVisibility()
            }
        } else if (this.isFromLink) {
            // The bar is shown whenever the "from_menu_drawer" extra is present with any value.
            if (intent != null && intent.extras != null && intent.extras!!
                    .get("from_menu_drawer") != null
            ) {
                // Navigated from the drawer menu: show the bottom bar
                binding.bottomNavigation.visibility = View.VISIBLE
            } else {
                // Both sub-branches end visible when the inner-views setting is on; when it is
                // off, updateBottomNavigationVisibility hides it.
                if (!ConfigurationCache.isBottomBarEnabledForInnerViews) {
                    updateBottomNavigationVisibility()
                } else {
                    binding.bottomNavigation.visibility = View.VISIBLE
                }
            }
        }

        // Must be created before updateTitle and addMoreMenu run, since both dereference headerBar
        // with !!.
        headerBar = MAToolBar(instance.get(), binding.toolBar)
        init()
        Utility.setComposeBtnColor(this, binding.composeLayout.composeBtn)

        updateTitle()
        updateTitle(true)
        headerBar!!.removeAllActionViews()
        // Because the list is emptied here, the iconList.size < 3 test below always passes.
        iconList.clear()

        // Header actions are added only for type 4 posts inside a project: a project landing gets
        // the drawer icon, while the landing subclass with search enabled forces the more menu.
        if (projectID.isNotEmpty() && postType == 4) {
            if (projectID.isNotEmpty() && projectLanding) {
                headerBar!!.setTextAwesomeButtonAction(
                    R.id.more_menu,
                    KUtility.fetchProjectMenuIcon(),
                    instance.get()
                )
            } else if (this is NewReaderPostDetailActivityAsLandingPage && iconList.size < 3 && ConfigurationCache.isSolrBaseSearch) {
                addMoreMenu(true)
            }
        }
    }

    override fun onMAMPause() {
        super.onMAMPause()
        // Paired with the registration in onMAMResume, so the listener is active only while the
        // screen is resumed.
        unRegisterFeedCountListener()
    }

    override fun onMAMResume() {
        super.onMAMResume()
        registerFeedCountListener(instance.get())
    }

    /**
     * Uses the share actions fetched with the true flag; the result is copied into a new list and
     * the !! calls throw if either the actions or the dialog are null.
     */
    override fun onMoreClick() {
        val shareActionLists =
            Utility.getAppsRelatedShareActions(instance.get(), "Company", true)
        Utility.openComposeDialog(
            instance.get() as Activity,
            ArrayList(shareActionLists!!.toList())
        )!!.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (fromLinkExtra || isTemp) {
                closeActivity()
            } else {
                closeActivity()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("ClickableViewAccessibility")
    @OptIn(UnstableApi::class)
    override fun updateUniversalComposeOptions() {
        // Recomputed on each call with the false flag; onTouch later opens the compose dialog with
        // this list.
        list =
            ArrayList(
                listOf(
                    *Utility.getAppsRelatedShareActions(instance.get(), "Company", false)
                ))
        if (list.isEmpty()) {
            binding.composeLayout.composeBtn.visibility = View.GONE
        } else {
            Utility.setComposeBtnColor(instance.get(), binding.composeLayout.composeBtn)
            binding.composeLayout.composeBtn.setOnTouchListener(instance.get())
            binding.composeLayout.composeBtn.visibility = View.VISIBLE

            // While an audio player exists the button is lifted 90 dp from the bottom; layout
            // params of any type other than RelativeLayout or LinearLayout are left unchanged.
            if (AudioExoService.getPlayer() != null) {
                val lp = binding.composeLayout.composeBtn
                    .layoutParams
                if (lp is RelativeLayout.LayoutParams) {
                    lp.bottomMargin = (UiUtility.dpToPx(instance.get(), 90f))
                } else if (lp is LinearLayout.LayoutParams) {
                    lp.bottomMargin = (UiUtility.dpToPx(instance.get(), 90f))
                }
            }
        }
    }

    /**
     * Only the compose button gets custom handling, and every touch is reported as consumed. On
     * release the dialog opens only when the animation helper returns the compose button's id;
     * performClick still runs so click handling and accessibility see the tap.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val id = v.id
        if (id == binding.composeLayout.composeBtn.id) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    CommonHelper.startViewAnimation(0.5f, 1f, v)
                }

                MotionEvent.ACTION_UP -> {
                    val checkIds =
                        CommonHelper.startViewAnimationAndGetId(1f, 0.5f, v)
                    if (checkIds == binding.composeLayout.composeBtn.id) {
                        Utility.openComposeDialog(instance.get() as Activity?, list).show()
                    }
                    v.performClick()
                }

                MotionEvent.ACTION_CANCEL -> {
                    CommonHelper.startViewAnimation(1f, 0.5f, v)
                }
            }
        } else {
            super.onTouch(v, event)
        }
        return true
    }

    /**
     * Shows the processing dialog tagged with DIALOG_CHOICE_PROCESSING before the request, with
     * this activity passed as the cache listener for the reply.
     */
    fun sendDeleteFeedComment(selComment: Comment) {
        ProgressDialogHandler.show(
            instance.get() as FragmentActivity?,
            (getString(R.string.processing_str)),
            true, false, DIALOG_CHOICE_PROCESSING
        )
        RequestUtility.sendDeleteCommentRequest(
            selComment,
            instance.get() as ICacheModifiedListener?, feedId
        )
    }

    override fun showComposeBtn() {
        binding.composeLayout.composeBtn.alpha = 1.0f
        show(binding.composeLayout.composeBtn)
    }

    @SuppressLint("DefaultLocale")
    fun showDeleteDialogParent(comment: Comment) {
        var msg = ""
        if (comment.parentID != "-1") {
            msg = getString(R.string.delete_alert_are_you_sure_you) + " " + getString(R.string.reply)
                .lowercase(
                    Locale.getDefault()
                ) + "?"
        } else {
            if (comment.commentType == 1) {
                msg =
                    getString(R.string.delete_alert_are_you_sure_you) + " " + getString(R.string.str_one_answer)
                        .lowercase(
                            Locale.getDefault()
                        ) + "?"
            } else {
                msg =
                    getString(R.string.delete_alert_are_you_sure_you) + " " + getString(R.string.comment) + "?"
            }
        }

        // The yes button dismisses the dialog before sending the delete, while the no button only
        // dismisses it; both view ids must exist in the dialog layout or the !! throws.
        alertDialogBuilder = UiUtility.getDialogBox(
            instance.get() as Activity?,
            instance.get() as View.OnClickListener?,
            getString(R.string.str_delete), msg
        )
        alertDialogBuilder!!.setTitle(R.string.str_delete)
        alertDialogBuilder!!.findViewById<View>(R.id.signout_yes_btn_id)!!
            .setOnClickListener {
                alertDialogBuilder!!.dismiss()
                sendDeleteFeedComment(comment)
            }
        alertDialogBuilder!!.findViewById<View>(R.id.signout_no_btn_id)!!
            .setOnClickListener {
                alertDialogBuilder!!.dismiss()
            }
        alertDialogBuilder!!.setCancelable(true)
        alertDialogBuilder!!.show()
    }

    /**
     * Only ACTION_VIEW intents are inspected. The custom-landing flag and the launching title are
     * copied onto them first, and the in-app link handler is tried only when the intent's browser
     * application id equals this app's package. If the handler does not take the link, the system
     * start runs and a missing target shows a short message instead of crashing.
     */
    override fun startActivity(intent: Intent) {
        var startLinkifyActivity = false
        if (CommonHelper.isIntentActionEqual("intent", intent, Intent.ACTION_VIEW)) {
            val packageName = intent.getStringExtra("com.android.browser.application_id")
            if (this.fromCustomLanding) {
                intent.putExtra("fromCustomLanding", fromCustomLanding)
            }
            // The title is copied only when the launching intent has extras that hold a title.
            if (this.intent != null && this.intent.extras?.getString("title") != null
            ) {
                intent.putExtra("title", this.intent.extras!!.getString("title"))
            }
            startLinkifyActivity = if (TextUtils.equals(this.packageName, packageName)) {
                LinkifyWithMangoApps(instance.get(), intent).handleLinkifyText()
            } else {
                false
            }
        }
        if (!startLinkifyActivity) {
            try {
                super.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                MAToast.makeText(
                    instance.get(),
                    getString(R.string.url_app_not_available), Toast.LENGTH_SHORT
                )
            }
        }
    }

    @SuppressLint("InflateParams")
    open fun updateTitle(formInit: Boolean = false) {
        var headerBarTitle = this.headerBarName
        if (ConfigurationCache.googleTranslationEnabled
            && Utility.checkTranslatedStringIfAvailable(headerBarTitle)
        ) {
            headerBarTitle = Utility.getTranslatedStringIfAvailable(headerBarName)
        }
        headerBar!!.setActivityName("", instance.get(), true)
        if (resources.getBoolean(R.bool.showCompanyListAsLanding) || isTemp || fromLinkExtra) {
            headerBar!!.toolbar.setNavigationIcon(R.drawable.logo_with_arrow)
        } else {
            val drawable = FontDrawable.Builder(
                instance.get(),
                '\uf00a', Utility.getBrandingFont(
                    instance.get()
                )
            )
                .setColor(resources.getColor(R.color.header_bar_icon_txt_color))
                .setSizeDp(22)
                .build()
            headerBar!!.toolbar.navigationIcon = drawable
        }
        val navigationIcon = headerBar!!.toolbar.navigationIcon
        if (navigationIcon != null) {
            val tintColor =
                ContextCompat.getColor(
                    instance.get()!!,
                    R.color.header_bar_icon_txt_color
                )
            navigationIcon.colorFilter =
                PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * The stack height starts at 68 dp when the bottom navigation is visible and already laid out,
     * or on custom landing, or when the inner-views setting is on; otherwise it starts at 0. It
     * adds 80 for the music player (only with the bar visible), 38 for reactions and 40 for the
     * podcast row. The button margin starts at 86 and adds 80, 40 and 40 for the same rows. For
     * example, a visible bar with reactions and podcast gives 146 dp height and a 166 dp margin.
     */
    override fun updateBottomBar() {
        show(binding.bottomNav)
        val fabBottomMarginWrtBottomNavigation = 86

        var bottomNavHeight = if (binding.bottomNavigation.visibility == View.VISIBLE && binding.bottomNavigation.height != 0
            || fromCustomLanding || ConfigurationCache.isBottomBarEnabledForInnerViews
        ) {
            getPx(68)
        } else {
            getPx(0)
        }
        var fabBottomMargin = getPx(fabBottomMarginWrtBottomNavigation)

        val showReaction = binding.reactionLayout.viewLayout.visibility == View.VISIBLE
        val reactionLayoutHeight = getPx(38)

        val showPodcastPlayer = binding.reactionLayout.likeCommentPodcastLayout.visibility == View.VISIBLE
        val podcastPlayerHeight = getPx(40)

        val showMusicPlayer = AudioExoService.getPlayer() != null
        val musicPlayerHeight = getPx(80)

        if (showMusicPlayer && binding.bottomNavigation.visibility == View.VISIBLE) {
            bottomNavHeight += musicPlayerHeight
            fabBottomMargin += getPx(80)
        }

        if (showReaction) {
            bottomNavHeight += reactionLayoutHeight
            fabBottomMargin += getPx(40)
        }

        if (showPodcastPlayer) {
            bottomNavHeight += podcastPlayerHeight
            fabBottomMargin += getPx(40)
        }

        binding.bottomNav.layoutParams.height = bottomNavHeight
        val lp = binding.composeLayout.composeBtn.layoutParams
        // The margin applies only when the button sits directly in a CoordinatorLayout.
        if (lp is CoordinatorLayout.LayoutParams) {
            lp.bottomMargin = fabBottomMargin
        }
    }

    fun setWhatNewIcon() {
    }

    override fun updateWhatsNewChats() {
    }

    /**
     * Posts message 2 with both arguments set to -133 to the inherited mHandler.
     */
    override fun updateCounts() {
        val message: Message =
            mHandler.obtainMessage(2, -133, -133)
        mHandler.sendMessage(message)
    }

    override fun updateActionsForHeaderMenu() {}

    /**
     * Exposed to web content: mobileRedirectGovernanceUrl opens the given url as an ACTION_VIEW
     * intent through the stored context, posted through a Handler created on the calling thread.
     */
    class WebViewJavaScriptInterface(var context: Context) {
        @JavascriptInterface
        fun mobileRedirectGovernanceUrl(url: String) {
            Handler().post {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                context.startActivity(intent)
            }
        }
    }

    companion object {
        const val TAG: String = "PageDetailActivity"
        /**
         * Tag passed to the processing dialog in sendDeleteFeedComment.
         */
        const val DIALOG_CHOICE_PROCESSING: String = "3"
        const val DIALOG: String = "DIALOG"
    }
}
