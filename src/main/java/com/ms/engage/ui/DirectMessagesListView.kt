/*
 * Runs the direct-message screen: a ViewPager2 of message filter pages with a tab strip, a search
 * bar that can swap the pager for a search fragment in containerDM, a header bar and a compose
 * button. The page count, page classes and page titles all read restrictedUser, isDMLimitedMode,
 * isLatestServer12D12 and the 13.1 server check, so onMAMCreate sets those flags before it builds
 * the adapter. Server results reach cacheModified, which posts request types 496 and 385 to
 * handleUI through mHandler with arg2 3 for success or 4 for error; other types go to the base
 * class. While the screen is resumed it is registered for push notifications, and a pushType of 1
 * refreshes the tabs and header a little later.
 */
package com.ms.engage.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Message
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.DirectMessage
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.Cache.MAConversationCache
import com.ms.engage.Cache.RecentCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.callback.IPushNotifier
import com.ms.engage.callback.OnHeaderItemClickListener
import com.ms.engage.callback.SearchBarListener
import com.ms.engage.callback.SearchBarListenerV2
import com.ms.engage.communication.PushService
import com.ms.engage.databinding.DmListLayoutBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.ui.feed.search.SearchCommonFragment
import com.ms.engage.ui.feed.search.SearchFeedsFragment
import com.ms.engage.ui.search.SearchTypeHeadListFragment
import com.ms.engage.utils.Constants
import com.ms.engage.utils.HeaderIconModel
import com.ms.engage.utils.HeaderIconUtility
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.OnComposeActionTouch
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.SettingPreferencesUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.invisible
import com.ms.engage.utils.isShowing
import com.ms.engage.utils.setupViewPager
import com.ms.engage.utils.show
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.menudrawer.MenuDrawer

import java.lang.ref.WeakReference

import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The activity is its own click, touch, search and push listener; instance is a weak reference to
 * itself and is used as the context throughout, so it is assigned first in onMAMCreate.
 */
class DirectMessagesListView : EngageBaseActivity(), OnHeaderItemClickListener, SearchBarListenerV2, IPushNotifier, OnComposeActionTouch, RecentItemClick{
    /**
     * True only while the type-ahead search fragment fills containerDM on the Solr path;
     * filterQuery sets and clears it, isSearchUIEnable clears it on close, and searchOnServer uses
     * it to pick which search fragment gets the query.
     */
    private var searchActive: Boolean = false
    /**
     * Stays null until updateUniversalComposeOptions fills it from the "DirectMessage" share
     * actions; updateDMAddActionUI dereferences it with !!, so that call must come after the fill.
     */
    private var composeOptions: ArrayList<String>? = null
    lateinit var headerBar: MAToolBar
    /**
     * Set when the launching intent carries "from_top_navigation_bar". It changes which menu entry
     * is marked selected and makes the home button finish with RESULT_OK instead of toggling the
     * drawer.
     */
    private var fromTopNavigationBar = false
    /**
     * Rebuilt on every updateHeaderBar call with the header icons actually shown; its size decides
     * whether universal menu items are still added.
     */
    val iconList = ArrayList<String>()
    lateinit var viewPagerAdapter: ViewPagerAdapter
    private var restrictedUser: Boolean = false
    /**
     * Null until onMAMCreate inflates the layout; the binding getter below throws if it is read
     * before that.
     */
    private var dmBinding: DmListLayoutBinding? = null
    val binding: DmListLayoutBinding
        get() = dmBinding!!
    /**
     * Read from "domain_landing_page" with default "D". When it equals "MESSAGE" (case ignored),
     * the back key leaves the landing index alone and every updateTabsView call also refreshes the
     * compose options.
     */
    var landingPage: String? = null
    var isLatestServer12D12: Boolean = false
    /**
     * Position of the selected tab. It starts from the "dm_feed_filter" preference (default 0) and
     * follows the page-change callback, and updateTabsView colours the label at this index as
     * selected.
     */
    var currentHeader: Int = 0
    lateinit var instance: WeakReference<DirectMessagesListView>
    private var preferences: SharedPreferences? = null
    /**
     * Holds the "mark all as read" popup built in onClick; it is replaced on each open.
     */
    var moreOptionsPopup: PopupWindow? = null

    companion object {
        const val SHOW_ALL = 0
        const val UNREAD = 1
        const val PINNED = 2
        const val DRAFT = 3
        const val ARCHIVED = 4
    }

