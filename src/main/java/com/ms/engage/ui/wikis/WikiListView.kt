/*
 * Shows wiki lists in one screen, either as a tabbed ViewPager2 of list pages or as a single
 * fragment placed in wikiContainer for a project, a sub-wiki or a search. Server responses reach
 * cacheModified, which packs them by request type into Messages on mHandler. handleUI then sends
 * each one to the fragment tagged "wikis_of_project", the current pager page, a search fragment or
 * the base class. Whether wikiContainer is visible decides both that routing and what back
 * navigation does. onMAMCreate must run first, because it sets instance, binding and headerBar,
 * which almost every other method dereferences.
 */
package com.ms.engage.ui.wikis

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.MAConversationCache
import com.ms.engage.Cache.Post
import com.ms.engage.Cache.RecentCache
import com.ms.engage.R
import com.ms.engage.callback.SearchBarListener
import com.ms.engage.callback.SearchBarListenerV2
import com.ms.engage.databinding.ActivityWikiListViewBinding
import com.ms.engage.databinding.ActivityWikiListViewProjectBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.NewReaderPostDetailActivity
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.ProjectBaseActivity
import com.ms.engage.ui.ProjectDetailsView
import com.ms.engage.ui.RecentItemClick
import com.ms.engage.ui.search.SearchTypeHeadListFragment
import com.ms.engage.utils.Constants
import com.ms.engage.utils.HeaderIconModel
import com.ms.engage.utils.HeaderIconUtility
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.OnComposeActionTouch
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.SettingPreferencesUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.invisible
import com.ms.engage.utils.setupViewPager
import com.ms.engage.utils.show
import com.ms.engage.utils.showAnimation
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.menudrawer.MenuDrawer
import java.lang.ref.WeakReference
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * Acts as its own touch, click, search-bar and recent-item listener, so many calls below pass
 * instance.get() where a listener is expected.
 */
