/*
 * Shows the ideas screen: a pager with an idea list page and, depending on server version and
 * configuration, an idea-campaign page, plus a header bar, search, a compose button and an
 * optional project drawer. onMAMCreate picks one of three layouts from the intent extras, builds
 * the pager and then configures the header. Later callbacks reach the current page through
 * pagerFragment, which prefers the fragment manager's restored copy over the adapter's instance.
 * Server results reach cacheModified, are posted to mHandler as messages, and handleUI forwards
 * them to the visible page. Search swaps the pager for a fragment in the container view and back,
 * tracked by isSearching, and the selected page is saved to preferences on stop and back and read
 * again on create.
 */
package com.ms.engage.ui.ideas

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayoutMediator
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.MAConversationCache
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Cache.Project
import com.ms.engage.Cache.RecentCache
import com.ms.engage.R
import com.ms.engage.callback.IGotIMPushCallback
import com.ms.engage.callback.IPushNotifier
import com.ms.engage.callback.IUpdateFeedCountListener
import com.ms.engage.callback.SearchBarListenerV2
import com.ms.engage.communication.PushService
import com.ms.engage.databinding.IdeaViewBinding
import com.ms.engage.databinding.IdeaViewNavigationBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.model.Idea
import com.ms.engage.model.IdeaCampaign
import com.ms.engage.storage.ConfigurationPreferencesManager
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.ProjectBaseActivity
import com.ms.engage.ui.ProjectDetailsView
import com.ms.engage.ui.RecentItemClick
import com.ms.engage.ui.SearchScreen
import com.ms.engage.ui.ShareScreen
import com.ms.engage.ui.ideas.fragments.IdeaCampaignListFragment
import com.ms.engage.ui.ideas.fragments.IdeaListFragment
import com.ms.engage.ui.ideas.fragments.SearchIdeaFragment
import com.ms.engage.ui.search.SearchTypeHeadListFragment
import com.ms.engage.utils.Constants
import com.ms.engage.utils.HeaderIconModel
import com.ms.engage.utils.HeaderIconUtility
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.OnComposeActionTouch
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.SettingPreferencesUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.invisible
import com.ms.engage.utils.setupViewPager
import com.ms.engage.utils.show
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.menudrawer.MenuDrawer

import java.lang.ref.WeakReference

import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * Activity for the idea and campaign lists; it listens for push, feed-count, search-bar and
 * compose-touch events and routes most of them either to the header bar or to the page currently
 * shown in the pager.
 */