    @Deprecated("Deprecated in Java")
    override fun onMAMActivityResult(requestCode: Int, resultCode: Int, @SuppressLint("UnsafeIntentLaunch") data: Intent?) {
        super.onMAMActivityResult(requestCode, resultCode, data)
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Order matters here: instance before any instance.get(), preferences before the flags read
     * from them, and the flags before ViewPagerAdapter is created, since its page count and titles
     * are computed from them.
     */
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        instance = WeakReference(this)
        dmBinding = DmListLayoutBinding.inflate(layoutInflater)
        setMenuDrawer(binding.root)
        preferences = PulsePreferencesUtility.get(this)
        SettingPreferencesUtility.get(this)
        // Both values are read once at creation; a later change to the preferences is not seen
        // until the activity is created again.
        landingPage = preferences!!.getString("domain_landing_page", "D")
        currentHeader = preferences!!.getInt("dm_feed_filter", 0)
        val currentVersion = PulsePreferencesUtility.get(instance.get()!!)
            .getString("mangoapps_current_version", "0.0")
        // Numeric comparison of the dot-separated version parts: "12.92" and anything after it
        // count as the newer server. With the "0.0" default, an unknown version comes before
        // "12.92", so the flag stays false.
        isLatestServer12D12 = Utility.compareVersions(currentVersion, "12.92") > -1
        restrictedUser = Utility.isRestrictedUser()
        // The category preference defaults to "0" and is copied into the shared Cache for other
        // screens to read.
        Cache.selectedPostCategoryID = preferences!!.getString("selected_post_category_id", "0")
        if (intent.extras != null) {
            if (intent.extras!!.containsKey("from_top_navigation_bar")) {
                fromTopNavigationBar = true
            }
        }
        headerBar = MAToolBar(instance.get(), binding.toolbar)
        if (fromTopNavigationBar) {
            // Without a direct-message module the name is set with different flags and no
            // selection is changed. With one, the menu-drawer index is preferred; failing that,
            // the bottom-navigation index is selected, the base activity (if still alive) redraws
            // its bottom menu and drawer, and the drawer selection is cleared with -1.
            if (!Cache.isDirectMessageModulePresent) {
                headerBar.setActivityName(ConfigurationCache.MessageLabel, instance.get(), true, false)
            } else {
                val directMessageModuleIndex = KUtility.directMessageModuleIndex
                if (directMessageModuleIndex != -1) {
                    MenuDrawer.setSelectedIndex(directMessageModuleIndex)
                } else {
                    val bottomNavigationIndex = bottomMenuAdapter.getDMModuleIndexFromBottomNavigation()
                    if (bottomNavigationIndex != -1) {
                        BottomMenuAdapter.selIndex = bottomNavigationIndex
                        // The base instance is a weak reference, so both the holder and its target
                        // are checked before use.
                        if (BaseActivity.getBaseInstance() != null && BaseActivity.getBaseInstance().get() != null) {
                            BaseActivity.getBaseInstance().get()!!.notifyBottomMenuAdapter()
                            BaseActivity.getBaseInstance().get()!!.updateMenuDrawer(true)
                        }
                        MenuDrawer.setSelectedIndex(-1)
                    }
                }
                headerBar.setActivityName(ConfigurationCache.MessageLabel, instance.get(), false, false, true)
            }
        } else {
            headerBar.setActivityName(ConfigurationCache.MessageLabel, instance.get(), false, false, true)
        }
        // The search strip opens the header's search view when tapped; setSearchBar wires the
        // header's search callbacks back to this activity.
        binding.searchLayout.root.show()
        headerBar.setSearchBar(instance.get() as SearchBarListener?)
        MAThemeUtil.setViewThemeDarkBackground(binding.searchBar)
        MAThemeUtil.setSearchBtnTheme(findViewById<LinearLayout>(R.id.searchContainer))
        binding.searchLayout.root.setOnClickListener { headerBar.showSearchView() }
        KUtility.setPostPromotionView(binding.searchLayout.postPromotionView, instance.get()!!)
        updateHeaderBar()

        // Tabs and pager
        binding.tabLayout.tabs.tabMode = TabLayout.MODE_SCROLLABLE
        MAThemeUtil.setTabLayoutColor(instance.get()!!, binding.tabLayout.tabs)
        binding.tabLayout.tabs.show()
        binding.viewPager.visibility = View.VISIBLE
        binding.containerDM.visibility = View.GONE
        // A limit of 5 on each side means that, with at most six pages, every page lies within
        // reach of any current page, so all pages are created and kept once the pager is laid out.
        binding.viewPager.offscreenPageLimit = 5
        viewPagerAdapter = ViewPagerAdapter(instance.get()!!)
        binding.viewPager.adapter = viewPagerAdapter
        // currentHeader is updated before updateTabsView so the selected-label colour follows the
        // swipe.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentHeader = position
                updateTabsView()
            }
        })
        // The mediator builds one tab per adapter item with plain titles; updateTabsView then
        // replaces each with a custom view that has a label and a count badge.
        TabLayoutMediator(binding.tabLayout.tabs, binding.viewPager) { tab, position ->
            tab.text = viewPagerAdapter.getPageTitle(position)
        }.attach()
        // ViewPager2 clamps this into the current page range, so a saved filter of 5 with only 3
        // pages shows page 2.
        binding.viewPager.currentItem = currentHeader
        binding.viewPager.setupViewPager()
        updateTabsView()

        // Taps on the compose button go through onTouch below, which animates the press and opens
        // the compose dialog.
        val composeBtn: View = binding.composeLayout.composeBtn
        Utility.setComposeBtnColor(instance.get(), composeBtn)
        composeBtn.setOnTouchListener(instance.get() as View.OnTouchListener?)
        updateUniversalComposeOptions()
        // Intent handling runs last, once the pager, header and compose button are ready for any
        // screen it opens.
        if (intent.extras != null) {
            if (intent.extras!!.containsKey("from_top_navigation_bar")) {
                fromTopNavigationBar = true
            }
            openScreenFromPendingIntent(intent)
        }
    }

    /**
     * Besides returning the formatted hint, it writes the same text into filter_edit_text.
     */
    override fun getHintText(): String {
        val searchLabel = ConfigurationCache.MessageLabel
        return String.format(
            getString(R.string.str_search_in),
            searchLabel
        ).also { findViewById<TextView>(R.id.filter_edit_text).text = it }
    }

    override fun setFilterListActions(selText: String?) {
    }

    override fun handleListFilterActions(filterString: String?) {
    }

    /**
     * Changing the page fires the page-change callback, which updates currentHeader and the tab
     * colours.
     */
    override fun handleListFilterActions(pos: Int) {
        binding.viewPager.currentItem = pos
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

    }


    /**
     * Registering here pairs with the unregister in onMAMPause, so pushes reach this screen only
     * while it is in the foreground.
     */
    override fun onMAMResume() {
        super.onMAMResume()
        if (PushService.getPushService() != null) {
            PushService.getPushService()!!.registerPushNotifier(this)

        }
        // When the type-ahead search is active and the visible page is a BaseNotesFragment, its
        // list goes back to the top.
        if (headerBar.isSearchViewVisible && searchActive) {

            val currentFragment = currentFragment
            if (currentFragment != null && currentFragment is BaseNotesFragment) {
                currentFragment.binding.noteRecycler.scrollToPosition(0)

            }
        }
        // Expands the app bar again in case scrolling collapsed it while the screen was away.
        expandTabLayout()
    }

    override fun onMAMPause() {
        super.onMAMPause()
        if (PushService.getPushService() != null) {
            PushService.getPushService()!!.unRegisterPushNotifier(this)
        }
    }

    /**
     * Animates the app bar to full height so tabs hidden by scrolling come back into view.
     */
    fun expandTabLayout() {
        binding.appBar.setExpanded(true, true)
    }

    /**
     * Back works in three steps: close the menu drawer if it is in state 8 or 4, else close an
     * open search view, else leave the screen. Only the drawer step returns the base result; the
     * other two consume the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {

                if (mMenuDrawer != null && (mMenuDrawer!!.drawerState == 8 || mMenuDrawer!!.drawerState == 4)) {
                    mMenuDrawer!!.closeMenu()
                    return super.onKeyDown(keyCode, event)
                } else {
                    if (headerBar.isSearchViewVisible) {
                        headerBar.cancelSearchView()

                    } else {

                        isActivityPerformed = false
                        // When this screen is not the landing page, the drawer selection and
                        // active screen are set back to the stored "landing_page_index" (default
                        // DEFAULT_MODEL_POSITION) before finishing.
                        if (!landingPage.equals("MESSAGE", ignoreCase = true)) {
                            isActivityPerformed = true
                            val position =
                                preferences!!.getInt("landing_page_index", Constants.DEFAULT_MODEL_POSITION)
                            MenuDrawer.setSelectedIndex(position)
                            Utility.setActiveScreenPosition(instance.get(), position)
                        }
                        finish()
                        super.onKeyDown(keyCode, event)
                    }
                }
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The base handler runs first, and this method only reroutes what it leaves unhandled. Errors
     * dismiss the "DIALOG" progress. A 496 error posts what 1, arg1 496, arg2 4 with the error
     * text; success for 496 or 385 posts arg2 3 with the raw response, and 496 also dismisses the
     * progress. Every other case is handed to the base handler. The base result is always
     * returned.
     */
    override fun cacheModified(transaction: MTransaction?): MResponse {
        val response = transaction!!.mResponse.response
        val mResponse = super.cacheModified(transaction)
        val requestType = transaction.requestType
        if (!mResponse.isHandled) {
            if (mResponse.isError) {
                ProgressDialogHandler.dismiss(this, "DIALOG")
                var errstr = mResponse.errorString
                val code = mResponse.code
                if (code != null) {
                    // A code of "1003" drops the error text, so the posted message carries null
                    // and handleUI shows no toast.
                    if (code.trim { it <= ' ' }.isNotEmpty() && mResponse.code
                            .equals("1003", ignoreCase = true)
                    ) {
                        errstr = null
                    }
                }
                if (requestType == 496) {
                    mHandler.sendMessage(
                        mHandler.obtainMessage(
                            1, requestType,
                            4, errstr
                        )
                    )
                } else {
                    super.cacheModified(transaction)
                }
            } else if (requestType != 385) {
                if (requestType != 496) {
                    super.cacheModified(transaction)
                } else {
                    // success
                    ProgressDialogHandler.dismiss(this, "DIALOG")
                    mHandler.sendMessage(
                        mHandler.obtainMessage(
                            1, requestType, 3,
                            response
                        )
                    )
                }
            } else {
                mHandler.sendMessage(
                    mHandler.obtainMessage(
                        1, requestType, 3,
                        response
                    )
                )
            }
        } else {
            super.cacheModified(transaction)
        }
        return mResponse
    }

    /**
     * Gives callers the base handling directly, without this class's 496/385 rerouting.
     */
    fun superCacheModified(transaction: MTransaction) {
        super.cacheModified(transaction)
    }


    /**
     * handleUI calls this for every message it does not handle itself.
     */
    fun superHandleUI(message: Message) {
        super.handleUI(message)
    }

    /**
     * Reads the messages posted by cacheModified: what 1, arg1 the request type, arg2 3 for
     * success or 4 for error. Any other what, or any request type other than 496 and 385, goes to
     * the base handler.
     */
    override fun handleUI(message: Message?) {
        if (message!!.what == 1) {
            val messageType = message.arg1

            if (messageType == 496) {
                if (message.arg2 == 4) {
                    // obj is the error text posted from cacheModified, or null when it was dropped.
                    val errStr = message.obj as? String
                    if (errStr != null)
                        MAToast.makeText(this, errStr, Toast.LENGTH_SHORT)
                }
                if (message.arg2 == 3) {
                    // On success, obj is the response map posted by cacheModified.
                    val item = message.obj as HashMap<*, *>
                    // A missing "subscribe_url" leaves this null, and the check below shows the
                    // error toast.
                    val subscribeUrl = item["subscribe_url"] as? String
                    if (item["subscribe_url"] == null) {
                        MAToast.makeText(this, getString(R.string.reminder_str_error), Toast.LENGTH_SHORT)
                    }
                }


            } else if (messageType == 385) {
                if (message.arg2 == 3) {
                    // The pinned-post list is refreshed only while that fragment is present and
                    // has a view; otherwise the result is dropped.
                    val frag = supportFragmentManager.findFragmentByTag("PinnedPostFragment")
                    if (frag != null && frag.view != null) {
                        (frag as PinnedPostFragment).setListData(false)
                    }
                }
            } else {

                superHandleUI(message)
            }

        } else {

            superHandleUI(message)
        }
    }

    /**
     * This can be called before onMAMCreate has created headerBar, hence the isInitialized check.
     */
    override fun cancelHandle() {
        if (::headerBar.isInitialized)
            headerBar.cancelSearchView()
    }

    override fun clearSearchQuery() {
       headerBar. clearSearch()
    }

    /**
     * Shows containerDM in place of the pager and removes any earlier SearchCommonFragment, so
     * each search gets a fresh fragment. The remove and the replace are separate commits queued in
     * that order.
     */
    fun attachSearchFragment() {
        binding.containerDM.show()
        binding.viewPager.hide()

        val oldPrev = supportFragmentManager.findFragmentByTag("SearchCommonFragment")
        if (oldPrev != null) {
            supportFragmentManager.beginTransaction()
                .remove(oldPrev)
                .commit()
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.containerDM, SearchCommonFragment(), "SearchCommonFragment")
            .commit()
    }

    /**
     * Opening search hides the search strip, tabs, compose button and bottom navigation. With Solr
     * search the pager stays until the first character (see filterQuery), and pull-to-refresh is
     * turned off on the current page. Otherwise SearchCommonFragment is attached at once. Closing
     * reverses all of this, clears searchActive and shows the compose button only when there are
     * compose options.
     */
    override fun isSearchUIEnable(isVisible: Boolean) {
        if (isVisible) {
            binding.searchLayout.root.hide()
            binding.tabLayout.tabs.hide()
            hideComposeBtn()
            binding.bottomNavigation.hide()
            if (KUtility.canDoSolrSearch(instance.get()!!)) {
                binding.tabLayout.tabs.hide()
                binding.searchLayout.root.hide()
                val currentFragment = currentFragment
                if (currentFragment != null && currentFragment is BaseDmFragment) {
                    currentFragment.binding.swipeRefreshLayout.isEnabled = false
                }
            } else {
                // attach common fragment here
                if (UiUtility.isActivityAlive(this))
                    attachSearchFragment()
            }
        } else {

            currentFragment?.let {
                if (it is BaseDmFragment) {
                    it.binding.swipeRefreshLayout.isEnabled = true
                }
            }
            searchActive = false
            binding.searchLayout.root.show()
            binding.tabLayout.tabs.show()
            if (!composeOptions.isNullOrEmpty()) {
                showComposeBtn()
            }


            binding.viewPager.show()
            binding.bottomNavigation.show()
            binding.containerDM.hide()


        }
    }

    /**
     * Puts the text into the header's search field, then runs the same path as a submitted search.
     */
    override fun searchItem(searchKey: String) {
        headerBar.setSearchQuery(searchKey)
        searchOnServer(searchKey)
    }

    override fun getSearchQuery(): String {
        return headerBar.searchQuery() ?: ""
    }

    /**
     * With the type-ahead active, the submit becomes a full search in that fragment. Otherwise the
     * query is added to the recent hints, the keyboard is hidden and SearchCommonFragment filters
     * by it. If that fragment is absent, only the hint and the keyboard change.
     */
    override fun searchOnServer(query: String) {
        if (searchActive) {
            val frag = supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
            if (frag != null && frag is SearchTypeHeadListFragment) {
                frag.fullSearch()
            }
        } else {
            RecentCache.recentlySearchHints.add(query)
            Utility.hideKeyboard(instance.get())
            val frag = supportFragmentManager.findFragmentByTag("SearchCommonFragment")
            if (frag != null) {
                (frag as SearchCommonFragment).doFilter(query)
            }
        }
    }

    /**
     * On the Solr path this moves between two states. Example: typing "a" while inactive hides the
     * pager, attaches the type-ahead fragment and sets searchActive; typing "ab" only updates it;
     * clearing to "" brings the pager back and clears searchActive. Without Solr, an empty query
     * asks the common search fragment to show recents again.
     */
    override fun filterQuery(searchQuery: String) {
        if (KUtility.canDoSolrSearch(instance.get()!!)) {
            if (!searchActive && searchQuery.isNotEmpty()) {
                binding.viewPager.hide()
                binding.containerDM.show()

                // An existing type-ahead fragment is reused by tag. Arguments are set only before
                // it is added, since they cannot be replaced once it is attached.
                var frag = supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
                searchActive = true
                if (frag == null) {
                    frag = SearchTypeHeadListFragment()
                }
                if (!frag.isAdded) {
                    val bundle = bundleOf("key" to "&module_name=message")
                    bundle.putString("module", ConfigurationCache.MessageLabel)
                    bundle.putString("query", searchQuery)
                    frag.arguments = bundle
                    // commitAllowingStateLoss lets a keystroke arriving after state is saved still
                    // attach the fragment. The commit is queued, so the updateSearch call below
                    // reaches the instance before it is attached; the query also travels in the
                    // arguments.
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.containerDM, frag, "SearchTypeHeadList")
                        .commitAllowingStateLoss()
                }
                (frag as SearchTypeHeadListFragment).updateSearch(searchQuery)
            } else {
                if (searchQuery.isNotEmpty()) {
                    val frag = supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
                    if (frag != null && frag is SearchTypeHeadListFragment) {
                        frag.updateSearch(searchQuery)
                    }
                } else {
                    binding.viewPager.show()
                    binding.containerDM.hide()
                    searchActive = false
                }
            }
        } else {
            if (searchQuery.isEmpty()) {
                val common = supportFragmentManager.findFragmentByTag("SearchCommonFragment")
                if (common != null) {
                    (common as SearchFeedsFragment).attacheRecent()
                }
            }
        }
    }

    /**
     * image_action_btn carries the drawable id of the action in its tag. smContentView carries the
     * row position in its tag.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            R.id.image_action_btn -> {
                when (v.tag as Int) {
                    R.drawable.more_action -> {
                        // More
                        var dmFeeds: ArrayList<Feed>? = null
                        // The page shown, not its position: approvals and archived sit at other
                        // positions on a 13.1 server and in restricted or limited mode.
                        when (currentFragment) {
                            is UnreadDmFragment -> {
                                dmFeeds = FeedsCache.unreadDirectMessagesList

                            }
                            is PinnedDmFragment -> {
                                dmFeeds = FeedsCache.pinnedDirectMessagesList
                            }
                            is DraftDmFragment -> {
                                dmFeeds = FeedsCache.draftDirectMessagesList
                            }
                            is ApprovalsDmFragment -> {
                                dmFeeds = FeedsCache.approvalsDirectMessagesList
                            }
                            is ArchivedDmFragment -> {
                                dmFeeds = FeedsCache.archivedDirectMessagesList

                            }
                            else -> {
                                dmFeeds = FeedsCache.directMessagesList

                            }
                        }
                        // A null or empty list opens no popup.
                        if (dmFeeds == null || dmFeeds.isEmpty())
                            return
                        // The popup opens only when at least one feed in the list is unseen; the
                        // loop stops at the first one, so it opens once.
                        for (feed in dmFeeds) {
                            if (feed.isUnseen) {
                                moreOptionsPopup = UiUtility.showMoreOptionsAsPopup(
                                    intArrayOf(R.string.str_mark_all_as_read),
                                    instance.get(),
                                    MoreOptionsItemClickListener(this@DirectMessagesListView),
                                    getString(R.string.str_mark_everything_as_read)
                                )
                                // Anchored to the top-end of the window: x is inset by
                                // arrow_padding, and y is half the header height plus
                                // arrow_padding, so it sits just under the action button.
                                moreOptionsPopup!!.showAtLocation(
                                    findViewById<View>(R.id.image_action_btn),
                                    Gravity.TOP or Gravity.END, resources.getDimension(R.dimen.arrow_padding)
                                        .toInt(),
                                    (resources.getDimension(R.dimen.headerbar_height) / 2).toInt() + resources.getDimension(
                                        R.dimen.arrow_padding
                                    )
                                        .toInt()
                                )
                                break
                            }
                        }

                    }

                    R.drawable.action_add -> {
                        // Add
                        val dmIntent = Intent(instance.get(), ShareScreen::class.java)
                        if (Engage.isGuestUser)
                            MAToast.makeText(
                                instance.get(),
                                getString(R.string.not_authorized),
                                Toast.LENGTH_SHORT
                            )
                        else {
                            // These extras open ShareScreen in direct-message mode with the
                            // send-direct-message filter.
                            dmIntent.putExtra(
                                "FILTER_STRING",
                                getString(R.string.send_direct_messages)
                            )
                            dmIntent.putExtra("isDirectMessage", true)
                        }
                        isActivityPerformed = true
                        startActivity(dmIntent)

                    }
                }
            }
            R.id.smContentView -> {
                // A draft's row reopens the draft in the compose screen, to send it or save it again; any other
                // row opens the message's details, as the feed lists open a feed.
                val draft = (if (currentFragment is DraftDmFragment) FeedsCache.draftDirectMessagesList.getOrNull(v.tag as Int) else null) as? DirectMessage
                if (draft == null) {
                    // The adapter is found by walking up the parents to the nearest RecyclerView.
                    // If that is not a DirectMessagesRecyclerAdapter, or the position is outside
                    // its feedList, the click is ignored.
                    val message = (generateSequence(v.parent) { it.parent }.filterIsInstance<RecyclerView>().firstOrNull()?.adapter as? DirectMessagesRecyclerAdapter)?.feedList?.getOrNull(v.tag as Int) as? Feed ?: return
                    isActivityPerformed = true
                    startActivity(Intent(instance.get(), FeedDetailsView::class.java).putExtra("feedId", message.id))
                    return
                }
                // The draft's id and its recipients go in the intent, so ShareScreen reopens that
                // draft with its addressees and "isDraft" set.
                val dmIntent = Intent(instance.get(), ShareScreen::class.java)
                dmIntent.putExtra("FILTER_STRING", getString(R.string.send_direct_messages))
                dmIntent.putExtra("feedId", draft.id)
                dmIntent.putExtra("isDirectMessage", true)
                dmIntent.putExtra("isDraft", true)
                dmIntent.putStringArrayListExtra("userIDList", draft.toUserIDList)
                isActivityPerformed = true
                startActivity(dmIntent)
            }
        }

    }

    /**
     * The header add button appears only for a user who is not restricted, when there are no
     * compose options and limited mode is off; otherwise any add button already shown is hidden.
     * Example: with compose options present the compose button is used instead, so the add button
     * is hidden.
     */
    fun updateDMAddActionUI() {
        if (!restrictedUser) {
            if (composeOptions!!.isEmpty() && !ConfigurationCache.isDMLimitedMode) {
                // Add Button
                headerBar.setTextAwesomeButtonAction(
                    R.drawable.action_add,
                    R.string.far_fa_plus_circle,
                    instance.get() as View.OnClickListener?
                )
                return
            }
        }
        if (headerBar.getActionBtnByTag(R.drawable.action_add) != null) {
            val actionBtnByTag = headerBar.getActionBtnByTag(R.drawable.action_add)
            actionBtnByTag.hide()
        }
    }

    /**
     * Rebuilds the header from scratch: "Chat" is recorded when the what's-new icon is shown and
     * "NOTIFICATION" when the notification icon is shown. Universal items and the more dialog are
     * added only when Solr search is on and fewer than 3 icons are listed; iconList is passed in
     * so those items are counted with the icons already there.
     */
    fun updateHeaderBar() {
        headerBar.removeAllActionViews()
        iconList.clear()
        if (headerBar.setWhatsNewIcon(
                instance.get() as View.OnClickListener?,
                Cache.allUnreadNotifyCount,
                MAConversationCache.convUnreadCount
            )
        ) {
            iconList.add("Chat")
        }
        if (headerBar.showNotificationIcon(
                instance.get()
            )
        ) {
            iconList.add("NOTIFICATION")
        }
        if (iconList.size < 3 && ConfigurationCache.isSolrBaseSearch) {
            val index = iconList.size
            val iconItemList = ArrayList<HeaderIconModel>()
            HeaderIconUtility.addUniversalMenuItems(iconList, iconItemList, "", "", instance.get()!!)
            HeaderIconUtility.showMoreDialog(iconItemList, headerBar, instance.get()!!)
        }
    }

    /**
     * Alpha and visibility are both set, so the button is neither drawn nor visible, yet it keeps
     * its place in the layout.
     */
    override fun hideComposeBtn() {
        binding.composeLayout.composeBtn.alpha = 0.0f
        binding.composeLayout.composeBtn.invisible()
    }

    override fun showComposeBtn() {
        binding.composeLayout.composeBtn.alpha = 1.0f
        binding.composeLayout.composeBtn.show()
    }

    /**
     * The true flag asks for a different action set than the compose button's list; a null result
     * throws on !!.
     */
    override fun onMoreClick() {
        val appsRelatedShareActions = Utility.getAppsRelatedShareActions(instance.get(), "DirectMessage", true)
        Utility.openComposeDialog(instance.get(), ArrayList(appsRelatedShareActions?.toList()!!))!!.show()
    }

    /**
     * One pass over every tab: each keeps its custom view or gets a fresh inflated one, receives
     * its title, and only position 1 shows a badge. Example: dirMsgFeedCount 7 shows "7" on tab 1;
     * 0 hides the badge. The label at currentHeader gets the selected colour and every other label
     * the default colour.
     */
    fun updateTabsView() {

        val conversationTabCount = totalTabs
        val currentFilter = currentHeader

        for (index in 0 until conversationTabCount) {
            // getTabAt is non-null here because the mediator created one tab for each of the
            // totalTabs adapter items.
            val conversationTab: View =
                if (binding.tabLayout.tabs.getTabAt(index)!!.customView != null)
                    binding.tabLayout.tabs.getTabAt(index)!!.customView!!
                else
                    LayoutInflater.from(instance.get())
                        .inflate(
                            R.layout.main_tabs_layout_single_tab,
                            null
                        )
            val conversationLabel =
                conversationTab.findViewById<TextView>(R.id.tabLabel)
            conversationLabel.text = viewPagerAdapter.getPageTitle(index)
            val updateCountIconLayout =
                conversationTab.findViewById<View>(R.id.updateCountIcon_layout)
            //second tab is unread conversations
            when (index) {
                1 -> {
                    if (Cache.dirMsgFeedCount == 0) {
                        updateCountIconLayout.visibility = View.GONE
                    } else {
                        MAThemeUtil.setUnreadCountColor(
                            instance.get()!!,
                            updateCountIconLayout.findViewById<TextView>(R.id.updateCountIcon)
                        )
                        updateCountIconLayout.findViewById<TextView>(R.id.updateCountIcon).setTextColor(
                            ContextCompat.getColor(
                                instance.get()!!,
                                R.color.tab_unread_count_text_color
                            )
                        )
                        updateCountIconLayout.findViewById<TextView>(R.id.updateCountIcon).text =
                            Cache.dirMsgFeedCount.toString()
                        updateCountIconLayout.visibility = View.VISIBLE
                    }
                }

                else -> updateCountIconLayout.visibility = View.GONE
            }
            if (index == currentFilter) {
                conversationLabel.setTextColor(
                    ContextCompat.getColor(
                        instance.get()!!,
                        R.color.selected_tab_text_color
                    )
                )
            } else {
                conversationLabel.setTextColor(
                    ContextCompat.getColor(
                        instance.get()!!,
                        R.color.default_tab_text_color
                    )
                )
            }
            binding.tabLayout.tabs.getTabAt(index)!!.customView = conversationTab
        }
        // When messages are the landing page, every tab refresh also re-reads the compose options
        // and the add button.
        if (landingPage != null) {
            if (landingPage.equals("MESSAGE", ignoreCase = true))
                updateUniversalComposeOptions()
        }

    }

    /**
     * From the top navigation bar the home button closes the screen with RESULT_OK; otherwise it
     * opens or closes the menu drawer.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (fromTopNavigationBar) {
                fromTopNavigationBar = false
                setResult(Activity.RESULT_OK)
                isActivityPerformed = true
                finish()

            } else
                mMenuDrawer?.let { it.toggleMenu() }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Refreshes the badges, then the header and add button only while the pager is shown, since
     * search replaces them; the drawer is refreshed as well.
     */
    fun notifyTabsAndBottomBar() {
        updateTabsView()

        if (!binding.containerDM.isShowing()) {
            updateHeaderBar()
            updateDMAddActionUI()

        }
        updateMenuDrawer(false)
    }
    /**
     * An empty list hides the compose button; a non-empty list leaves its visibility as it is, and
     * showComposeBtn restores it elsewhere. The add button is then updated from the same list.
     */
    override fun updateUniversalComposeOptions() {
        val optionsToMatch =
            Utility.getAppsRelatedShareActions(instance.get(), "DirectMessage", false)
        composeOptions = ArrayList<String>(optionsToMatch.asList())
       if(composeOptions.isNullOrEmpty()){
           binding.composeLayout.composeBtn.invisible()
       }
        updateDMAddActionUI()
    }
    /**
     * Down and cancel run the press animations. Up opens the compose dialog only when the
     * animation helper returns the compose button's id, then calls performClick so click listeners
     * and accessibility still see the tap. Every event is consumed, including those passed to the
     * base handler.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (v.id) {

            binding.composeLayout.composeBtn.id -> {

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> CommonHelper.startViewAnimation(
                        0.5f,
                        1.0f, v
                    )


                    MotionEvent.ACTION_UP -> {

                        if (CommonHelper.startViewAnimationAndGetId(
                                1.0f,
                                0.5f, v
                            ) == binding.composeLayout.composeBtn.id
                        ) {
                            Utility.openComposeDialog(instance.get(), composeOptions)
                                .show()

                        }
                        v.performClick()

                    }

                    MotionEvent.ACTION_CANCEL -> CommonHelper.startViewAnimation(
                        1.0f,
                        0.5f, v
                    )
                }

            }

            else -> super.onTouch(v, event)
        }
        return true
    }

    /**
     * Reuses an InboxDmFragment already registered under its tag, or creates one, and puts it into
     * containerDM.
     */
    fun attachAllDmFragment() {
        var allDmFragment =
            supportFragmentManager.findFragmentByTag("InboxDmFragment")
        if (allDmFragment == null) {
            allDmFragment = InboxDmFragment.getInstance()
        }
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.containerDM, allDmFragment,
                "InboxDmFragment"
            )
            .commit()
    }

    /**
     * viewPagerAdapter is lateinit, so reading this before onMAMCreate has built the adapter
     * throws.
     */
    val currentFragment: Fragment?
        get() {
            // Looks the page up by the "f<itemId>" tag under which the FragmentStateAdapter set on
            // this pager adds its pages. A page not created yet gives null.
            return supportFragmentManager.findFragmentByTag("f" + viewPagerAdapter.getItemId(binding.viewPager.currentItem))
        }

    /**
     * Page count depends on the same flags that createFragment and getPageTitle read. All three
     * must agree, or a page gets built or titled for a position that does not exist. Restricted or
     * limited mode gives 5 pages on 13.1 and 4 before it. A server at 12.92 or later gives 6 pages
     * on 13.1 and 5 before it. Anything else gives 3.
     */
    val totalTabs: Int
        get() {
            if (restrictedUser || ConfigurationCache.isDMLimitedMode)
                return if (Utility.isServerVersion13_1(instance.get())) 5 else 4
            else if (isLatestServer12D12)
                return if (Utility.isServerVersion13_1(instance.get())) 6 else 5
            return 3
        }

    /**
     * Only pushType 1 triggers a refresh, and it is delayed 100 ms through mHandler so it runs on
     * the UI thread; other push types are ignored.
     */
    override fun gotPush(hm: HashMap<*, *>?) {
        if (hm!!.containsKey("pushType")) {
            val `val` = hm["pushType"] as Int
            if (`val` == 1) {
                mHandler.postDelayed({ notifyTabsAndBottomBar() }, 100)
            }
        }
    }

    /**
     * As an inner class it reads the activity's flags on each call. Its item id is left to the
     * base adapter, and currentFragment depends on that id to find pages by tag.
     */
    inner class ViewPagerAdapter(fm: FragmentActivity) : FragmentStateAdapter(fm) {
        override fun getItemCount(): Int {
            return totalTabs
        }

        override fun createFragment(position: Int): Fragment {
            // Restricted or limited mode has no draft page. Position 3 is the approvals page on a
            // 13.1 server and the archived page otherwise. Position 4 is always archived, so a
            // 13.1 server shows archived at 4 while an older server has four pages and shows it at 3.
            if (restrictedUser || ConfigurationCache.isDMLimitedMode) {
                return when (position) {
                    0 -> {
                        InboxDmFragment.getInstance()
                    }

                    1 -> {
                        UnreadDmFragment.getInstance()
                    }

                    2 -> {
                        PinnedDmFragment.getInstance()
                    }
                    3 -> {
                        if(Utility.isServerVersion13_1(instance.get()))
                            ApprovalsDmFragment.getInstance()
                        else
                        ArchivedDmFragment.getInstance()
                    }
                    4 -> {

                        ArchivedDmFragment.getInstance()
                    }

                    else -> {
                        InboxDmFragment.getInstance()
                    }
                }
            }
            return when (position) {
                0 -> {
                    InboxDmFragment.getInstance()
                }

                1 -> {
                    UnreadDmFragment.getInstance()
                }

                2 -> {
                    PinnedDmFragment.getInstance()
                }
                3 -> {
                    DraftDmFragment.getInstance()
                }
                4 -> {
                    if (Utility.isServerVersion13_1(instance.get()))
                        ApprovalsDmFragment.getInstance()
                    else
                        ArchivedDmFragment.getInstance()
                }
                5 -> {
                    ArchivedDmFragment.getInstance()
                }

                else -> {
                    InboxDmFragment.getInstance()
                }
            }
        }

        /**
         * Example outside restricted mode: on a 12.92+ server with 13.1 the approval list is
         * indexed directly for positions 0 to 5. On an older server only the three dm_list_filters
         * titles are used.
         */
        fun getPageTitle(position: Int): CharSequence? {
            val filterStringArray: Array<String>
            // In restricted or limited mode the approval title list (13.1) or the draft title list
            // (older) is used with the draft title removed. This keeps titles lined up with
            // createFragment, which builds no draft page
            // in that mode. The list must still hold at least totalTabs entries after the removal,
            // or indexing by position throws.
            if (restrictedUser || ConfigurationCache.isDMLimitedMode) {
                filterStringArray = if (Utility.isServerVersion13_1(instance.get()))
                    resources.getStringArray(R.array.dm_list_filters_apporval)
                else
                    resources.getStringArray(R.array.dm_list_filters_draft)
                val removeDraft = ArrayList<String>(filterStringArray.asList())
                removeDraft.remove(instance.get()!!.getString(R.string.str_dm_draft_list))
                return removeDraft[position]
            } else if (isLatestServer12D12) {
                filterStringArray = if (Utility.isServerVersion13_1(instance.get()))
                    resources.getStringArray(R.array.dm_list_filters_apporval)
                else
                    resources.getStringArray(R.array.dm_list_filters_draft)

            } else {
                filterStringArray = resources.getStringArray(R.array.dm_list_filters)
            }

            return filterStringArray[position]
        }

    }
}