class WikiListView : ProjectBaseActivity(), OnComposeActionTouch,
        SearchBarListenerV2, RecentItemClick, View.OnClickListener {
    /**
     * Set in onMAMCreate. It is read for the landing page, the starting tab ("WIKI_SELECTED_POS")
     * and the "WIKI" menu position used when leaving by back.
     */
    var mPrefs: SharedPreferences? = null
    /**
     * Filled by updateUniversalComposeOptions. Whether it is empty decides if the compose button
     * is shown, and isSearchUIEnable(false) dereferences it with !!.
     */
    private var composeOptions: ArrayList<String>? = null
    /**
     * Index of the visible pager page. It starts from the stored preference (default
     * ConfigurationCache.wikiFilter) and is kept current by the onPageSelected callback.
     */
    var currentHeader: Int =0
    /**
     * Set by onLoadSubItem. In handleUI, the next list response of the handled types calls
     * setListData(true) instead of handleUI, then this flag is cleared.
     */
    var isSubPageRequest=false
    /**
     * Created in onMAMCreate. updateHeaderBar replaces it with the parent ProjectDetailsView's
     * toolbar when this activity has a parent.
     */
    lateinit var headerBar: MAToolBar
    /**
     * Taken from the "isSubWiki" extra. When true, only SubWikiFragment is shown, and back or home
     * finishes the activity.
     */
    var isForSubWiki: Boolean = false
    /**
     * Assigned at the very start of onMAMCreate. It is then used wherever this activity is passed
     * as a context or listener.
     */
    lateinit var instance: WeakReference<WikiListView>
    private var _binding: ActivityWikiListViewBinding? = null
    /**
     * Throws if read before onMAMCreate inflates one of the two layouts into _binding.
     */
    val binding: ActivityWikiListViewBinding
        get() = _binding!!
    /**
     * True while SearchTypeHeadListFragment sits in wikiContainer. In that state searchOnServer
     * runs that fragment's full search, and filterQuery updates the fragment instead of attaching
     * it again.
     */
    var isTypeSearchAttached: Boolean = false
    var moreOptionsPopup: PopupWindow? = null

    /**
     * Use this method to set **swipeRefreshLayout** of the current page as enabled/disabled
     */
    fun setCurrentSwipeRefreshEnabled(enabled: Boolean) {
        // Only pages that are BaseWikiListFragment are changed. This relies on viewPagerAdapter,
        // which exists only in tabbed mode.
        val fragment = pagerFragment()
        if (fragment is BaseWikiListFragment) {
            fragment.binding.swipeRefreshLayout.isEnabled = enabled
        }
    }

    /** The page as the pager shows it: one restored from saved state is found in the fragment manager. */
    private fun pagerFragment(): Fragment {
        // FragmentStateAdapter tags the pages it adds as "f" plus the item id, and by default the
        // id is the position, so page 2 is found as "f2". The pre-built instance is returned when
        // no such page is in the manager yet.
        val position = binding.viewpager.currentItem
        return supportFragmentManager.findFragmentByTag("f" + viewPagerAdapter.getItemId(position))
                ?: viewPagerAdapter.createFragment(position)
    }
    /**
     * Undoes attachProjectFragment and search layouts, bringing back the tabbed list with its
     * header, tabs, search bar and bottom bar.
     */
    private fun restoreWikiListLayout() {
        binding.wikiContainer.visibility = View.GONE
        binding.viewpager.visibility = View.VISIBLE
        updateHeaderBar()
        binding.tabLayout.tabs.show()
        binding.searchBar.show()
        binding.bottomNavigation.show()
    }

    /**
     * Request 537 is posted as what -129 with both args 537. Requests 567 and 569 are posted with
     * arg1 set to the request type and arg2 set to -129. In handleUI, 569 and 537 reload the list,
     * while 567 falls through to handleUiInParent.
     */
    override fun UIStale(requestType: Int) {
        when (requestType) {
            537 -> mHandler.sendMessage(mHandler.obtainMessage(-129, requestType, requestType))
            567, 569 -> {
                val msg = mHandler.obtainMessage(-129, requestType, -129)
                    mHandler.sendMessage(msg)
            }
            else -> super.UIStale(requestType)
        }
    }

    /**
     * Set by attachProjectFragment. An empty value there also hides the search bar.
     */
    var projectID: String = ""
    /**
     * Replaced in onMAMCreate by the project's module name for "Wikis" when that name is not
     * empty.
     */
    var title = ConfigurationCache.WikisLabel
    /**
     * Initialised only in the tabbed (non-project, non-sub-wiki) path, which is why
     * onMAMActivityResult checks isInitialized.
     */
    internal lateinit var viewPagerAdapter: ViewPagerAdapter

    /**
     * Holds pre-built fragment instances, so createFragment(position) always returns the same
     * object for a position; pages restored from saved state are looked up in the fragment
     * manager instead.
     */
    inner class ViewPagerAdapter(fm: FragmentActivity,
                                 val fragment: ArrayList<BaseWikiListFragment>)
        : FragmentStateAdapter(fm) {
        /**
         * Follows the fragment list size, so there are four or five pages depending on the server
         * version check.
         */
        override fun getItemCount(): Int = fragment.size

        override fun createFragment(position: Int): Fragment {
            return fragment[position]
        }
    }
    /**
     * The order must match tabTitles, because TabLayoutMediator labels tabs by position: recent,
     * pinned, drafts (only when isServerVersion13_2 passes), mine, all.
     */
    val fragment: ArrayList<BaseWikiListFragment> = arrayListOf()

    /**
     * Names of the header icons added in updateHeaderBar, rebuilt on each call. Universal menu
     * items are added only while it holds fewer than 3 entries.
     */
    var iconList: ArrayList<String> = arrayListOf()
     companion object{
         // Tag used to dismiss the progress dialog when a request fails.
         const val DIALOG = "DIALOG"
         // Shared across instances. When Cache.activityStackMaintainedOrNot is set and both values
         // are non-empty, a new tabbed screen reopens that project's wikis. Back and home clear
         // both values.
         var storedProjectID = ""
         var storedProjectName = ""
     }
    public override fun onMAMCreate(savedInstanceState: Bundle?) {
        // Set before super.onMAMCreate and before any code below that reads instance.get().
        instance = WeakReference(this)
        super.onMAMCreate(savedInstanceState)
        // A project from ProjectBaseActivity selects the project layout with its own menu drawer.
        // Otherwise the plain layout is used with a slide-in animation.
        if (project != null) {
            val projectBinding = ActivityWikiListViewProjectBinding.inflate(layoutInflater)
            _binding = projectBinding.mainLayout
            setProjectMenuDrawer(projectBinding.root, true)
        } else {
            showAnimation(R.anim.slide_left_in,R.anim.slide_left_out)
            _binding = ActivityWikiListViewBinding.inflate(layoutInflater)
            setMenuDrawer(binding.root)
        }
        mPrefs = PulsePreferencesUtility.get(this)
        SettingPreferencesUtility.get(this)

        // The landing page defaults to "D". onKeyDown compares it against "WIKI".
        setLandingPage(mPrefs!!.getString("domain_landing_page", "D")!!)
        updateUniversalComposeOptions()
        openScreenFromPendingIntent(intent!!)
        Utility.restoreRootWiki(applicationContext)
        val e: Bundle? = intent.extras
        if (e != null) {
            if (e.containsKey("isSubWiki")) {
                isForSubWiki = e.getBoolean("isSubWiki", false)
            }
        }
        headerBar = MAToolBar(instance.get() as AppCompatActivity, binding.toolbar)
        // Read here but applied to the pager only after the adapter is attached further down.
        currentHeader = mPrefs!!.getInt("WIKI_SELECTED_POS", ConfigurationCache.wikiFilter)
        if (project != null) {
            val projectModuleLabelName = KUtility.getProjectModuleName(project!!, "Wikis", ConfigurationCache.WikisLabel, "")
            if (projectModuleLabelName.isNotEmpty()) {
                title = projectModuleLabelName
            }
        }
        updateHeaderBar()
        val composeBtn = binding.composeLayout.composeBtn
        Utility.setComposeBtnColor(instance.get(), composeBtn)
        composeBtn.setOnTouchListener(instance.get() as View.OnTouchListener)
        // Sub-wiki mode needs an "id" extra. Without it the activity finishes at once, setting
        // isActivityPerformed as the other exits do.
        if (isForSubWiki) {
            val bundle = intent?.extras
            if (bundle != null && bundle.containsKey("id")) {
                val parentID = bundle.getString("id", "")!!
                val wikiName = bundle.getString("WikiName", "")
                binding.wikiContainer.show()
                binding.tabLayout.tabs.hide()
                binding.searchBar.hide()
                binding.viewpager.hide()
                // Uses the same "wikis_of_project" tag as project mode, so getCurrentFragment and
                // handleUI find this fragment the same way.
                supportFragmentManager.beginTransaction().replace(binding.wikiContainer.id, SubWikiFragment.getInstance(parentID), "wikis_of_project").commit()
                headerBar.setActivityName(wikiName, this, true)
            } else {
                isActivityPerformed = true
                finish()
            }
        } else if (project == null) {
            setFilterUI()
            binding.tabLayout.tabs.tabGravity = TabLayout.GRAVITY_FILL
            binding.tabLayout.tabs.show()
            binding.tabLayout.tabs.tabMode = TabLayout.MODE_SCROLLABLE
            MAThemeUtil.setTabLayoutColor(instance.get()!!, binding.tabLayout.tabs)
            binding.viewpager.visibility = View.VISIBLE
            // With at most five pages, this limit keeps every page alive while swiping.
            binding.viewpager.offscreenPageLimit = 5
            fragment.add(RecentWikiFragment.getInstance())
            fragment.add(PinnedWikiFragment.getInstance())
            if (Utility.isServerVersion13_2(instance.get())) {
                fragment.add(DraftWikisFragment.getInstance())
            }
            fragment.add(MyWikiFragment.getInstance())
            fragment.add(AllWikiFragment.getInstance())


            val tabTitles = ArrayList<String>()
            tabTitles.add(getString(R.string.str_recent))
            tabTitles.add(getString(R.string.unwatch))
            // Repeats the version check used for the fragment list so that titles and pages stay
            // aligned.
            if (Utility.isServerVersion13_2(instance.get())) {
                tabTitles.add(getString(R.string.str_dm_draft_list))
            }
            tabTitles.add(getString(R.string.str_my_wikis))
            tabTitles.add(getString(R.string.str_all_questions, "Wikis"))
            viewPagerAdapter = ViewPagerAdapter(instance.get()!!, fragment)
            binding.viewpager.adapter = viewPagerAdapter
            binding.viewpager.setupViewPager()
            binding.viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    currentHeader = position
                }
            })

            TabLayoutMediator(binding.tabLayout.tabs, binding.viewpager) { tab, position ->
                tab.text = tabTitles[position]
            }.attach()

            // Only takes effect because the adapter is already set. A stored index beyond the page
            // count depends on ViewPager2's own handling.
            binding.viewpager.currentItem = currentHeader
            // Reopens a project chosen earlier in a kept activity stack, laying the project
            // fragment over the tabs.
            if (Cache.activityStackMaintainedOrNot && storedProjectID.isNotEmpty() && storedProjectName.isNotEmpty()) {
                attachProjectFragment(storedProjectID, storedProjectName)
            }
            KUtility.setPostPromotionView(binding.commonSearchBoxLayout.postPromotionView, instance.get()!!)
        } else {
            // Project mode shows only that project's wikis, titled with the module label.
            attachProjectFragment(project!!.id, title)
        }
    }

    /**
     * Requests sub-wikis of the post, passing 0 and 50. The flag makes the response reload the
     * current list.
     */
    fun onLoadSubItem(post: Post) {
        isSubPageRequest=true
        RequestUtility.getSubWikisById(instance.get(), post.id, instance.get(), 0, 50)
    }

     /**
      * Puts ProjectWikiFragment in wikiContainer under "wikis_of_project" and hides the tabs and
      * pager. It also resets the header to the given name, removes the what's-new icon and closes
      * any search without firing its callback.
      */
     fun attachProjectFragment(projectID: String, name: String) {
        this.projectID = projectID
        binding.wikiContainer.show()
        binding.tabLayout.tabs.hide()
        supportFragmentManager.beginTransaction().replace(binding.wikiContainer.id, ProjectWikiFragment.getInstance(), "wikis_of_project").commit()
        binding.viewpager.visibility = View.GONE
        headerBar.setActivityName(name, this, true)
        headerBar.hideWhatsNewIcon()
        headerBar.cancelSearchViewWithoutCallback()
        if (projectID.isEmpty()) {
            binding.searchBar.hide()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onMAMActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only result 1000 with RESULT_OK is handled here. The pinned page rebuilds its list,
        // while any other page in tabbed mode triggers a full adapter refresh. All other results
        // go to the base class.
        when (requestCode) {
            1000 -> {
                if (resultCode == RESULT_OK) {
                    val fragment =  getCurrentFragment()
                    if (fragment is PinnedWikiFragment) {
                        fragment.buildListView()
                    } else if (::viewPagerAdapter.isInitialized) {
                        viewPagerAdapter.notifyDataSetChanged()
                    }
                }
            }
            else -> {
                super.onMAMActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Clears the stored project so it is not reopened. While wikiContainer is showing, home
     * returns to the tabs in tabbed mode or finishes otherwise, and the event is consumed before
     * the menu drawer can toggle.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        storedProjectID = ""
        storedProjectName = ""
        if (binding.wikiContainer.visibility == View.VISIBLE) {
            if (project == null && !isForSubWiki) {
                restoreWikiListLayout()
            } else {
                isActivityPerformed = true
                finish()
            }
            return true
        }


        if (item.itemId == android.R.id.home) {
            mMenuDrawer?.toggleMenu()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Any key clears the stored project. Back is handled in order: the container layout, an open
     * search view, drawer states 8 and 4, and finally finishing. When the landing page is not
     * "WIKI", finishing first restores the menu selection saved under "WIKI".
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        storedProjectID = ""
        storedProjectName = ""
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (binding.wikiContainer.visibility == View.VISIBLE) {
                if (project == null && !isForSubWiki) {
                    restoreWikiListLayout()
                } else {
                    isActivityPerformed = true
                    finish()
                }
                // This branch reports the back key as not handled after switching layout or
                // finishing.
                return false
            }
            val menuDrawerState = mMenuDrawer?.drawerState
            when {
                headerBar.isSearchViewVisible -> {
                    headerBar.cancelSearchView()
                    return true
                }
                menuDrawerState != null && menuDrawerState == 8 -> {
                    mMenuDrawer?.closeMenu()
                    return true
                }
                menuDrawerState != null && menuDrawerState == 4 -> {
                    mMenuDrawer?.closeMenu()
                    return true
                }
                else -> {
                    if (!landingPage.equals("WIKI", ignoreCase = true)) {
                        val currentScreen = mPrefs!!.getInt("WIKI", Constants.DEFAULT_MODEL_POSITION)
                        MenuDrawer.setSelectedIndex(currentScreen)
                        Utility.setActiveScreenPosition(instance.get(), currentScreen)
                        isActivityPerformed = true
                    }
                    finish()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Use this method to get Current Fragment From Wiki Fragment  Class
     */
    fun getCurrentFragment(): BaseWikiListFragment {
        // A "wikis_of_project" fragment takes precedence over the pager page. The cast throws if
        // either one is not a BaseWikiListFragment.
        return if (supportFragmentManager.findFragmentByTag("wikis_of_project") != null) {
            supportFragmentManager.findFragmentByTag("wikis_of_project") as BaseWikiListFragment
        } else {
            pagerFragment() as BaseWikiListFragment
        }
    }

    /**
     * Every message first hides the header loader. Example: a successful 175 response arrives as
     * what 1, arg1 175. Because 175 is not in the first list, it reaches the 175 branch and only
     * the container fragment gets it. A failed 390 arrives as arg1 4, arg2 390 and ends in
     * handleUiInParent.
     */
    override fun handleUI(message: Message?) {
        headerBar.hideProgressLoaderInUI()
        when (message!!.what) {
            1 -> when (message.arg1) {
                177, 183, 185, 184, 390, 384 -> {
                    if(isSubPageRequest){
                        val fragment = supportFragmentManager.findFragmentByTag("wikis_of_project")
                        if (fragment is BaseWikiListFragment)
                            fragment.setListData(true)
                        else
                            getCurrentFragment().setListData(true)
                        isSubPageRequest=false
                    }else {
                        headerBar.hideProgressLoaderInUI()
                        if (binding.wikiContainer.visibility == View.VISIBLE) {
                            val fragment =
                                supportFragmentManager.findFragmentByTag("wikis_of_project")
                            if (fragment is BaseWikiListFragment) {
                                fragment.handleUI(message)
                            }
                        } else {
                            getCurrentFragment().handleUI(message) // call fragment handle
                        }
                    }
                }
                else -> {
                    // Search results from cacheModified arrive as arg1 3, arg2 297 and carry the
                    // response text for SearchWikiFragment.
                    if (message.arg2 == 297) {
                        if (message.arg1 == 3) {
                            val frag = supportFragmentManager.findFragmentByTag("SearchWikiFragment")
                            if (frag != null) {
                                (frag as SearchWikiFragment).setServerData( message.obj.toString() )
                            }
                        }
                    }  else  if (message.arg1 == 175) {
                    val fragment = supportFragmentManager.findFragmentByTag("wikis_of_project")
                    if (fragment is BaseWikiListFragment) fragment.handleUI(message)
                    } else {
                        handleUiInParent(message)
                    }
                }
            }
            // what 2 with arg1 -129 comes from successful 569, 385, 386 and 387 responses. A
            // failed 297 arrives as arg1 297 and goes to the base class.
            2 -> {
                if (message.arg1 == -129) {
                    if (binding.wikiContainer.visibility == View.VISIBLE) {
                        val fragment =
                            supportFragmentManager.findFragmentByTag("wikis_of_project")
                        if (fragment is BaseWikiListFragment) {
                            fragment.handleUI(message)
                        }
                    } else {
                        getCurrentFragment().handleUI(message) // call fragment handle
                    }
                } else {
                    handleUiInParent(message)
                }
            }
            -129 -> when (message.arg1) {
                569 -> {
                    headerBar.hideProgressLoaderInUI()
                    if (binding.wikiContainer.visibility == View.VISIBLE) {
                        val fragment =
                            supportFragmentManager.findFragmentByTag("wikis_of_project")
                        if (fragment is BaseWikiListFragment) {
                            fragment.handleUI(message)
                        }
                    } else {
                        getCurrentFragment().setListData(true)
                    }
                }
                537 -> getCurrentFragment().setListData(true)
                else -> handleUiInParent(message)
            }
        }
    }

    /**
     * Lets callers reach the base class's handleUI, bypassing this class's routing.
     */
    fun handleUiInParent(message: Message) {
        super.handleUI(message)
    }


    /**
     * Views tagged with a Post open its wiki detail screen. v must not be null because of the !!.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        if (v!!.tag != null && v.tag is Post) {
            val p = v.tag as Post
            val e = Intent(instance.get(), NewReaderPostDetailActivity::class.java)
            e.putExtra("id", p.id)
            e.putExtra("type", 3)
            e.putExtra("post_type", "W")
            e.putExtra("isFromLink", true)
            e.putExtra("headertitle", if (p.name != null) p.name else "")
            e.putExtra("showHeaderBar", true)
            isActivityPerformed = true
            startActivity(e)
        }
    }

    /**
     * Alpha and visibility are both set, so the button also comes back from hideComposeBtn's
     * transparent state.
     */
    override fun showComposeBtn() {
        binding.composeLayout.composeBtn.alpha = 1f
        binding.composeLayout.composeBtn.show()
    }

    override fun hideComposeBtn() {
        binding.composeLayout.composeBtn.alpha = 0f
        binding.composeLayout.composeBtn.invisible()
    }

    /**
     * When hosted in a parent, this hides its own toolbar and the parent's compose button, then
     * works on the parent's toolbar. Actions and iconList are always cleared and rebuilt, so
     * repeated calls do not stack icons.
     */
    fun updateHeaderBar() {
        if (parent != null) {
            headerBar.hide()
            (parent as ProjectDetailsView).hideComposeBtn()
            headerBar = (parent as ProjectDetailsView).headerBar
        }
        headerBar.removeAllActionViews() // to remove old actions
        iconList.clear()
        if (project == null) {
            headerBar.setActivityName(title, instance.get() as AppCompatActivity, false, false, true)
            if (headerBar.setWhatsNewIcon(instance.get() as View.OnClickListener?, Cache.allUnreadNotifyCount, MAConversationCache.convUnreadCount)) {
                iconList.add("Chat")
            }
            if (headerBar.showNotificationIcon(instance.get() as BaseActivity)) {
                iconList.add("NOTIFICATION")
            }
            // Universal items are added only when Solr-based search is configured and fewer than
            // three icons are already shown.
            if (iconList.size < 3 && ConfigurationCache.isSolrBaseSearch) {
                val list = arrayListOf<HeaderIconModel>()
                HeaderIconUtility.addUniversalMenuItems(iconList, list,"","" ,instance.get()!!)
                HeaderIconUtility.showMoreDialog(list, headerBar, instance.get()!!)
            }
        } else {
            headerBar.setActivityName(title, instance.get() as AppCompatActivity, true)
            val project = this.project
            // The project header image and "search in project" box appear only when
            // Cache.isFromProject is set. The box uses click mode 1, and the menu icon uses mode
            // 2.
            if (project != null && Cache.isFromProject) {
                headerBar.updateToolBarImage(project.name, project.profileImageUrl, project)
                if (!ConfigurationCache.isBottomBarEnabledForInnerViews)  binding.bottomNavigation.hide()
                binding.commonSearchBoxLayout.root.show()
                MAThemeUtil.setViewThemeDarkBackground(binding.commonSearchBoxLayout.root)
                MAThemeUtil.setSearchBtnTheme(findViewById<LinearLayout>(R.id.searchContainer))
                val filterEtTxt = findViewById<TextView>(R.id.filter_edit_text)
                filterEtTxt.text = String.format(getString(R.string.str_search_in_project), this.project!!.name)
                binding.commonSearchBoxLayout.root.setOnClickListener(WikiViewClickListener(this, 1))
            }
            headerBar.setTextAwesomeButtonAction(R.drawable.main_menu_logo, KUtility.fetchProjectMenuIcon(), WikiViewClickListener(this, 2) )
        }
    }

    /**
     * UPDATE COMPOSE OPTIONS
     *
     **/
    override fun updateUniversalComposeOptions() {
        // Asks for the "Wikis" share actions with false, whereas onMoreClick asks with true. An
        // empty result leaves the button invisible.
        val set = Utility.getAppsRelatedShareActions(
                instance.get(),
                "Wikis",
                false)
        composeOptions = ArrayList(listOf(*set))
        if (composeOptions!!.isNotEmpty())
            binding.composeLayout.composeBtn.show()
        else
            binding.composeLayout.composeBtn.invisible()
    }

    override fun onMoreClick() {
        val set = Utility.getAppsRelatedShareActions(
                instance.get(),
                "Wikis",
                true)
        Utility.openComposeDialog(
                instance.get() as Activity?,
                ArrayList(set!!.toList())
        )!!.show()
    }

    /**
     * The compose button gets 0.5f-to-1.0f animation on press and the reverse on release or
     * cancel. Release opens the compose dialog only if the returned id is still the button and no
     * header search is active; options are refreshed first. Every touch returns true, including
     * those passed to super.onTouch.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (v.id) {
            binding.composeLayout.composeBtn.id -> {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> CommonHelper.startViewAnimation(0.5f, 1.0f, v)

                    MotionEvent.ACTION_UP -> {
                        val id = CommonHelper.startViewAnimationAndGetId(1.0f, 0.5f, v)

                        if (id == binding.composeLayout.composeBtn.id) {
                            if (!KUtility.isSearchActive(headerBar)) {
                                updateUniversalComposeOptions()
                                Utility.openComposeDialog(
                                        instance.get() as Activity?,
                                        composeOptions
                                ).show()
                            }
                        }
                        // Touch handling replaces the click listener, so performClick is called to
                        // keep the click event for accessibility services.
                        v.performClick()
                    }

                    MotionEvent.ACTION_CANCEL -> CommonHelper.startViewAnimation(1.0f, 0.5f, v)
                }

            }
            else -> {
                super.onTouch(v, event)
            }
        }
        return true
    }

    /**
     * Registers this activity as the header's search listener and makes the search box open search
     * with click mode 0.
     */
    fun setFilterUI() {
        headerBar.setSearchBar(instance.get() as SearchBarListener)
        MAThemeUtil.setViewThemeDarkBackground(binding.searchBar)
        MAThemeUtil.setSearchBtnTheme(binding.commonSearchBoxLayout.searchContainer)
        binding.commonSearchBoxLayout.searchContainer.setOnClickListener(WikiViewClickListener(this, 0))
    }

    override fun clearSearchQuery() {
        headerBar.clearSearch()
    }

    override fun getSearchQuery(): String {
        return headerBar.searchQuery()
    }

    override fun cancelHandle() {
        headerBar.cancelSearchView()
    }

    /**
     * Enabling hides compose, bottom bar, search bar and tabs. Without Solr search, it places
     * SearchWikiFragment, reusing an existing one, in wikiContainer over the pager. Disabling
     * restores the tabbed layout, clears isTypeSearchAttached and re-enables pull-to-refresh.
     */
    override fun isSearchUIEnable(enable: Boolean) {
        if (enable) {
            hideComposeBtn()
            binding.bottomNavigation.hide()
            binding.searchBar.hide()
            binding.tabLayout.tabs.hide()
            if (KUtility.canDoSolrSearch(instance.get()!!)) {
                binding.tabLayout.tabs.hide()
                binding.searchBar.hide()
            } else {
                var fragment = supportFragmentManager.findFragmentByTag("SearchWikiFragment")
                if (fragment == null) {
                    fragment = SearchWikiFragment()
                }
                supportFragmentManager.beginTransaction().replace(R.id.wikiContainer, fragment,  "SearchWikiFragment").commit()
                // commit() runs later, so a newly created fragment has no view yet; only a reused
                // one with a view is refreshed here.
                if(fragment.view!=null){
                    (fragment as SearchWikiFragment).setListData()
                }
                binding.viewpager.hide()
                binding.wikiContainer.show()
            }

            setCurrentSwipeRefreshEnabled( false)

        } else {
            isTypeSearchAttached = false
            if (composeOptions!!.isNotEmpty()) showComposeBtn()
            binding.bottomNavigation.show()
            binding.searchBar.show()
            binding.tabLayout.tabs.show()
            binding.viewpager.show()
            binding.wikiContainer.hide()
            setCurrentSwipeRefreshEnabled( true)

        }
    }

    /**
     * Besides returning the hint, this writes it into the search box text.
     */
    override fun getHintText(): String {
        val sHint = String.format(CommonHelper.toStringValue(getString(R.string.str_search_in)), ConfigurationCache.WikisLabel)
        binding.commonSearchBoxLayout.filterEditText.setText(sHint)
        return sHint
    }

    /**
     * Stores the query in the header bar before searching, so getSearchQuery returns it.
     */
    override fun searchItem(searchKey: String) {
        headerBar.setSearchQuery(searchKey)
        searchOnServer(searchKey)
    }

    /**
     * Runs a full search when the type-ahead list is attached, otherwise searches wikis on the server.
     */
    override fun searchOnServer(query: String) {
        if( isTypeSearchAttached){
            val frag = supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
            if (frag is SearchTypeHeadListFragment) {
                frag.fullSearch()
            }
        } else {
            // Each server query is added to the recent hints. Request 297 comes back through
            // cacheModified as what 1, arg1 3, arg2 297 and ends in
            // SearchWikiFragment.setServerData.
            RecentCache.recentlySearchHints.add(query)
            val frag = supportFragmentManager.findFragmentByTag("SearchWikiFragment")
            if (frag != null) {
                (frag as SearchWikiFragment).setServerSearchingHint()
            }
            RequestUtility.searchProjectPostsOrWikis(instance.get(), null, instance.get(), 297,
                    1, Constants.SEARCH_COUNT_POST_WIKI, query)
        }
    }

    /**
     * With Solr search, typing "a" attaches the type-ahead list with the module key, label and
     * query, "ab" updates that list, and clearing the text shows the pager again. The fragment
     * stays in wikiContainer but is hidden. Without Solr, SearchWikiFragment filters locally if
     * attached.
     */
    override fun filterQuery(searchQuery: String) {
        if( KUtility.canDoSolrSearch(instance.get()!!) ) {
            if (!isTypeSearchAttached && searchQuery.isNotEmpty()) {
                binding.viewpager.hide()
                binding.wikiContainer.show()

                var fragment = supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
                if( fragment==null) {
                    fragment = SearchTypeHeadListFragment()
                }
                isTypeSearchAttached = true
                val bundle = Bundle()
                bundle.putString( "key",  "&module_name=wiki")
                bundle.putString( "module",  ConfigurationCache.WikisLabel )
                bundle.putString( "query",  searchQuery )
                fragment.arguments = bundle
                // State loss is allowed because this runs on each keystroke, possibly after the
                // state is saved.
                supportFragmentManager.beginTransaction().replace( R.id.wikiContainer, fragment,  "SearchTypeHeadList")
                        .commitAllowingStateLoss()
                (fragment as SearchTypeHeadListFragment).updateSearch(searchQuery)

            } else if (searchQuery.isNotEmpty()) {
                val frag = supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
                if (frag != null && frag is SearchTypeHeadListFragment) {
                    frag.updateSearch(searchQuery)
                }
            } else {
                binding.viewpager.show()
                binding.wikiContainer.hide()
                isTypeSearchAttached = false
            }
        } else {
            val fragment = supportFragmentManager.findFragmentByTag("SearchWikiFragment")
            if (fragment != null) {
                (fragment as SearchWikiFragment).doFilter(searchQuery)
            }
        }
    }

    /**
     * Only responses that super.cacheModified leaves unhandled are routed. Errors first dismiss
     * the progress dialog, and each request type is posted in the message shape handleUI expects.
     */
    override fun cacheModified(transaction: MTransaction): MResponse {
        val data = super.cacheModified(transaction)
        val requestType = transaction.requestType
        if (!data.isHandled){
            if(data.isError) {
               ProgressDialogHandler.dismiss(this, DIALOG)
                var errorCode: String? = data.errorString
                val serverCode = data.code
                // Example: server code "1003" clears errorCode. A failed 297 then shows no error
                // text and only posts what 2, arg1 297, while list requests carry a null obj.
                if(serverCode != null && serverCode.trim().isNotEmpty() && data.code.equals( "1003", ignoreCase = true)) {
                    errorCode = null
                }

                when (requestType) {
                    297 -> {
                        if(errorCode!=null && errorCode.trim().isNotEmpty()) {
                            val msg = mHandler.obtainMessage(-1, 0, 0, errorCode)
                            mHandler.sendMessage(msg)
                        }
                        val msg = mHandler.obtainMessage( 2, requestType, 4)
                        mHandler.sendMessage(msg)
                    }
                    175, 177, 183, 184, 185, 384 -> {
                        val msg = mHandler.obtainMessage( 1, requestType, 4, errorCode)
                        mHandler.sendMessage(msg)
                    }
                    390 -> {
                        // The post is looked up in Cache.masterPostList by the transaction's
                        // extraInfo and may be null.
                        val post = Cache.masterPostList[transaction.extraInfo]
                        val msg = mHandler.obtainMessage( 1, 4, requestType, post)
                        mHandler.sendMessage(msg)
                    }
                    else -> {}
                }
            } else {
                when (requestType) {
                    297 ->{
                        val msg = mHandler.obtainMessage( 1, 3, requestType, transaction.extraInfo.toString())
                        mHandler.sendMessage(msg)
                    }
                    175, 177, 183, 184, 185, 384 -> {
                        val msg =mHandler.obtainMessage( 1, requestType, 3, transaction.extraInfo)
                        mHandler.sendMessage(msg)
                    }
                    390 -> {
                        val post = Cache.masterPostList[transaction.extraInfo]
                        val msg = mHandler.obtainMessage( 1, requestType, 3, post)
                        mHandler.sendMessage(msg)
                    }
                    // These are posted only when extraInfo is not null, and arrive in handleUI as
                    // what 2, arg1 -129.
                    569, 385, 386, 387 -> {
                        if (transaction.extraInfo != null) {
                            val msg = mHandler.obtainMessage(2, -129, requestType)
                            mHandler.sendMessage(msg)
                        }
                    }
                    else -> {}
                }
            }
        }
        // The base class's response is returned unchanged whether or not it was routed here.
        return data
    }
}