class IdeaListView : ProjectBaseActivity(), View.OnClickListener, IUpdateFeedCountListener, IPushNotifier,
        OnComposeActionTouch, SearchBarListenerV2, RecentItemClick {

    /**
     * Set by makeActivityPerformed and cleared on resume and service start; while true, onMAMPause
     * leaves isActivityPerformed unchanged.
     */
    var isKeyPressed: Boolean = false
    /**
     * True only when the intent carried a non-empty projectId, which selects the navigation layout
     * and lets the compose button show.
     */
    private var isProjectLayout: Boolean = false
    /**
     * Assigned late in onMAMCreate, so callbacks that can run earlier check isInitialized before
     * using it.
     */
    lateinit var headerBar: MAToolBar
    /**
     * Assigned in onMAMCreate after binding; pagerFragment and the search helpers check it is
     * initialized before asking it for pages.
     */
    private lateinit var pagerAdapter: ViewPagerAdapter
    lateinit var sharedSettingsPrefs: SharedPreferences
    // weak handle to this activity, used wherever a context or listener is passed on
    private val activityRef = lazy {
        WeakReference(this)
    }

    /**
     * Assigned in onMAMCreate only when extras exist; without extras the activity finishes before
     * anything reads it.
     */
    lateinit var binding: IdeaViewBinding

    /**
     * Index of the pager page last selected; seeded from the "idea_filter" preference and updated
     * by the page-change callback.
     */
    private var filterPosition = 0

    /**
     * True while the typeahead result fragment occupies the container; filterQuery sets it and
     * clears it on an empty query, and hiding the search UI clears it too.
     */
    private var isSearching: Boolean = false

    /**
     * Title shown in the header; replaced by the project's own module name when one is configured.
     */
    private var activityName:String = ConfigurationCache.IdeaPluralName

    private val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
    }

    companion object {
        /**
         * Page index of the idea list, the first page added to the adapter.
         */
        const val IDEAS: Int = 0
        /**
         * Companion fields are shared by every instance of this screen and live as long as the
         * class is loaded.
         */
        var storedIdeaModel: Idea? = null
        var storedIdeaCampaignModel: IdeaCampaign? = null
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        // Read later for the stored idea filter string that colours the filter icon.
        sharedSettingsPrefs = SettingPreferencesUtility.get(this)
        intent?.extras?.let { extras ->
            val pid = extras.getString("projectId")
            // Any non-empty projectId selects the layout wrapped in the project navigation drawer.
            if (!pid.isNullOrEmpty()){
                // The idea layout is nested inside the navigation layout, so binding points at the
                // inner part while the outer root goes to the drawer.
                val navigationBinding = IdeaViewNavigationBinding.inflate(layoutInflater)
                binding = navigationBinding.mainIdeaLayout
                setProjectMenuDrawer(navigationBinding.root, true)
                isProjectLayout = true
                }
            else {
                // Plain content view only when there is no bottom navigation and the screen was
                // not opened from the side navigation; otherwise the layout is placed inside the
                // menu drawer.
                if (!isBottomNavigationOn && !intent.hasExtra("from_side_navigation")) {
                    binding = IdeaViewBinding.inflate(layoutInflater)
                setContentView(binding.root)}
                else {
                binding = IdeaViewBinding.inflate(layoutInflater)
                super.setMenuDrawer(binding.root)
            }
        }}
        intent?.let {
            val extras = it.extras
            // Without extras the screen closes at once, and onMAMCreate returns before later
            // steps touch binding.
            if (extras != null) {
                // Runs before the projectId and project fields below are filled in.
                openScreenFromPendingIntent(intent)
                // A missing projectId becomes an empty string, and many later branches test
                // projectId.isEmpty() to tell the general screen from a project screen.
                projectId = extras.getString("projectId") ?: ""
                if (extras.containsKey("FROM_LINK"))
                    isFromLink = extras.getBoolean("FROM_LINK", false)
                project = MATeamsCache.getProject(projectId)
                // When the project is not cached and the screen came from a link, the temporary
                // project held by the teams cache is used instead.
                if (project == null && isFromLink)
                    project = MATeamsCache.tempProject
            } else {
                makeActivityPerformed()
                finish()
                return
            }
        }
        readIntent()

        // Must run before the compose button is configured below, because its visibility depends
        // on whether this list is empty.
        updateUniversalComposeOptions()

        MAThemeUtil.setTabLayoutColor(activityRef.value.get() as Context, binding.tabLayoutInner.tabs)
        // The same empty Bundle is set as arguments on both list fragments.
        val extras = Bundle()
        val ideaFragList = IdeaListFragment()
        val ideaCampaignFragList = IdeaCampaignListFragment()
        ideaFragList.arguments = extras
        ideaCampaignFragList.arguments = extras

        pagerAdapter = ViewPagerAdapter(activityRef.value.get() as FragmentActivity)
        pagerAdapter.addFragment(ideaFragList, getString(R.string.str_idea_box))

        // On servers that pass the 16.1 check the campaign page depends on the
        // "enableIdeaCampaigns" preference (default true); on other servers it is always added.
        if (Utility.isServerVersion16_1(activityRef.value.get() as Context)) {
            if (ConfigurationPreferencesManager.getInstance().mPref.getBoolean("enableIdeaCampaigns", true))
                pagerAdapter.addFragment(ideaCampaignFragList, getString(R.string.str_campaigns))
        }
        else {
            pagerAdapter.addFragment(ideaCampaignFragList, getString(R.string.str_campaigns))
        }


        // Restores the page index written by saveFilterIndex, for example 1 to reopen on the
        // campaign page.
        filterPosition = PulsePreferencesUtility.get(activityRef.value.get() as Context).getInt("idea_filter", 0)
        // A limit of 2 keeps both pages alive, so switching tabs does not rebuild either list.
        binding.viewpager.offscreenPageLimit = 2
        // On each page change the filter text is hidden, the new index is recorded and the options
        // menu is rebuilt.
        binding.viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateFilterText(false)
                filterPosition = position
                invalidateOptionsMenu()

            }}
        )
        binding.viewpager.adapter = pagerAdapter
        // ViewPager2 clamps an index past the last page, so a stored 1 opens page 0 when only the
        // idea page exists.
        binding.viewpager.currentItem = filterPosition
        // Only the field is reset here; the pager keeps the page restored just above.
        if (projectId.isEmpty()) filterPosition = IDEAS
        // With a single page there is nothing to switch between, so the tab strip is hidden.
        if (pagerAdapter.itemCount == 1) binding.tabLayoutInner.root.hide()
        // Tab labels come from the titles passed to addFragment, in the same order as the pages.
        TabLayoutMediator(binding.tabLayoutInner.tabs, binding.viewpager) { tab, position ->
            tab.text = pagerAdapter.getPageTitle(position)
        }.attach()
        binding.viewpager.setupViewPager()


        Utility.setComposeBtnColor(activityRef.value.get() as Context, binding.composeLayout.composeBtn)
        val fab = binding.composeLayout.composeBtn
        // The compose button is live only when there are compose options and the screen came from
        // the side navigation or is a project screen; in every other case it is made invisible.
        if (intent.hasExtra("from_side_navigation") && universalComposeOptions.isNotEmpty()) {
            fab.setOnTouchListener(activityRef.value.get() as View.OnTouchListener)
            fab.show()
        }else if (isProjectLayout && universalComposeOptions.isNotEmpty()) {
            fab.setOnTouchListener(activityRef.value.get() as View.OnTouchListener)
            fab.show()
        }
        else fab.invisible()

        // For a project screen the header title uses the project's configured module name for
        // ideas when that name is not empty.
        project?.let {
            val projectModuleName = KUtility.getProjectModuleName(it, "Ideas", "", "")
            if (projectModuleName.isNotEmpty()) activityName = projectModuleName
        }

        headerBar = MAToolBar(activityRef.value.get() as AppCompatActivity,binding.headerBar)
        headerBar.removeAllActionViews()
        // The list is rebuilt from scratch on each create so the counts used by
        // showHeaderMoreDialog start at zero.
        headerMenuItems.clear()
        if (projectId.isEmpty()) {
            headerBar.setActivityName(activityName, activityRef.value.get() as AppCompatActivity, false, false, true)

            if (Utility.isServerVersion16_1(activityRef.value.get() as Context)){
                // The filter click opens the sort view only on the idea page of a non-project
                // screen; on the campaign page it does nothing.
                headerBar.setTextAwesomeButtonAction(R.drawable.feed_filter, R.string.far_fa_filter, View.OnClickListener {
                    if (binding.viewpager.currentItem == 0 && projectId.isEmpty())
                        Utility.sortView(activityRef.value.get() as Context, binding.headerBar.findViewWithTag<View>(R.drawable.feed_filter), false, 8)
                })
                // The filter button is coloured from the stored filter and shown only on the idea
                // page; the default string "0,any,all_ideas" is used when nothing is stored.
                headerBar.getActionBtnTextByTag(R.drawable.feed_filter)?.let{
                    if(binding.viewpager.currentItem == 0 && projectId.isEmpty()){
                        updateFilterIcon(sharedSettingsPrefs.getString("ideas_filter_by", "0,any,all_ideas") ?: "0,any,all_ideas")
                        it.show()
                    }else{
                        it.hide()
                    }

                }
            }
            // FILTER is always counted, so adding Chat makes the list size two, which is the size
            // showHeaderMoreDialog(false) acts on.
            headerMenuItems.add("FILTER")
            if (headerBar.setWhatsNewIcon(this, Cache.allUnreadNotifyCount, MAConversationCache.convUnreadCount)) {
                headerMenuItems.add("Chat")
            }
            // Example: with FILTER and Chat listed, showHeaderMoreDialog(false) runs; if it shows
            // the more dialog, the notification icon is not added.
            if(! showHeaderMoreDialog(false) &&  headerBar.showNotificationIcon(activityRef.value.get() as BaseActivity))
                headerMenuItems.add("NOTIFICATION")

            // With fewer than three icons and search based on Solr, the more dialog is built
            // anyway, since passing true skips the size check.
            if (headerMenuItems.size < 3 && ConfigurationCache.isSolrBaseSearch) {
                showHeaderMoreDialog(true)
            }

        } else {
            headerBar.setActivityName(activityName, activityRef.value.get() as AppCompatActivity, projectId.isNotEmpty())
        }

        if(parent != null)
            supportActionBar?.hide()

        // Without a project the search bar opens SearchScreen with a placeholder Project whose
        // only content is the "show_from_idea_search" value, and no transition animation.
        if (project == null) {
            headerBar.setSearchBar(this)
            MAThemeUtil.setViewThemeDarkBackground(binding.searchBarToolBar)
            MAThemeUtil.setSearchBtnTheme(binding.commonSearchBoxLayout.searchContainer)
            binding.searchBarToolBar.setOnClickListener(View.OnClickListener{
                val projectList = Project("show_from_idea_search")
                startActivity(Intent(this, SearchScreen::class.java).apply {
                    putExtra("projectDetail", projectList)
                })
                overridePendingTransition(0, 0)
            })
        } else {
            binding.searchBarToolBar.hide()
        }

        // Screen opened directly for a project, not nested inside a parent activity.
        if (parent == null && projectId.isNotEmpty()) {
            headerBar.setActivityName(activityName, activityRef.value.get() as AppCompatActivity, true)
            // The menu button's click comes back to onClick here, where its main_menu_logo tag
            // toggles the drawer.
            headerBar.setTextAwesomeButtonAction(R.drawable.main_menu_logo, KUtility.fetchProjectMenuIcon(), activityRef.value.get() as View.OnClickListener)
            project?.let {
                // The project header and scoped search box are set up only when the cache says the
                // screen was reached from a project.
                if (!Cache.isFromProject) return@let
                headerBar.updateToolBarImage(it.name, it.profileImageUrl, it)
                // Zero height hides the bottom navigation space without removing the view.
                if (!ConfigurationCache.isBottomBarEnabledForInnerViews)
                    binding.bottomNavigation.layoutParams.height = 0
                binding.commonSearchBoxLayout.root.show()
                binding.searchBarToolBar.show()
                MAThemeUtil.setViewThemeDarkBackground(binding.commonSearchBoxLayout.root)
                MAThemeUtil.setSearchBtnTheme(findViewById<LinearLayout>(R.id.searchContainer))
                // The search box label is the "search in project" string formatted with the
                // project name.
                CommonHelper.formatAndSetText(arrayOf(it.name), 1, getString(R.string.str_search_in_project), "format(...)", findViewById<TextView>(R.id.filter_edit_text))

                binding.commonSearchBoxLayout.root.setOnClickListener(View.OnClickListener{
                    startActivity(Intent(this, SearchScreen::class.java).apply {
                        putExtra("projectDetail", project)
                        putExtra("from_project", true)
                    })
                    overridePendingTransition(0, 0)
                })
            }
        }

        val postPromotionView = binding.commonSearchBoxLayout.postPromotionView
        KUtility.setPostPromotionView(postPromotionView,activityRef.value.get() as  Context)
        openScreenFromPendingIntent(intent)
    }


    override fun onMAMResume() {
        // Cleared so that the next pause, unless marked again, recomputes isActivityPerformed from
        // the parent.
        isKeyPressed = false
        super.onMAMResume()
        when (intent.action) {
            android.content.Intent.ACTION_VIEW, android.content.Intent.ACTION_SEARCH -> {}
        }
        // Returning with typeahead search active scrolls the current page's list back to the top.
        if (this::headerBar.isInitialized && headerBar.isSearchViewVisible() && isSearching) {
             supportFragmentManager?.run{
                if (this@IdeaListView::pagerAdapter.isInitialized) {
                    // The page is looked up as the pager shows it; its binding must already
                    // exist, which holds once it has been shown.
                    val fragment = pagerFragment()
                    when(fragment){
                        is IdeaListFragment ->{
                            fragment.binding.postsList.scrollToPosition(0)
                        }

                       is IdeaCampaignListFragment ->{
                            fragment.binding.postsList.scrollToPosition(0)
                        }
                    }
                }
            }
        }
        // The app bar is expanded every time the screen resumes.
        expandTabLayout()
    }

    /**
     * Writes the visible page under "idea_filter", the key onMAMCreate reads; it does nothing when
     * the base class adapter is null, and binding is checked because onStop can run for an
     * activity that finished before inflating it.
     */
    fun saveFilterIndex() {
        if (adapter != null) {
            val editor = activityRef.value.get()?.let { PulsePreferencesUtility.get(it) }?.edit()
            if (this::binding.isInitialized) {
                if (editor != null) {
                    // Both the editor and the initialized binding are needed before the index is
                    // written; apply saves without blocking the caller.
                    editor.putInt("idea_filter", binding.viewpager.currentItem)
                }
            }

            editor?.apply()
        }
    }

    override fun onServiceStartCompleted() {
        super.onServiceStartCompleted()
        isKeyPressed = false
    }

    /**
     * When the push service is running and its instance exists, this screen subscribes to push and
     * IM events; when the service reports running but no instance is returned, it falls back to
     * the feed-count listener.
     */
    override fun onStart() {
        super.onStart()
        if (PushService.isRunning) {
            val pushService = PushService.getPushService()
            if (pushService != null) {
                pushService.registerPushNotifier(activityRef.value.get() as IPushNotifier)
                pushService.setGotIMListener(activityRef.value.get() as IGotIMPushCallback)
            } else {
                registerFeedCountListener(activityRef.value.get() as IUpdateFeedCountListener)
            }
        }
    }

    /**
     * Saving here keeps the page choice even when the activity leaves by other means than the back
     * key.
     */
    override fun onStop() {
        super.onStop()
        saveFilterIndex()
        // Unregistering happens only when a service instance exists, mirroring the registration
        // branch in onStart.
        val pushService = PushService.getPushService()
        if (pushService != null) {
            pushService.unRegisterPushNotifier(activityRef.value.get() as IPushNotifier)
            unRegisterFeedCountListener()
        }
    }

    override fun onMAMPause() {
        val pushService = PushService.getPushService()
        if (pushService != null) {
            // The IM listener is cleared on every pause, while the push notifier stays registered
            // until onStop.
            pushService.setGotIMListener(null)
        }
        // A pause not caused by this screen's own navigation copies the parent's pause state:
        // isActivityPerformed becomes true only if the parent has not had its own pause called.
        if (!isKeyPressed) {
            val parentDetailView = parent
            if (parentDetailView != null && parentDetailView is ProjectDetailsView) {
                isActivityPerformed = !parentDetailView.isParentOnPauseCalled
            }
        }
        super.onMAMPause()
    }

    /**
     * Only push types 1, 3 and 5 refresh the notification list; maps without a "pushType" key are
     * ignored.
     */
    override fun gotPush(hm: HashMap<*, *>) {
        hm.toString()
        if (hm.isNotEmpty() && hm.containsKey("pushType")) {
            val pushType = hm["pushType"] as Int
            if (pushType == 1 || pushType == 3 || pushType == 5) {
                updateNotificationList(pushType)
            }
        }
    }

    /**
     * Home finishes a project screen but defers to the base class otherwise; every other menu item
     * is consumed without further handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            makeActivityPerformed()
            if (projectId.isNotEmpty()) {
                finish()
            } else {
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    /**
     * Marks both this activity and a ProjectDetailsView parent as having performed an action, and
     * sets isKeyPressed so the following pause does not overwrite the flag.
     */
    fun makeActivityPerformed() {
        isKeyPressed = true
        this.isActivityPerformed = true
        val parentDetailsView = parent
        if (parentDetailsView != null && parentDetailsView is ProjectDetailsView) {
            parentDetailsView.isActivityPerformed = true
        }
    }

    /**
     * Request type 60 is answered with its own message (what 2, arg1 -130, arg2 3); all other
     * types go to the base handling.
     */
    override fun UIStale(requestType: Int) {
        if (requestType == 60)
            mHandler.sendMessage(mHandler.obtainMessage(2, -130, 3))
        else super.UIStale(requestType)
    }

    /**
     * The base class handles the transaction first; this override only posts messages for
     * responses it left unhandled.
     */
    override fun cacheModified(transaction: MTransaction): MResponse {
        val response = transaction.mResponse.response
        val mResponse = super.cacheModified(transaction)
        val requestType = transaction.requestType
        if (!mResponse.isHandled) {
            when {
                // Errors are posted as what 1, arg1 4, arg2 the request type and obj the error
                // string.
                mResponse.isError -> {
                    val errorMessage = mResponse.errorString
                    mHandler.sendMessage(mHandler.obtainMessage(
                        1, 4,
                        requestType, errorMessage))
                }
                // list responses also report whether more items can be loaded
                (requestType == 357 || requestType == 363
                        || requestType == 404 || requestType == 405) -> {
                    // For these request types the message is what 1, arg1 3, arg2 the request
                    // type.
                    val message = mHandler.obtainMessage(
                        1, 3,
                        requestType, response)
                    // obj is replaced by the "shouldLoadMore" flag from the response's "data" map;
                    // a missing flag becomes false.
                    message.obj = ((response["data"] as HashMap<*,*>)["shouldLoadMore"] ?:false) as Boolean
                    mHandler.sendMessage(message)
                }
            }
        }
        return mResponse
    }



    /**
     * Messages whose arg1 is -133, as posted by updateCounts, update the header badges on a
     * non-project screen; every other message goes to the current page, but only while it is
     * visible.
     */
    override fun handleUI(message: Message) {
        if (message.arg1 == -133 && projectId.isEmpty()) {
            if (this::headerBar.isInitialized) {
                headerBar.setWhatsNewIcon(this, Cache.feedUnreadCount, MAConversationCache.convUnreadCount)
            }
        } else {
            supportFragmentManager?.run{
                if (this@IdeaListView::pagerAdapter.isInitialized) {
                    val fragment = pagerFragment()
                    // A page that is not visible drops the message.
                    if (fragment.isVisible) {
                        when(fragment){
                            is IdeaListFragment ->{
                                fragment.handleUI(message)
                            }
                            else ->{
                                (fragment as IdeaCampaignListFragment).handleUI(message)
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Clicks on the header image button are told apart by the drawable id stored as the view's
     * tag; unknown view ids go to the base class.
     */
    override fun onClick(v: View?) {
        v?.run {
            when (this.id) {
                R.id.sort_action -> {}

                R.id.image_action_btn ->
                    when (this.tag as Int) {
                        R.drawable.main_menu_logo -> toggleDrawerLayoutNew()

                        // The add action opens ShareScreen with the idea post label and, for a
                        // project screen, the projectId.
                        R.drawable.action_add -> {
                            val intent = Intent(activityRef.value.get() as Context, ShareScreen::class.java)
                            intent.putExtra("FILTER_STRING", getString(R.string.post_an_idea))
                            if (projectId.isNotEmpty()) {
                                intent.putExtra("projectId", projectId)
                            }
                            // Marked before starting the new screen so the pause that follows
                            // keeps isActivityPerformed set.
                            makeActivityPerformed()
                            startActivity(intent)
                        }
                    }
                else -> super.onClick(this)
            }
        }
    }

    /**
     * Back is consumed here only when a menu drawer exists; in that case it closes an opening or
     * open drawer, cancels a visible search, or leaves the screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A parent activity is sent the same key first, and the page index is saved.
            if (parent != null) {
                parent?.onKeyDown(keyCode, event)
                saveFilterIndex()
            }
            val menuDrawer = mMenuDrawer
            if (menuDrawer != null) {
                val drawerState = menuDrawer.drawerState
                // drawer is opening or open
                if (drawerState == 4 || drawerState == 8) {
                    menuDrawer.closeMenu()
                }  else {
                    if (headerBar.isSearchViewVisible()){
                        headerBar.cancelSearchView()
                    }else{
                        val preferences = PulsePreferencesUtility.get(activityRef.value.get() as Context)
                        // When this screen is not the configured landing page ("IDEA", compared
                        // ignoring case, with "D" as default), the drawer selection and active
                        // screen are reset to the stored landing page index before finishing.
                        if (!preferences.getString("domain_landing_page", "D").equals("IDEA", ignoreCase = true)) {
                            val position = preferences.getInt(
                                "landing_page_index",
                                Constants.DEFAULT_MODEL_POSITION
                            )
                            MenuDrawer.setSelectedIndex(position)
                            Utility.setActiveScreenPosition(activityRef.value.get() as Context, position)
                            saveFilterIndex()
                            makeActivityPerformed()
                        }
                        finish()
                    }
                }

                // Consumes the back key so the base class does not handle it again.
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Posts what 2 with arg1 and arg2 -133, the value handleUI checks to refresh header counts.
     */
    override fun updateCounts() {
        mHandler.sendMessage(mHandler.obtainMessage(2, -133, -133))
    }

    /**
     * The more action opens the compose dialog built from the "Ideas" share actions, requested
     * with true here rather than the false used for the compose button list.
     */
    override fun onMoreClick() {
        val builder = Utility.getAppsRelatedShareActions(activityRef.value.get() as Context, "Ideas", true)
        Utility.openComposeDialog(activityRef.value.get() as Activity, ArrayList(builder.toList())).show()
    }

    /**
     * The query is written into the parent's header when nested, otherwise into this header, and
     * then the search runs; nothing happens before the header exists.
     */
    override fun searchItem(searchKey: String) {

        if (this::headerBar.isInitialized) {
            if (parent != null) {
                (parent as ProjectDetailsView).headerBar.setSearchQuery(searchKey)
            } else {
                headerBar.setSearchQuery(searchKey)
            }
            searchOnServer(searchKey)
        }
    }

    /**
     * While the typeahead fragment is showing, a submit triggers its full search; otherwise the
     * query is stored as a recent hint, the keyboard is hidden and the older SearchIdeaFragment
     * filters its results.
     */
    override fun searchOnServer(query: String) {
        if (isSearching) {
            supportFragmentManager?.findFragmentByTag("SearchTypeHeadList")?.let {
                if (it is SearchTypeHeadListFragment)
                    it.fullSearch()
            }
        } else {
            RecentCache.recentlySearchHints.add(query)
            Utility.hideKeyboard(activityRef.value.get() as Activity)
            supportFragmentManager?.findFragmentByTag("SearchIdeaFragment")?.let {
                if (it is SearchIdeaFragment) {
                    it.doFilter(query)

                }
            }
        }

    }



    /**
     * Icon names added while building the header; their count decides whether the more dialog
     * replaces further icons.
     */
    private val headerMenuItems = ArrayList<String>()



    override fun updateWhatsNewChats() {

    }

    /**
     * On servers passing the 16.2 check, the first non-empty query swaps the pager for the
     * typeahead fragment, later non-empty queries update it, and an empty query brings the pager
     * back; on older servers only an empty query has an effect, showing recent searches.
     */
    override fun filterQuery(searchQuery: String) {
        if (Utility.isServerVersion16_2(activityRef.value.get() as Context)) {
            if (!isSearching && searchQuery.isNotEmpty()) {
                binding.viewpager.hide()
                binding.container.show()
                // An existing typeahead fragment is reused and receives new arguments with the
                // module key, label and query.
                var searchResultsFragment: Fragment? = supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
                isSearching = true
                if (searchResultsFragment == null) {
                    searchResultsFragment = SearchTypeHeadListFragment()
                }
                searchResultsFragment.arguments = Bundle().apply {
                    putString("key", "&module_name=idea")
                    putString("module", ConfigurationCache.IdeaLabel)
                    putString("query", searchQuery)
                }

                // State loss is allowed so the swap can happen even after the activity state has
                // been saved.
                supportFragmentManager.beginTransaction().replace(R.id.container, searchResultsFragment, "SearchTypeHeadList").commitAllowingStateLoss()
                (searchResultsFragment as SearchTypeHeadListFragment).updateSearch(searchQuery)
            } else if (searchQuery.isNotEmpty()) {
                supportFragmentManager.findFragmentByTag("SearchTypeHeadList")?.let {
                    if (it is SearchTypeHeadListFragment) {
                        it.updateSearch(searchQuery)
                    }
                }
            }else {
                // Returning the pager clears isSearching, so the next non-empty query creates the
                // typeahead view again.
                binding.viewpager.show()
                binding.container.hide()
                isSearching = false
            }
        } else if (searchQuery.isEmpty()) {
            // An empty query makes the older search fragment show its recent searches.
            supportFragmentManager.findFragmentByTag("SearchIdeaFragment")?.let {
                (it as SearchIdeaFragment).attacheRecent()
            }
        }
    }

    override fun clearSearchQuery() {
        headerBar.clearSearch()
    }

    override fun cancelHandle() {
        if (this::headerBar.isInitialized) {
            headerBar.cancelSearchView()
        }
    }

    /**
     * Showing search hides the compose button, tabs, search bar and bottom navigation; hiding it
     * restores them, with compose only when options exist and tabs only when more than one page
     * exists.
     */
    override fun isSearchUIEnable(isVisible: Boolean) {
        if (isVisible) {
            hideComposeBtn()
            binding.tabsLayout.hide()
            binding.searchBarToolBar.hide()
            binding.bottomNavigation.hide()

            // With Solr search the pager stays in place and only pull-to-refresh on the current
            // page is switched off; otherwise a fresh SearchIdeaFragment replaces any earlier one
            // in the container.
            if (KUtility.canDoSolrSearch(activityRef.value.get() as Context)) {
                binding.tabsLayout.hide()
                binding.searchBarToolBar.hide()
                setSwipeRefreshEnabled(false)

            } else {
                binding.container.show()
                binding.viewpager.hide()
                // The old fragment is removed before a new one is added, so the container never
                // holds two with the same tag.
                supportFragmentManager.findFragmentByTag("SearchIdeaFragment")?.let {
                    supportFragmentManager.beginTransaction().remove(
                        it
                    ).commit()
                }
                val fragment = SearchIdeaFragment()
                supportFragmentManager.beginTransaction().replace(
                    R.id.container, fragment, "SearchIdeaFragment"
                ).commit()
            }

        } else {
            setSwipeRefreshEnabled(true)
            isSearching = false
            binding.viewpager.show()
            if (universalComposeOptions.isNotEmpty()) {
                showComposeBtn()
            }
            binding.container.hide()
            if (pagerAdapter.itemCount != 1) binding.tabsLayout.show()
            binding.searchBarToolBar.show()
            binding.bottomNavigation.show()
        }
    }

    /**
     * Applies to the page currently shown, found through pagerFragment; does nothing until the
     * adapter exists.
     */
    private fun setSwipeRefreshEnabled(isEnabled: Boolean) {
        supportFragmentManager?.let {
            if (this::pagerAdapter.isInitialized) {
                val fragment = pagerFragment()
                when(fragment){
                   is  IdeaListFragment ->{
                        fragment.binding.swipeRefreshLayout.isEnabled = isEnabled
                    }

                   is  IdeaCampaignListFragment ->{
                        fragment.binding.swipeRefreshLayout.isEnabled = isEnabled
                    }
                }
            }
        }
    }

    /** The page as the pager shows it: one restored from saved state is found in the fragment manager. */
    private fun pagerFragment(): Fragment {
        // FragmentStateAdapter tags its pages "f" plus the item id, which by default is the
        // position, so page 1 is found as "f1".
        val position = binding.viewpager.currentItem
        return supportFragmentManager.findFragmentByTag("f" + pagerAdapter.getItemId(position))
                ?: pagerAdapter.createFragment(position)
    }

    /**
     * Reads the query from the parent's header when this screen is nested, and returns an empty
     * string when the header has none.
     */
    override fun getSearchQuery(): String {
        return (if (parent != null) (parent as ProjectDetailsView).headerBar.searchQuery()
        else headerBar.searchQuery()) ?: ""
    }

    /**
     * Also writes the hint into the search box text, so calling it changes the visible label.
     */
    override fun getHintText(): String {
        val hint = getString(R.string.str_search_in).format(ConfigurationCache.IdeaPluralName)
        binding.commonSearchBoxLayout.filterEditText.setText(hint)
        return hint
    }

    /**
     * Without the flag it acts only when exactly two header icons are listed; it adds the
     * universal menu entries and returns what showMoreDialog returns, or false if the activity
     * reference is gone.
     */
    private fun showHeaderMoreDialog(shouldIgnoreFirst: Boolean) : Boolean{
        if(headerMenuItems.size == 2 || shouldIgnoreFirst){
            val task = ArrayList<HeaderIconModel>()
            return activityRef.value.get()?.let {
                HeaderIconUtility.addUniversalMenuItems(headerMenuItems, task, "", "", it)
                // This return leaves showHeaderMoreDialog directly, so the "?: false" below
                // applies only when the weak reference is empty.
                return HeaderIconUtility.showMoreDialog(task, headerBar, it)

            }?:false
        }

        return false

    }

    /**
     * Only on servers passing the 16.1 check: any filter other than the default "0,any,all_ideas"
     * (ignoring case) gets the active filter colour, the default gets the normal header colour.
     */
    fun updateFilterIcon(filter: String) {
        if (Utility.isServerVersion16_1(activityRef.value.get() as Context)){
            headerBar.getActionBtnTextByTag(R.drawable.feed_filter)?.let {
                if(!filter.equals("0,any,all_ideas",true)){
                    it.setTextColor(
                        ContextCompat.getColor(
                            this,
                            Utility.getHeaderBarFilterColor(this)
                        )
                    )
                } else {

                    it.setTextColor(
                        ContextCompat.getColor(
                            this,
                            Utility.getHeaderBarDefaultFilterColor(
                                this
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * Shows the filter label with the given text or hides it; calls before binding exists are
     * ignored.
     */
    fun updateFilterText(visibility:Boolean, text:String = "")
    {
        if(this::binding.isInitialized)
        {
            if (visibility) {
                binding.filterText.show()
                binding.filterText.setText(text)
            } else {
                binding.filterText.hide()
            }
        }
    }


    /**
     * Actions offered by the compose dialog; an empty list keeps the compose button hidden.
     */
    private var universalComposeOptions = ArrayList<String>()

    /**
     * Fills universalComposeOptions and makes the compose button invisible when there are none; it
     * never makes the button visible again.
     */
    override fun updateUniversalComposeOptions() {
        val builder = Utility.getAppsRelatedShareActions(activityRef.value.get() as Context, "Ideas", false)
        val task = ArrayList(builder.toList())
        if (task.isEmpty())
            binding.composeLayout.composeBtn.invisible()
        universalComposeOptions = task
    }

    /**
     * Handles touches on the compose button: down and cancel run the helper's animations, and up
     * opens the compose dialog only when the animation helper returns the compose button's id;
     * other views go to the base handler, and the event is always consumed.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (CommonHelper.getViewIdForEvent(v, "v", event, "event")) {
            binding.composeLayout.composeBtn.id -> {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> CommonHelper.startViewAnimation(0.5f, 1f, v)
                    MotionEvent.ACTION_UP -> if (CommonHelper.startViewAnimationAndGetId(1f, 0.5f, v) == binding.composeLayout.composeBtn.id) {
                        Utility.openComposeDialog(activityRef.value.get() as Activity, universalComposeOptions).show()
                    }
                    MotionEvent.ACTION_CANCEL -> CommonHelper.startViewAnimation(1f, 0.5f, v)
                }
            }
            else -> super.onTouch(v, event)
        }
        return true
    }

    /**
     * Zero alpha together with INVISIBLE keeps the button's space in the layout while hiding it.
     */
    override fun hideComposeBtn() {
        binding.composeLayout.composeBtn.run {
            alpha = 0f
            visibility = View.INVISIBLE
        }
    }

    override fun showComposeBtn() {
        binding.composeLayout.composeBtn.run {
            alpha = 1f
            visibility = View.VISIBLE
        }
    }

     /**
      * Shows the container and puts the project join fragment into it; with no project nothing
      * happens.
      */
     fun setJointFragment() {
        project?.let {
            binding.container.show()
            this.attacheProjectJoinFragment(R.id.container, it)
        }
    }
    fun expandTabLayout(){
        if(this::binding.isInitialized){
            binding.appBar.setExpanded(true,true)
        }
    }

    /**
     * Lets a caller reach the base handling of a message, skipping this class's forwarding to the
     * current page.
     */
    fun superHandleUI(message: Message) {
        super.handleUI(message)
    }

    /**
     * If the base adapter's item at the current page is a visible Fragment, its onResume is called
     * directly before the base refresh runs.
     */
    override fun refreshView(){
        adapter.getItem(binding.viewpager.currentItem)?.let {
            when (it){
                is Fragment -> {
                    if(it.isVisible){
                        it.onResume()
                    }
                }
                else ->{

                }
            }
        }
        super.refreshView()

    }

   /**
    * Pages are kept in the order addFragment is called, and titles stay in a parallel list at the
    * same indices.
    */
   class ViewPagerAdapter(manager: FragmentActivity) : FragmentStateAdapter(manager) {
        private val fragments = ArrayList<Fragment>()
        private val titles = ArrayList<String>()

        fun addFragment(fragment: Fragment, title: String) {
            fragments.add(fragment)
            titles.add(title)
        }

        /**
         * The page count is the number of addFragment calls, one or two in this screen.
         */
        override fun getItemCount(): Int = fragments.size

       fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }

       /**
        * Returns the instance stored by addFragment, never a new one; pages restored from saved
        * state are looked up in the fragment manager instead.
        */
       override fun createFragment(position: Int): Fragment {
           return fragments[position]
       }
   }

    /** The team drawer's search choice: network-wide (true) or within the team (enableNetworkSearch). */
    fun enableNetworkSearch(enabled: Boolean, moduleCode: Int) = com.ms.engage.ui.enableNetworkSearch(this, enabled, moduleCode)
}
