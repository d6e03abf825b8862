/*
 * Shows a team's wall either as a row of feed tabs or as one recommended-feeds fragment. It runs
 * standalone with its own drawer and toolbar, or embedded in a ProjectDetailsView parent whose
 * header bar it borrows. onMAMCreate loads the project from the intent extras and MATeamsCache and
 * sets up the toolbar and search box. It then builds the tab list from the stored "feed_tab_order"
 * preference, filtered by ConfigurationCache flags and server version, and passes that list to
 * ProjectWallViewPagerAdapter. Cache callbacks, UIStale requests and push notifications all become
 * handler messages or calls routed through currentFragment, so only the visible page gets them.
 * The screen registers itself for pushes on resume and unregisters on stop, while isKeyPressed and
 * isActivityPerformed record deliberate navigation and are copied to the parent when embedded.
 */
package com.ms.engage.ui.feed.team

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.R
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.callback.IPushNotifier
import com.ms.engage.communication.PushService
import com.ms.engage.model.CommonHelper
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.ProjectBaseActivity
import com.ms.engage.ui.ProjectDetailsView
import com.ms.engage.ui.ShareScreen
import com.ms.engage.ui.TeamActivitiesFragment
import com.ms.engage.ui.feed.BaseFeedsListFragment
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.OnComposeActionTouch
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.setupViewPager
import com.ms.engage.utils.show
import com.ms.engage.widget.LinkifyWithMangoApps
import com.ms.engage.widget.MAToolBar
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.Objects
import kotlin.jvm.JvmField
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * Acts as its own click, touch, dialog-cancel and push listener, so the activity itself (via
 * activityRef) is passed wherever those interfaces are needed. Many paths branch on whether parent
 * is non-null, meaning the screen runs inside a ProjectDetailsView.
 */
class ProjectWallScreen : ProjectBaseActivity(), IPushNotifier, DialogInterface.OnCancelListener, View.OnClickListener, OnComposeActionTouch {
    /**
     * Set in onMAMCreate and dereferenced with !! by most methods, so calling them before creation
     * throws a NullPointerException.
     */
    private var activityRef: WeakReference<ProjectWallScreen?>? = null
    /**
     * Assigned only in the tabbed layout; it stays null in the recommended-feeds view, where
     * currentFragment uses the tagged fragment instead.
     */
    private var viewPager: ViewPager2? = null
    /**
     * Built from the filtered tab list in onMAMCreate; like viewPager it is null in the
     * recommended-feeds view.
     */
    var pagerAdapter: ProjectWallViewPagerAdapter? = null
    /**
     * Computed once during creation, before the tab filter runs. It gates the MY_FEEDS, ACTIVITIES
     * and UNREAD tabs and decides whether tab titles come from server-configured names.
     */
    var isServer13v2 = false

    @JvmField
    var headerBar: MAToolBar? = null
    @JvmField
    var isKeyPressed: Boolean = false

    /**
     * Comes from the optional "showHeader" extra. When false, the home menu item is passed to the
     * superclass instead of finishing this screen.
     */
    private var showHeader = true

    /**
     * Animates the app bar fully open; called on every page change so the tab strip reappears even
     * if scrolling had collapsed it.
     */
    private fun expandTabLayout() {
        (findViewById<View>(R.id.appBar) as AppBarLayout).setExpanded(true, true)
    }

    /**
     * Fades the button to alpha zero only, so it keeps its space in the layout and its touch
     * listener stays attached.
     */
    override fun hideComposeBtn() {
        findViewById<View>(R.id.compose_btn).alpha = 0.0f;
    }

    /**
     * Restores full opacity; visibility is left to updateUniversalComposeOptions.
     */
    override fun showComposeBtn() {
        findViewById<View>(R.id.compose_btn).alpha = 1.0f;
    }

    /**
     * Switches to the second tab only when there are at least two; with zero or one tab nothing
     * changes. Needs the tabbed layout, since both fields are dereferenced with !!.
     */
    fun moveToNext() {
        if (pagerAdapter!!.getItemCount() > 1) {
            viewPager!!.currentItem = 1
        }
    }

    /**
     * Records that the user started a navigation. isKeyPressed stops onMAMPause from treating the
     * next pause as passive, and the flag is copied to the parent when embedded.
     */
    fun makeActivityPerformed() {
        isKeyPressed = true
        isActivityPerformed = true
        if (parent != null) {
            // A non-null parent is assumed to always be a ProjectDetailsView; any other parent
            // type would throw ClassCastException here.
            val projectDetailsView = parent as ProjectDetailsView
            projectDetailsView.isActivityPerformed = true
        }

    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)

        // A standalone screen gets the layout with the project menu drawer; an embedded one gets
        // the plain layout and sets up its compose actions at once.
        if (parent == null) {
            setProjectMenuDrawer(R.layout.project_wall_layout_navigation, true)
        }
        else {
            setContentView(R.layout.project_wall_layout)
            updateComposeActions()
        }

        activityRef = WeakReference(this)

        val extras = intent.extras
        if (extras != null) {
            // A missing "projectId" becomes an empty string, which the cache lookup below then
            // receives.
            projectId = extras.getString("projectId", "")
            if (extras.containsKey("FROM_LINK")) isFromLink = extras.getBoolean("FROM_LINK")

            project = MATeamsCache.getProject(projectId)
            // A team opened from a link may not be cached yet, so the temporary project held by
            // MATeamsCache is used instead.
            if (project == null && isFromLink) project = MATeamsCache.tempProject

            if (extras.containsKey("showHeader")) showHeader = extras.getBoolean("showHeader")
        } else {
            // With no extras there is no project to show, so the screen marks itself performed and
            // finishes.
            isActivityPerformed = true
            finish()
        }

        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        }

        // Read before the tab filter and the page titles, both of which depend on it.
        isServer13v2 = Utility.isServerVersion13_2(activityRef!!.get())
        readIntent()

        val toolbar = findViewById<Toolbar>(R.id.headerBar)
        // When embedded, this layout's own toolbar is hidden and the parent's header bar is used
        // instead.
        if (parent != null) {
            val projectDetailsView = parent as ProjectDetailsView
            headerBar = projectDetailsView.headerBar
            toolbar.visibility = View.GONE
        } else {
            headerBar =
                MAToolBar(
                    activityRef!!.get() as AppCompatActivity?,
                    toolbar
                )
        }

        if (parent != null) {
            val projectDetailsView = parent as ProjectDetailsView
            headerBar = projectDetailsView.headerBar
        }

        // The title starts as the inbox label and is replaced by the project's configured "Wall"
        // module name when that name is non-empty. For example, a module name of "" leaves the
        // inbox label in place.
        var projectName = ConfigurationCache.InboxLabel
        val project = this.project
        if (project != null) {
            val moduleName = KUtility.getProjectModuleName(
                project,
                "Wall",
                getString(R.string.tab_feeds_str),
                ""
            )
            if (moduleName.isNotEmpty()) projectName = moduleName
        }

        // Existing action views are removed before the title is set; when headerBar is the
        // parent's toolbar, it may already carry actions.
        headerBar!!.removeAllActionViews()
        headerBar!!.setActivityName(projectName, activityRef!!.get() as AppCompatActivity?, true)

        val project1 = this.project
        if (project1 != null) {
            headerBar!!.updateToolBarImage(project1.name,project1.profileImageUrl, project1)
            // The search box appears only when a project is known. Its hint is the "search in
            // project" string formatted with the project name, and a tap goes to
            // FragmentLaunchClickListener with argument 1.
            val searchTextView = findViewById<View>(R.id.search_box_layout)
            searchTextView.show()
            MAThemeUtil.setViewThemeDarkBackground(findViewById(R.id.search_box_layout))
            MAThemeUtil.setSearchBtnTheme(findViewById<LinearLayout>(R.id.searchContainer))
            val filter_edit_text: TextView = findViewById<TextView>(R.id.filter_edit_text)
            var str = ""
            activityRef?.get()?.getString(R.string.str_search_in_project).let { it?.let { it1 -> str = it1 } }
            CommonHelper.formatAndSetText(arrayOf<Any?>(project1.name),1, str, "format(...)", filter_edit_text)
            findViewById<View>(R.id.search_box_layout).setOnClickListener(FragmentLaunchClickListener(this, 1))

        }

        var project_menu_icon = R.drawable.main_menu_logo
        var projectMenuIcon = KUtility.fetchProjectMenuIcon()
        headerBar!!.setTextAwesomeButtonAction(
            project_menu_icon,
            projectMenuIcon,
            activityRef!!.get() as View.OnClickListener?
        )

        // In the recommended view the tabs and pager are hidden and a single fragment fills
        // feedContainer. Its tag "ProjectRecommendedFeeds" is what currentFragment and
        // onMAMDestroy look up.
        if (ConfigurationCache.isFeedRecommendedView) {
            findViewById<View>(R.id.tabs).visibility = View.GONE
            findViewById<View>(R.id.view_pager).visibility = View.GONE
            findViewById<View>(R.id.recommendedToolBar).visibility = View.VISIBLE
            findViewById<View>(R.id.feedContainer).visibility = View.VISIBLE

            (findViewById<View>(R.id.feedContainer) as FrameLayout).removeAllViewsInLayout()
            supportFragmentManager.beginTransaction()
                .replace(R.id.feedContainer, ProjectWallRecommendedFeedsFragment(), "ProjectRecommendedFeeds")
                .commit()
            findViewById<View>(R.id.feedContainer).visibility = View.VISIBLE
            findViewById<View>(R.id.recommendedToolBar).setOnClickListener(FragmentLaunchClickListener(this, 0))

        }
        else {
            // Worked example with the default order: if the primary, mentions and secondary
            // filters are enabled and the pinned filter is on but the server is older than 13.1,
            // the tabs are PRIMARY_NEWS_FEED, MENTIONS, SECONDARY_NEWS_FEED. Three tabs then
            // selects scrollable mode below.
            val tabOrderString = PulsePreferencesUtility.get(CommonHelper.getWeakReferent(activityRef) as Context)
                .getString("feed_tab_order", "PRIMARY_NEWS_FEED,MENTIONS,SECONDARY_NEWS_FEED,PINNED_FEEDS")
            val serverVersion13v1 = Utility.isServerVersion13_1(activityRef!!.get())

            val tabOrder: ArrayList<String> = ArrayList()
            // dropLastWhile removes trailing empty pieces, so a trailing comma adds no blank key;
            // any other empty or unknown piece matches no branch and is skipped.
            val order =
                tabOrderString!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            // Keep each tab only once and only when its filter is enabled for this server version
            for (tab in order) {
                if (!tabOrder.contains(tab)) {

                    if (tab.equals("PRIMARY_NEWS_FEED", ignoreCase = true) && ConfigurationCache.primaryOnlyFilterEnabled) {
                        tabOrder.add(tab)
                    }
                    else if (tab.equals("SECONDARY_NEWS_FEED", ignoreCase = true) && ConfigurationCache.secondaryOnlyFilterEnabled) {
                        tabOrder.add(tab)
                    }
                    else if (tab.equals("MENTIONS", ignoreCase = true) && ConfigurationCache.mentionsOnlyFilterEnabled) {
                        tabOrder.add(tab)
                    }
                    else if (serverVersion13v1 && tab.equals("PINNED_FEEDS", ignoreCase = true) && ConfigurationCache.pinnedOnlyFilterEnabled) {
                        tabOrder.add(tab)
                    }
                    else if (isServer13v2 && tab.equals("MY_FEEDS", ignoreCase = true) && ConfigurationCache.myFeedsFilterEnabled) {
                        tabOrder.add(tab)
                    }
                    else if (Utility.isServerVersion16_0(activityRef!!.get())==false && isServer13v2 && tab.equals("ACTIVITIES", ignoreCase = true) && ConfigurationCache.activitiesOnlyFilterEnabled) {
                        tabOrder.add(tab)
                    }
                    else if (isServer13v2 && tab.equals("UNREAD", ignoreCase = true) && ConfigurationCache.unreadOnlyFilterEnabled) {
                        tabOrder.add(tab)
                    }
                }
            }

            val tabLayout = findViewById<TabLayout>(R.id.tabs)
            val activity = CommonHelper.getWeakReferent(activityRef) as Context
            MAThemeUtil.setTabLayoutColor(activity, tabLayout)
            viewPager = findViewById<ViewPager2>(R.id.view_pager)
            val fragmentContext = CommonHelper.getWeakReferent(activityRef) as FragmentActivity
            // The adapter keeps this list, so its order is the page order and its size is the page
            // count.
            pagerAdapter = ProjectWallViewPagerAdapter(fragmentContext, tabOrder)
            viewPager!!.setAdapter(pagerAdapter)

            val config = TabConfigurationCallback(this)
            // Attaching the mediator keeps tab selection and pager position in step; tab labels
            // come from the callback built with this activity.
            TabLayoutMediator(tabLayout, viewPager!!, config).attach()

            val count = tabOrder.size
            // A limit equal to the tab count keeps every page alive once created. The guard skips
            // zero, which ViewPager2 rejects with an IllegalArgumentException.
            if (count > 0) viewPager!!.setOffscreenPageLimit(count)
            viewPager!!.setupViewPager()

            // One tab hides the strip and two tabs share it at fixed width. Zero or three or more
            // tabs fall into the scrollable branch.
            when (count) {
                1 -> {
                    tabLayout.visibility = View.GONE
                }
                2 -> {
                    tabLayout.tabMode = TabLayout.MODE_FIXED
                    tabLayout.visibility = View.VISIBLE
                }
                else -> {
                    tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
                    tabLayout.visibility = View.VISIBLE
                }
            }

            viewPager!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Bring the tabs back into view when the page changes
                    expandTabLayout()
                }
            })
        }

        // The bottom navigation is collapsed to zero height, not hidden, when opened from a
        // project with the bottom bar disabled for inner views.
        if (Cache.isFromProject && !ConfigurationCache.isBottomBarEnabledForInnerViews){
            findViewById<View>(R.id.bottomNavigation).layoutParams.height=0
        }
    }

    /**
     * For action_btn the view tag holds a string resource id, and only share_an_update is handled.
     * A non-ad-hoc, unarchived team is preselected in ShareScreen when it is the user's group, is
     * in the cached project list, or is not private; otherwise no projectId is sent.
     */
    override fun onClick(v: View?) {
        val viewId = v!!.id
        if (viewId == R.id.action_btn) {
            val tag = v.tag as Int
            if (tag == R.string.share_an_update) {
                val intent: Intent = Intent(activityRef!!.get(), ShareScreen::class.java)
                intent.putExtra("FILTER_STRING", getString(R.string.share_an_update))
                val project = this.project
                if(project != null && !Utility.isAdhocGroup(project)) {
                    if (!project.isArchived) {
                        if (project.isMyGroup || MATeamsCache.projects
                                .contains(this.project)
                        )
                            intent.putExtra("projectId", project.id)
                        else if (!project.isPrivate)
                            intent.putExtra("projectId", project.id)
                    }
                }
                // Marked before launching so the pause that follows counts as deliberate. The
                // launch goes through this class's startActivity override.
                makeActivityPerformed()
                startActivity(intent)
            }
        } else if (viewId == R.id.image_action_btn) {
            // The image action button is handled by the parent when embedded, and toggles this
            // screen's own drawer when standalone.
            if (parent != null) {
                val view = parent as ProjectDetailsView
                view.onClick(v)
            } else toggleDrawerLayoutNew()
        } else super.onClick(v)
    }

    @SuppressLint("GestureBackNavigation")
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back always finishes here, and returns true so the superclass does not handle the key
        // again. Project data is cleared only in embedded mode.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            makeActivityPerformed()
            if (parent != null) {
                Utility.cleanProjectData(project)
            }
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * projectId and the project feed refresh-sent flags are reset on destroy. The flags live in
     * the shared Cache, so they would otherwise carry over to the next project wall.
     */
    override fun onMAMDestroy() {
        super.onMAMDestroy()
        projectId = ""
        Cache.isProjectMentionRefreshFeedsRequestsent = false
        Cache.isProjectSecondRefreshFeedsRequestsent = false
        Cache.isProjectPrimaryiRefreshFeedsRequestsent = false
        Cache.isProjectUnreadRefreshFeedsRequestsent = false
        Cache.isProjectMyFeedsRefreshFeedsRequestsent = false
        Cache.isProjectRecommendedFeedsRefreshFeedsRequestSent = false

        val obj = supportFragmentManager.findFragmentByTag("ProjectRecommendedFeeds") ?: return
        // commitAllowingStateLoss is used because destroy can come after the state is saved, when
        // a plain commit would throw IllegalStateException.
        supportFragmentManager.beginTransaction().remove(obj).commitAllowingStateLoss()
    }

    override fun onCancel(dialog: DialogInterface) {
    }

    override fun onMAMPause() {
        // An embedded screen paused without a deliberate action is still marked as performed; a
        // standalone one is left unchanged.
        if (!isKeyPressed) {
            if (parent != null) {
                isActivityPerformed = true
            }
        }
        super.onMAMPause()
    }

    override fun onMAMResume() {
        // Cleared before anything else so each visit starts without a recorded key action.
        isKeyPressed = false
        super.onMAMResume()
        val pushService = PushService.getPushService()
        // Registration happens only while the weak reference still holds the activity.
        if (pushService != null && activityRef != null && activityRef!!.get() != null) {
            pushService.registerPushNotifier(activityRef!!.get())
        }
    }

    override fun onStop() {
        super.onStop()

        // Pairs with the registration in onMAMResume. Pushes can still arrive between a pause and
        // the stop that follows it.
        val pushService = PushService.getPushService()
        if (pushService != null && activityRef != null) {
            pushService.unRegisterPushNotifier(activityRef!!.get())
        }
    }

    /**
     * Returns null when the pager or adapter is missing in tabbed mode, so every caller checks for
     * null and isAdded before forwarding.
     */
    val currentFragment: Fragment?
        get() {
            if (ConfigurationCache.isFeedRecommendedView) {
                return supportFragmentManager.findFragmentByTag("ProjectRecommendedFeeds")
            } else {
                val viewPager = this.viewPager
                return if (viewPager != null && pagerAdapter != null) {
                    // The page is looked up as the pager shows it: one restored from saved state
                    // is found in the fragment manager, otherwise createFragment returns the cached
                    // instance for that tab, or builds and caches a new one if none exists yet.
                    supportFragmentManager.findFragmentByTag("f" + pagerAdapter!!.getItemId(viewPager.currentItem))
                            ?: pagerAdapter!!.createFragment(viewPager.currentItem)
                } else null
            }
        }

    /**
     * The progress dialog tagged "3" is dismissed first and the superclass goes next. The
     * transaction reaches the visible page only when the superclass left it unhandled and that
     * page is an added wall-feed or activities fragment; other fragment types receive nothing.
     */
    override fun cacheModified(transaction: MTransaction): MResponse {
        ProgressDialogHandler.dismiss(activityRef!!.get() as FragmentActivity?, "3")
        Objects.toString(transaction.mResponse.response)

        val response = super.cacheModified(transaction)

        if (!response.isHandled) {
            val fObj = currentFragment
            if (fObj != null) {
                if (fObj.isAdded) {
                    if (fObj is BaseProjectWallFeedsListFragment)
                        fObj.cacheModified(transaction)
                    else if (fObj is TeamActivitiesFragment)
                        fObj.cacheModified(transaction)
                }
            }
        }
        return response
    }

    // Gives callers direct access to the parent's handleUI
    fun callParentHandleUi(msg: Message?) {
        // Calls the superclass directly, skipping the override below, so a message with what 1 or
        // 2 is not redirected to the current fragment.
        super.handleUI(msg)
    }

    /**
     * what -1 carries push alerts from gotPush to the base handler. 1 comes from UIStale and 2
     * from push feed updates, and both go to the current fragment if it is added and of a known
     * type. Any other value goes to the superclass.
     */
    override fun handleUI(msg: Message) {
        when (msg.what) {
            -1 -> super.handleUI(msg)
            1, 2 -> {
                val fObj = currentFragment
                if (fObj != null) {
                    if (fObj.isAdded) {
                        if (fObj is BaseProjectWallFeedsListFragment)
                            fObj.handleUI(msg)
                        else if (fObj is TeamActivitiesFragment)
                            fObj.handleUI(msg)
                    }
                }
            }
            else -> super.handleUI(msg)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Events on other views go to the superclass. The method returns true in every case, so
        // this listener always consumes the event.
        when (CommonHelper.getViewIdForEvent(v, "v", event, "event")) {
            R.id.compose_btn -> when (event.action) {
                MotionEvent.ACTION_DOWN -> CommonHelper.startViewAnimation(0.5f, 1.0f, v)
                MotionEvent.ACTION_UP -> {
                    // The compose dialog opens only if the release animation reports the compose
                    // button's id, using the share actions requested with false.
                    if (CommonHelper.startViewAnimationAndGetId(
                            1.0f,
                            0.5f,
                            v
                        ) == R.id.compose_btn
                    ) {
                        val appShortcutsRelatedShareActions = Utility.getAppsRelatedShareActions(
                            activityRef!!.get(),
                            "Messages", false
                        )
                        Utility.openComposeDialog(
                            activityRef!!.get(),
                            ArrayList(listOf(*appShortcutsRelatedShareActions)),
                        )
                            .show()
                    }
                }
                MotionEvent.ACTION_CANCEL -> CommonHelper.startViewAnimation(1.0f, 0.5f, v)
            }
            else -> super.onTouch(v, event)
        }
        return true
    }

    /**
     * Each listed request type, and 343, posts what=1 with arg1 set to the request type and arg2
     * set to 3. handleUI then routes it to the visible page; any other type is ignored.
     */
    override fun UIStale(requestType: Int) {
        when (requestType) {
            8, 44, 56, 68, 201, 202, 209, 216, 221, 331, 400, 473, 514 -> {
                val refreshedFeedMsg = mHandler.obtainMessage(1, requestType, 3)
                mHandler.sendMessage(refreshedFeedMsg)
            }
            343 -> {
                val msgLink = mHandler.obtainMessage(1, requestType, 3)
                mHandler.sendMessage(msgLink)
            }
        }
    }

    override fun startActivity(intent: Intent) {
        var isHandled = false
        // Only ACTION_VIEW intents whose browser application id equals this app's package are
        // offered to LinkifyWithMangoApps. If it handles the link, nothing is launched and the
        // screen is marked performed.
        if (CommonHelper.isIntentActionEqual("intent",intent,Intent.ACTION_VIEW)) {
            val appPackageName =
                intent.getStringExtra("com.android.browser.application_id")
            if (TextUtils.equals(this.applicationContext.packageName, appPackageName)) {
                val linkifyText = LinkifyWithMangoApps(
                    activityRef!!.get(),
                    intent
                )
                isHandled = linkifyText.handleLinkifyText();
                if(isHandled){
                    makeActivityPerformed()
                }
            }
        }

        // Every other intent, including unhandled in-app links, is launched normally.
        if(!isHandled){
            super.startActivity(intent)
        }

    }

    /**
     * Forwarded only when the visible page is an added BaseFeedsListFragment; otherwise the long
     * press does nothing here.
     */
    fun onLongRecyclerItem(selView: View, position: Int) {
        selView.id
        val fragment = currentFragment
        if (fragment != null && fragment.isAdded) {
            if (fragment is BaseFeedsListFragment) fragment.onLongRecyclerItem(
                selView,
                position
            )
        }
    }

    /**
     * Opens the same compose dialog as the touch handler, but with share actions requested with
     * true.
     */
    override fun onMoreClick() {
        val appShortcutsRelatedShareActions = Utility.getAppsRelatedShareActions(
            activityRef!!.get(),
            "Messages", true
        )
        Utility.openComposeDialog(
            activityRef!!.get(), ArrayList(listOf(*appShortcutsRelatedShareActions))).show()
    }

    /**
     * With no share actions the compose button is removed from the layout and gets no listener.
     * Otherwise it is shown and its touches go to onTouch.
     */
    override fun updateUniversalComposeOptions() {

        val appShortcutsRelatedShareActions = Utility.getAppsRelatedShareActions(
            this,"Messages", false)

        if (appShortcutsRelatedShareActions.isEmpty()) {
            findViewById<View>(R.id.compose_btn).visibility = View.GONE
            return
        }
        findViewById<View>(R.id.compose_btn).visibility = View.VISIBLE
        findViewById<View>(R.id.compose_btn).setOnTouchListener(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.getItemId()) {
            android.R.id.home -> {
                // Home finishes the screen only when the header is shown; otherwise the superclass
                // decides.
                if (showHeader) {
                    makeActivityPerformed()
                    finish()
                    return true
                }
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * An inner class, so it reads the activity's projectId and isServer13v2. Page ids are left to
     * FragmentStateAdapter, which currentFragment relies on when building the "f" tag.
     */
    inner class ProjectWallViewPagerAdapter(fm: FragmentActivity, private val tabOrder: ArrayList<String>) : FragmentStateAdapter(fm) {
        /**
         * Fragments are cached by tab key, so repeated createFragment calls for one tab return the
         * same instance; currentFragment looks pages restored from saved state up in the fragment
         * manager instead.
         */
        private val fragmentCache: HashMap<String?,Fragment?> = HashMap()

        init {
            fragmentCache.clear()
        }

        /**
         * Every known tab key maps to one fragment type and reuses a cached instance when present.
         * An unknown key leaves newInstance null, and the final !! then throws a
         * NullPointerException.
         */
        override fun createFragment(i: Int): Fragment {
            var newInstance: Fragment?

            val tabName = tabOrder[i]
            when (tabName) {
                "SECONDARY_NEWS_FEED" -> {
                    newInstance = fragmentCache["SECONDARY_NEWS_FEED"]
                    if (newInstance == null) {
                        newInstance = ProjectWallSecondaryFragment()
                        fragmentCache["SECONDARY_NEWS_FEED"] = newInstance
                    }
                }
                "PINNED_FEEDS" -> {
                    newInstance = fragmentCache["PINNED_FEEDS"]
                    if (newInstance == null) {
                        newInstance = ProjectWallPinnedFragment()
                        fragmentCache["PINNED_FEEDS"] = newInstance
                    }
                }
                "MENTIONS" -> {
                    newInstance = fragmentCache["MENTIONS"]
                    if (newInstance == null) {
                        newInstance = ProjectWallMentionsFragment()
                        fragmentCache["MENTIONS"] = newInstance
                    }
                }
                "MY_FEEDS" -> {
                    newInstance = fragmentCache["MY_FEEDS"]
                    if (newInstance == null) {
                        newInstance = ProjectWallMyFeedsFragment()
                        fragmentCache["MY_FEEDS"] = newInstance
                    }
                }
                "UNREAD" -> {
                    newInstance = fragmentCache["UNREAD"]
                    if (newInstance == null) {
                        newInstance = ProjectWallUnreadFragment()
                        fragmentCache["UNREAD"] = newInstance
                    }
                }
                "PRIMARY_NEWS_FEED" -> {
                    newInstance = fragmentCache["PRIMARY_NEWS_FEED"]
                    if (newInstance == null) {
                        newInstance = ProjectWallPrimaryFragment()
                        fragmentCache["PRIMARY_NEWS_FEED"] = newInstance
                    }
                }
                "ACTIVITIES" -> {
                    newInstance = fragmentCache["ACTIVITIES"]
                    if (newInstance == null) {
                        newInstance =  TeamActivitiesFragment()
                        // The activities tab gets the activity's projectId under the key
                        // "projectID" once, when first created; the cached instance keeps that
                        // value.
                        newInstance.arguments = Bundle().apply {
                            putString("projectID", projectId)
                        }
                        fragmentCache["ACTIVITIES"] = newInstance
                    }
                }
                else -> {
                    newInstance = null
                }
            }
            return newInstance!!
        }

        override fun getItemCount(): Int {
            return tabOrder.size
        }

        /**
         * On 13.2+ servers the primary, secondary and my-feeds titles come from server-configured
         * names, and on older servers from local strings. An unknown key gives an empty title.
         */
        fun getPageTitle(position: Int): CharSequence? {
            val tabId = tabOrder[position]
            when (tabId) {
                "PRIMARY_NEWS_FEED" -> return if (isServer13v2) ConfigurationCache.primaryTabName else getString(
                    R.string.str_primary
                )
                "SECONDARY_NEWS_FEED" -> return if (isServer13v2) ConfigurationCache.secondaryTabName else getString(
                    R.string.str_secondary
                )
                "UNREAD" -> return getString(R.string.str_unread)
                "MENTIONS" -> return getString(R.string.str_my_mentioned)
                "PINNED_FEEDS" -> return getString(R.string.unwatch)
                "MY_FEEDS" -> return if (isServer13v2) ConfigurationCache.myFeedTabName else getString(
                    R.string.i_am_following_str
                )
                "ACTIVITIES" -> return getString(R.string.str_activities)
                else -> {
                    return ""
                }
            }
        }
    }

    /**
     * A null or empty map is ignored. A map with "code" raises an alert only for the four listed
     * codes, posting what=-1 with its "text" to the base handler.
     */
    override fun gotPush(hm: HashMap<*, *>?) {
        if (hm != null && hm.size > 0) {
            if (hm.containsKey("code")) {
                val code = hm["code"] as String?
                if (code != null && (code == "MSSUB_001" || code == "MSSUB_002" || code == "ERR_001" || code == "ERR_002")) {
                    val alert = hm["text"] as String?
                    val msg = mHandler.obtainMessage(-1, 1, 1, alert)
                    mHandler.sendMessage(msg)
                }
            } else {
                // A map without "code" is forwarded only for push types 1 to 5 and 8. It posts
                // what=2, arg1=-129, arg2 set to the push type, and the feed id as a string or
                // null, so the visible page can update.
                if (hm.size > 0 && hm.containsKey("pushType")) {
                    val pushType = hm["pushType"] as Int
                    if (pushType == 1 || pushType == 2 || pushType == 3 || pushType == 4 || pushType == 5 || pushType == 8) {
                        var feedID: String? = null
                        if (hm["feedId"] != null) feedID =
                            UiHelper.objectToString(hm["feedId"])

                        val msg = mHandler.obtainMessage(
                            2,
                            -129, pushType, feedID
                        )
                        mHandler.sendMessage(msg)
                    }
                }
            }
        }
    }

    companion object

    /** The team drawer's search choice: network-wide (true) or within the team (enableNetworkSearch). */
    fun enableNetworkSearch(enabled: Boolean, moduleCode: Int) = com.ms.engage.ui.enableNetworkSearch(this, enabled, moduleCode)
}
