/*
 * Runs the Files screen: a ViewPager2 of four document tabs with a tab strip, hosted in either the
 * main menu drawer or a team's drawer, and drives its header, search and sort UI around whichever
 * tab is showing. onMAMCreate picks the layout and prefs, then init() builds the header, the tabs
 * and the starting page, which may be a folder named in the launching intent. Network replies
 * reach cacheModified, which turns each into a Message posted to mHandler; handleUI then refreshes
 * the current tab on the UI thread. Search runs either as a type-ahead fragment or as
 * SearchDocsFragment, both shown in the container view in place of the pager. Sort choices are
 * written to DocsCache and the current tab is then asked to refresh.
 */
package com.ms.engage.ui.docs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ms.engage.Cache.AdvancedDocument
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.DocsCache
import com.ms.engage.Cache.MAConversationCache
import com.ms.engage.Cache.MFile
import com.ms.engage.Cache.MFolder
import com.ms.engage.Cache.RecentCache
import com.ms.engage.R
import com.ms.engage.callback.SearchBarListenerV2
import com.ms.engage.databinding.PostListLayoutBinding
import com.ms.engage.databinding.PostListProjectBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.ProjectBaseActivity
import com.ms.engage.ui.ProjectDetailsView
import com.ms.engage.ui.RecentItemClick
import com.ms.engage.ui.SearchDocsFragment
import com.ms.engage.ui.search.SearchTypeHeadListFragment
import com.ms.engage.utils.Constants
import com.ms.engage.utils.HeaderIconModel
import com.ms.engage.utils.HeaderIconUtility
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.OnComposeActionTouch
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.getDp
import com.ms.engage.utils.hide
import com.ms.engage.utils.invisible
import com.ms.engage.utils.setupViewPager
import com.ms.engage.utils.show
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.PressEffectHelper
import com.ms.engage.widget.menudrawer.MenuDrawer
import java.lang.ref.WeakReference
import java.util.Locale
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * Files activity that also acts as the header's search listener and the compose button's touch
 * handler; the tabs do the listing while this class routes toolbar, search, sort and reply events
 * to the tab currently shown.
 */
class DocsListView : ProjectBaseActivity(), OnComposeActionTouch, SearchBarListenerV2, RecentItemClick {

    /**
     * Either the plain layout or, inside a team, the menuLayout nested in the project layout; all
     * later view lookups go through it, so it must be set before init().
     */
    lateinit var binding: PostListLayoutBinding

    /**
     * Filled in onMAMCreate before init() runs; init() and onKeyDown read it with !!, so neither
     * may run earlier.
     */
    var mPrefs: SharedPreferences? = null

    /**
     * Stays null until updateUniversalComposeOptions runs, which onMAMCreate does; closing the
     * search reads it with !!.
     */
    private var composeOptions: ArrayList<String>? = null

    private lateinit var viewPagerAdapter: ViewPagerAdapter
    /**
     * Start tab read from the "DOC_SELECTED_POS" pref; it is used only when the intent names no
     * usable linked folder.
     */
    private var selectedPosition = 0

    /**
     * Read from the launch extras; it lets the title flyout and down icon work even with a linked
     * folder, and makes Home on the landing page finish the screen.
     */
    var isFromProjectAction = false

    /**
     * True while the type-ahead fragment is shown; filterQuery and searchOnServer take different
     * paths on it.
     */
    private var searchMode = false

    /**
     * Built from this layout's toolbar, then swapped for the parent's header when hosted inside
     * ProjectDetailsView.
     */
    lateinit var headerBar: MAToolBar

    /**
     * Set first in onMAMCreate; most calls pass instance.get() as the context or listener, so
     * nothing may use it before that line.
     */
    lateinit var instance: WeakReference<DocsListView>

    var bottomSheetMenu: DocsBottomSheetMenu? = null
    /**
     * Held so the sort option handlers in onClick can dismiss the dialog after a choice.
     */
    private var sortDialog: AlertDialog? = null
    /**
     * Folder named by the "intentDocId" extra; empty means none. applyLinkedDocId rewrites display
     * names into folder ids, and a non-empty value hides the down icon and blocks the title
     * flyout.
     */
    var linkDocID = ""

    /**
     * Tab titles, kept in the same order as the fragment list; the index of the "all" string is
     * used to jump to the All tab.
     */
    val mFragmentTitleList = ArrayList<String>()
    /**
     * Header icons added so far; refreshHeaderIcons appends to it, and updateUI clears it on the
     * root view before rebuilding.
     */
    val iconList = ArrayList<String>()

    /**
     * The layout is chosen first because init() and every later view access go through binding;
     * init() then runs before the compose options and the pending intent.
     */
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        // Set before anything else, since init() and the header calls dereference it.
        instance = WeakReference(this)

        if (project != null) {
            // open it in My Project Menu View
            val postListProjectLayoutBinding = PostListProjectBinding.inflate(layoutInflater)
            binding = postListProjectLayoutBinding.menuLayout
            setProjectMenuDrawer(postListProjectLayoutBinding.root, true)
            // Without the bottom bar in inner views, bottomNavigation collapses to zero height and
            // bottomNav is given 80 converted units so the team layout still lines up.
            if(!ConfigurationCache.isBottomBarEnabledForInnerViews){
                binding.bottomNavigation.layoutParams.height = 0
                binding.bottomNav.layoutParams.height = Utility.convertPixelToDP(this,80)
            }
        } else {
            // open it in Main Menu View
            binding = PostListLayoutBinding.inflate(layoutInflater)
            super.setMenuDrawer(binding.root)
        }

        mPrefs = PulsePreferencesUtility.get(this)
        // landingPage decides in onKeyDown whether leaving the screen resets the drawer selection;
        // "D" is the default when the pref is absent.
        landingPage = mPrefs!!.getString("domain_landing_page", "D")!!
        // Folder "0" is the root; its contents are requested when it is not cached yet or is
        // cached with no subfolders.
        if (DocsCache.masterDocsList.get("0") != null) {
            val rootFolder = DocsCache.masterDocsList.get("0") as MFolder
            if (rootFolder.folders.isEmpty()) {
                RequestUtility.sendRootDocRequest(null, this)
            }
        } else {
            RequestUtility.sendRootDocRequest(null, this)
        }

        init()
        updateUniversalComposeOptions()
        // Only launches that carry extras are forwarded to openScreenFromPendingIntent.
        if (intent.extras != null)
            openScreenFromPendingIntent(intent)
    }

    /**
     * Looks the fragment up as the pager shows it: one restored from saved state is found in the
     * fragment manager, otherwise in the list the adapter was built from (createFragment here only
     * indexes that list and never builds a new one).
     */
    val currentFragment: BaseDocsFragment
        get() = pagerFragment() as BaseDocsFragment

    /**
     * FragmentStateAdapter tags each page "f" + itemId; since getItemId is not overridden here,
     * the id equals the position, so page 2 is found under "f2".
     */
    private fun pagerFragment(): Fragment {
        val position = binding.viewPager.currentItem
        return supportFragmentManager.findFragmentByTag("f" + viewPagerAdapter.getItemId(position))
                ?: viewPagerAdapter.createFragment(position)
    }

    /**
     * Each icon the header agrees to show is appended to iconList; with fewer than three icons and
     * that search config on, the universal menu items are built and handed to the header's more
     * menu.
     */
    private fun refreshHeaderIcons() {
        if (headerBar.setWhatsNewIcon(instance.get(), Cache.allUnreadNotifyCount, MAConversationCache.convUnreadCount)) {
            iconList.add("Chat")
        }

        if (headerBar.showNotificationIcon(instance.get() as BaseActivity)) {
            iconList.add("NOTIFICATION")
        }

        if (iconList.size < 3 && ConfigurationCache.isSolrBaseSearch) {
            val modelList = ArrayList<HeaderIconModel>()
            iconList.size

            HeaderIconUtility.addUniversalMenuItems(iconList, modelList, "", "", instance.get()!!)
            HeaderIconUtility.showMoreDialog(modelList, headerBar, instance.get()!!)
        }
    }

    /**
     * Outside a team the search bar goes into this screen's header, or the parent's when hosted;
     * inside a team the search strip is hidden.
     */
    fun setFilterUI() {
        if (project == null) {
            if(parent != null)
                (parent as ProjectDetailsView).headerBar.setSearchBar(instance.get())
            else
                headerBar.setSearchBar(instance.get())
            binding.searchLayout.root.show()
            MAThemeUtil.setViewThemeDarkBackground(binding.searchBar)
            MAThemeUtil.setSearchBtnTheme(binding.searchLayout.searchContainer)
            // A tap on the search box opens the header's search view rather than typing in place.
            binding.searchLayout.searchContainer.setOnClickListener { headerBar.showSearchView() }

                val pager = binding.searchLayout.postPromotionView
                KUtility.setPostPromotionView(pager, instance.get() as Context)

        } else {
            binding.searchLayout.root.hide()
        }
    }

    /**
     * On the root view the tabs, promotion pager and main header icons come back; inside a folder
     * the header shows the folder name with sort and down icons as the folder allows.
     */
    fun updateUI(isRootFolder: Boolean, currentFolder: MFolder?) {

        if (isRootFolder) {
            val pager = binding.searchLayout.postPromotionView
            pager.show()
            binding.tabLayout.tabs.setVisibility(View.VISIBLE)
            headerBar.removeAllActionViews()
            iconList.clear()
            headerBar.setActivityName(ConfigurationCache.FilesLabel, instance.get(), false, false, true)
            binding.bottomNavigation.show()
            refreshHeaderIcons()
        } else {
            val pager = binding.searchLayout.postPromotionView
            pager.hide()
            binding.tabLayout.tabs.setVisibility(View.GONE)
            headerBar.setActivityName(currentFolder?.name, instance.get(), true)
            headerBar.removeAllActionViews()
            headerBar.hideWhatsNewIcon()
            // These ids are the listing folders rather than real ones, so they get neither a sort
            // button nor a down icon.
            if (currentFolder != null && !"RECENT".equals(currentFolder.id, ignoreCase = true)
                    && !"SHARED".equals(currentFolder.id, ignoreCase = true)
                    && !"PINNED".equals(currentFolder.id, ignoreCase = true)
                    && !"AUTO_DELETE_FILES".equals(currentFolder.id, ignoreCase = true)
                    && !"Offline Files".equals(currentFolder.id, ignoreCase = true)) {

                // Sort is offered only when the folder has files or subfolders;
                // "REPORTS_FOLDER_NAME" is left without it.
                if (!"REPORTS_FOLDER_NAME".equals(currentFolder.id, ignoreCase = true) && (!currentFolder.files.isEmpty() || !currentFolder.folders.isEmpty())) {
                    val sortActionButton = (R.drawable.sort_action)
                    headerBar.setTextAwesomeButtonAction(sortActionButton, R.string.far_fa_exchange, instance.get()!!)
                }

                // With no linked folder the down icon shows, except on "PROJECT". From a project
                // action it is hidden only on the linked folder itself; with a link and no project
                // action it is always hidden.
                if ((linkDocID.length == 0) || isFromProjectAction) {
                    if (currentFolder.id == "PROJECT") {
                        headerBar.hideDownIcon()
                    } else if (isFromProjectAction && currentFolder.id == linkDocID) {
                        headerBar.hideDownIcon()
                    } else {
                        headerBar.setDownIcon()
                    }
                } else {
                    headerBar.hideDownIcon()
                }
            }
            // At the team's own folder the action button becomes the team menu icon; onClick
            // recognises it by its main_menu_logo tag and toggles the drawer.
            if (project != null && currentFolder != null && currentFolder.id == project!!.folderID) {
                headerBar.setTextAwesomeButtonAction(R.drawable.main_menu_logo, KUtility.fetchProjectMenuIcon(), instance.get()!!)
                if (Cache.isFromProject) {
                    // to Set Project name and image in header
                    headerBar.updateToolBarImage(project!!.name, project!!.profileImageUrl, project)

                    if(!ConfigurationCache.isBottomBarEnabledForInnerViews)
                        binding.bottomNavigation.layoutParams.height = getDp(0)

                    // Search Bar
                    binding.searchLayout.root.show()
                    MAThemeUtil.setViewThemeDarkBackground(binding.searchLayout.root)
                    MAThemeUtil.setSearchBtnTheme(findViewById<LinearLayout>(R.id.searchContainer))

                    // Puts the team name into the search hint through the str_search_in_project
                    // format.
                    CommonHelper.formatAndSetText(arrayOf(project!!.name), 1, getString(R.string.str_search_in_project), "format(...)", findViewById<TextView>(R.id.filter_edit_text))

                    binding.searchLayout.root.setOnClickListener { headerBar.showSearchView() }
                }
            }
        }
    }


    /**
     * Scales the compose button down on press and back on release; on release, when no search is
     * open, it rebuilds the options and opens the compose dialog. Returns true in every case,
     * including after handing other views to super.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val id = v.id
        if (id == binding.composeLayout.composeBtn.id) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    CommonHelper.startViewAnimation(0.5f, 1.0f, v)
                }
                MotionEvent.ACTION_UP -> {
                    // The returned id is compared again so the dialog opens only when the release
                    // lands on the compose button.
                    val viewId = CommonHelper.startViewAnimationAndGetId(1.0f, 0.5f, v)
                    if (viewId == binding.composeLayout.composeBtn.id && !KUtility.isSearchActive(headerBar)) {
                        // The options are rebuilt just before the dialog opens so it lists the
                        // actions currently available.
                        updateUniversalComposeOptions()
                        val dialog = Utility.openComposeDialog(instance.get() as Activity, composeOptions)
                        dialog.show()
                    }
                    v.performClick()
                }
                MotionEvent.ACTION_CANCEL -> {
                    CommonHelper.startViewAnimation(1.0f, 0.5f, v)
                }
            }
        } else {
            super.onTouch(v, event)
        }
        return true
    }

    //for showing or hiding view on basis of number of options available.
    override fun showComposeBtn() {
        binding.composeLayout.composeBtn.setAlpha(1f)
        binding.composeLayout.composeBtn.show()
    }

    /**
     * Zero alpha plus invisible keeps the button's layout space, so the views around it do not
     * shift.
     */
    override fun hideComposeBtn() {
        binding.composeLayout.composeBtn.setAlpha(0F)
        binding.composeLayout.composeBtn.invisible()
    }

    /**
     * Turns a linked name into a folder id and sets it on the All tab. For example
     * "Shared+with+Me" becomes "Shared with Me" and then "SHARED"; an unmatched name stays as the
     * id. "RECENT" is left as is and the tab's docID is not touched.
     */
    private fun applyLinkedDocId(fragment: AllDocsFragment) {
        if(linkDocID.length > 0) {
            var folderId="RECENT"
            if (linkDocID != "RECENT") {
                linkDocID = linkDocID.replace("%20", " ")
                linkDocID = linkDocID.replace("+", " ")
                when (linkDocID) {
                    "Recently Accessed by Me" -> folderId = "RECENT"
                    "Shared with Me" -> folderId = "SHARED"
                    "Pinned" -> folderId = "PINNED"
                    "Files Pending Auto Delete" -> folderId = "AUTO_DELETE_FILES"
                    "My Group Files" -> folderId = "GROUP"
                    "My Project Files" -> folderId = "PROJECT"
                    "Department Files" -> folderId = "DEPARTMENT"
                    "Opportunity Files" -> folderId = "OPPORTUNITY"
                    "Group Files" -> folderId = "GROUP"
                    "Project Files" -> folderId = "PROJECT"
                    else -> folderId = linkDocID
                    
                }
                fragment.docID = folderId
                // linkDocID now holds the id, so the cache lookup and checks that init() makes
                // afterwards use the id rather than the display name.
                linkDocID = fragment.docID
            }
        }
    }

    /**
     * Builds the header, reads the intent flags, creates the tabs and picks the start page;
     * onMAMCreate calls it once the binding and prefs exist.
     */
    fun init() {
        headerBar = MAToolBar(instance.get() as AppCompatActivity, binding.toolbar)
        // Hosted inside ProjectDetailsView, this screen's toolbar is hidden and the parent's
        // header is used for everything that follows.
        if(parent != null){
            headerBar.hide()
            headerBar = (parent as ProjectDetailsView).headerBar
        }
            val extras = this.intent.extras
        if (extras != null) {
            linkDocID = extras.getString("intentDocId").toString()
        }
        val bundle = this.intent.extras
        if (bundle != null) {
            isFromProjectAction = bundle.getBoolean("isFromProjectAction")
        }
        headerBar.setActivityName(ConfigurationCache.FilesLabel, instance.get() as AppCompatActivity, false, false, true)
        refreshHeaderIcons()

        val composebtn = binding.composeLayout.composeBtn


        composebtn.setOnTouchListener(instance.get())

        selectedPosition = mPrefs!!.getInt("DOC_SELECTED_POS", 0)

        binding.tabLayout.tabs.setTabMode(TabLayout.MODE_SCROLLABLE)
        mFragmentTitleList.clear()
        binding.tabLayout.tabs.setVisibility(View.VISIBLE)
        MAThemeUtil.setTabLayoutColor(instance.get()!!, binding.tabLayout.tabs)
        binding.viewPager.setVisibility(View.VISIBLE)
        binding.container.setVisibility(View.GONE)
        // Four pages of retention on either side covers all four tabs, so every tab's fragment
        // stays alive while the user swipes.
        binding.viewPager.setOffscreenPageLimit(4)

        val fragmentList = ArrayList<Fragment>()
        // The All tab goes first in that app flavour and last otherwise; both orders give four
        // tabs, and isAllAdded keeps it from being added twice.
        var isYard4 = resources.getBoolean(R.bool.isYard4App)
        var isAllAdded = false
        var alldocsFragment:AllDocsFragment? = null

        if(isYard4){
            isAllAdded = true
            alldocsFragment = AllDocsFragment.getInstance()
            applyLinkedDocId(alldocsFragment)
            fragmentList.add(alldocsFragment)
            mFragmentTitleList.add(getString(R.string.all))
        }


        fragmentList.add(RecentlyAccessDocsFragment.getInstance())
        mFragmentTitleList.add(getString(R.string.str_recent_drive))

        fragmentList.add(PinnedDocsFragment.getInstance())
        mFragmentTitleList.add(getString(R.string.str_my_pinned))


        fragmentList.add(OfflineDocsFragment.getInstance())
        mFragmentTitleList.add(getString(R.string.str_offline_file))

        if (!isAllAdded) {
            alldocsFragment = AllDocsFragment.getInstance()
            applyLinkedDocId(alldocsFragment)
            fragmentList.add(alldocsFragment)
            mFragmentTitleList.add(getString(R.string.all))
        }

        // The adapter hands out these exact instances, so the fragments configured above (such as
        // All's docID) are the ones shown.
        viewPagerAdapter = ViewPagerAdapter(instance.get() as FragmentActivity, fragmentList)
        binding.viewPager.adapter = viewPagerAdapter

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The promotion pager is shown only on the first tab.
                if (position == 0) {
                    binding.searchLayout.postPromotionView.show()
                } else {
                    binding.searchLayout.postPromotionView.hide()
                }
                setFilterUI()
                // On a tab's landing view any open search is cancelled and the tab strip returns;
                // inside a folder the strip stays hidden.
                if (currentFragment.isOnLandingPage()) {
                    cancelHandle()
                    binding.tabLayout.tabs.show()
                } else {
                    binding.tabLayout.tabs.hide()
                }
            }
        })
        TabLayoutMediator(binding.tabLayout.tabs, binding.viewPager) { tab, position ->
            tab.text = mFragmentTitleList[position]
        }.attach()
        binding.viewPager.setupViewPager()

        // A linked folder counts only when it is cached. "RECENT" or "PINNED" selects that tab and
        // resets All to root "0"; any other id opens the All tab and, after layout, shows the
        // folder there.
        val tmpFolder= DocsCache.masterDocsList.get(linkDocID)
        if ((linkDocID.length > 0) && (linkDocID != "0") && tmpFolder!=null){
            if((linkDocID != "RECENT") && (linkDocID != "PINNED")){
                // When not in that flavour All is last; itemCount is one past its index, and
                // ViewPager2 clamps that to the last page.
                binding.viewPager.setCurrentItem(if (!isYard4) viewPagerAdapter.itemCount else 0)
                // Posted so the page switch and the fragment's views are in place before the
                // folder is opened in it.
                binding.viewPager.post {
                    currentFragment.showDocument(tmpFolder)
                }
            }else{
                val fragmentSize = fragmentList.size
                for (i in 0 until fragmentSize) {
                    if (fragmentList[i] is RecentlyAccessDocsFragment && linkDocID == "RECENT"){
                        binding.viewPager.setCurrentItem(i)
                        alldocsFragment?.let{it.docID = "0"}
                        break
                    }else if (fragmentList[i] is PinnedDocsFragment && linkDocID == "PINNED"){
                        binding.viewPager.setCurrentItem(i)
                        alldocsFragment?.let{it.docID = "0"}
                        break
                    }
                }
            }
        }else{
            // An unusable link is dropped, All goes back to the root, and the saved tab position
            // is used instead.
            if (linkDocID.isNotEmpty()) alldocsFragment?.let{it.docID = "0"}
            linkDocID = ""
            binding.viewPager.setCurrentItem(selectedPosition)
        }

        // Run again after the start page is chosen, so the search strip matches the team or
        // non-team case.
        setFilterUI()

        binding.commentBottomLayout.root.hide()
    }

    /**
     * Only a BaseDocsFragment whose view exists is touched; search turns pull-to-refresh off and
     * closing search turns it back on.
     */
    private fun setSwipeRefreshEnabled(isEnable: Boolean) {
        val fragment = pagerFragment()
        if (fragment is BaseDocsFragment) {
            if (fragment.view != null) fragment.binding.swipeRefreshLayout.isEnabled = isEnable
        }
    }

    /**
     * Moves to the All tab first, so the call below reaches that tab's fragment and not whichever
     * tab was showing.
     */
    fun handleCreateAFolder() {
        binding.viewPager.currentItem = mFragmentTitleList.indexOf(resources.getString(R.string.all))
        currentFragment.handleCreateAFolder()
    }

    /**
     * Hands the result to whichever tab is showing; onMAMActivityResult calls it here, and the
     * parent calls it when this screen is hosted.
     */
    fun handleOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        currentFragment.onActivityResult(requestCode, resultCode, data)
    }

    /** The tabs start the pickers and the new folder screen from this screen; their results go to the tab (in a team, ProjectDetailsView hands them on). */
    override fun onMAMActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onMAMActivityResult(requestCode, resultCode, data)
        if (parent == null) handleOnActivityResult(requestCode, resultCode, data)
    }

    /**
     * The pick, record, select and capture handlers all switch to the All tab before passing the
     * request on, because the current tab is read afresh from the pager's position.
     */
    fun handlePickFromGallery(tag: Any?) {
        binding.viewPager.currentItem = mFragmentTitleList.indexOf(resources.getString(R.string.all))
        currentFragment.handlePickFromGallery(tag)
    }

    fun handleRecordAudio(tag: Any?) {
        binding.viewPager.currentItem = mFragmentTitleList.indexOf(resources.getString(R.string.all))
        currentFragment.handleRecordAudio(tag)
    }

    fun handleSelectFiles(tag: Any?) {
        binding.viewPager.currentItem = mFragmentTitleList.indexOf(resources.getString(R.string.all))
        currentFragment.handleSelectFiles(tag)
    }

    fun handleTakePhotoVideo(any: Any?) {
        binding.viewPager.currentItem = mFragmentTitleList.indexOf(resources.getString(R.string.all))
        currentFragment.handleTakePhotoVideo(any)
    }

    /**
     * Fills the str_search_in format with the files label, writes the result into the search box
     * and returns the same text as the hint.
     */
    override fun getHintText(): String {
        val hint = CommonHelper.toStringValue(getString(R.string.str_search_in))
        val text = String.format(hint, ConfigurationCache.FilesLabel)
        binding.searchLayout.filterEditText.setText(text)
        return text
    }

    /**
     * Opening hides the tabs, compose button and bottom bar. Without that search config a fresh
     * SearchDocsFragment replaces the pager in the container; with it, the pager stays until
     * filterQuery receives text.
     */
    override fun isSearchUIEnable(isVisible: Boolean) {
        if (isVisible) {
            //Search View open

            binding.tabLayout.tabs.hide()
            hideComposeBtn()
            binding.bottomNavigation.hide()
            if(KUtility.canDoSolrSearch(instance.get() as Context)){
                binding.tabLayout.tabs.hide()
                binding.searchLayout.root.hide()
            }else{
                binding.searchLayout.root.hide()
                binding.container.show()
                binding.viewPager.hide()
                 // Any earlier SearchDocsFragment is removed and a new one put in with commitNow,
                 // so filterQuery and handleUI can find it by tag at once.
                 if (!supportFragmentManager.isDestroyed) {
                     var searchDocsFragment = supportFragmentManager.findFragmentByTag("SearchTaskFragment")
                     if (searchDocsFragment != null) {
                         supportFragmentManager.beginTransaction().remove(searchDocsFragment).commitNow()
                     }
                     searchDocsFragment = SearchDocsFragment()
                    supportFragmentManager.beginTransaction().replace(R.id.container, searchDocsFragment, "SearchTaskFragment").commitNow()
                }
            }
            setSwipeRefreshEnabled(false)
        } else {
            //Search View closed
            searchMode = false
            // The header shows the shown tab's folder again, not one opened among the hits.
            updateUI(currentFragment.isOnLandingPage(), DocsCache.masterDocsList[currentFragment.docID] as? MFolder)
            if (currentFragment.isOnLandingPage()){
                binding.tabLayout.tabs.show()
            }
            binding.searchLayout.root.show()
            binding.viewPager.show()
            // Relies on updateUniversalComposeOptions having run in onMAMCreate; with no options
            // the compose button stays hidden.
            if(!composeOptions!!.isEmpty()){
                showComposeBtn()
            }
            binding.bottomNavigation.show()

            binding.container.hide()
            setSwipeRefreshEnabled(true)
        }
    }

    /**
     * Hosted in a team, the query is read from the parent's header, which holds the search view
     * there.
     */
    override fun getSearchQuery(): String {
        return if(parent!=null){
            (parent as ProjectDetailsView).headerBar.searchQuery()!!
        }else{
            headerBar.searchQuery()!!
        }
    }

    override fun cancelHandle() {
        headerBar.cancelSearchView()
    }

    override fun clearSearchQuery() {
        headerBar.clearSearch()
    }

    /**
     * With that search config the first non-empty query enters searchMode and puts
     * SearchTypeHeadListFragment in the container; later text updates it, and empty text returns
     * to the pager. Otherwise the text filters the open SearchDocsFragment, if any.
     */
    override fun filterQuery(searchQuery:String) {
        if(KUtility.canDoSolrSearch(instance.get() as Context)){
            if (!searchMode && searchQuery.length > 0) {
                binding.viewPager.hide()
                binding.container.show()
                var searchFrag=supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
                searchMode = true
                if (searchFrag == null)
                    searchFrag = SearchTypeHeadListFragment()
                // The fragment is given the module filter, label and query as arguments; an
                // existing instance found by tag is reused with new arguments.
                val bundle = bundleOf("key" to "&module_name=file")
                bundle.putString("module", ConfigurationCache.FilesLabel)
                bundle.putString("query", searchQuery)
                searchFrag.arguments = bundle
                supportFragmentManager.beginTransaction().replace(R.id.container, searchFrag, "SearchTypeHeadList").commitAllowingStateLoss()
                (searchFrag as SearchTypeHeadListFragment).updateSearch(searchQuery)
            } else {
                if (searchQuery.length > 0) {
                    val searchFrag = supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
                    if (searchFrag != null && searchFrag is SearchTypeHeadListFragment) {
                        searchFrag.updateSearch(searchQuery)
                    }
                } else {
                    searchMode = false
                    binding.viewPager.show()
                    binding.container.hide()
                }
            }
        }else{
            val searchDocsFragment = supportFragmentManager.findFragmentByTag("SearchTaskFragment")
            if (searchDocsFragment != null) (searchDocsFragment as SearchDocsFragment).doFilter(searchQuery)
        }
    }

    /***
     * Updating universal Compose options for indirect compose btn visibility
     */
    override fun updateUniversalComposeOptions() {
        // The array of actions is copied into a list; an empty list makes the compose button
        // invisible, otherwise it is shown and tinted.
        val postActions = Utility.getAppsRelatedShareActions(instance.get() as Context, "MangoDocs", false)
        composeOptions = ArrayList(listOf(*postActions))
        if(!composeOptions!!.isEmpty()){
            binding.composeLayout.composeBtn.show()
            Utility.setComposeBtnColor(instance.get() as Context,binding.composeLayout.composeBtn)
        }
        else {
            binding.composeLayout.composeBtn.invisible()
        }
    }

    override fun onMoreClick() {
        // Same lookup as the compose options but with the flag set to true, opened at once in a
        // picker dialog.
        val fileOptions = Utility.getAppsRelatedShareActions(instance.get() as Context, "MangoDocs", true)
        val pickerDialog = Utility.openComposeDialog(instance.get() as Activity, ArrayList(fileOptions?.toList()!!))
        pickerDialog!!.show()
    }

    /**
     * Runs on mHandler. Messages with what 1 carry the request type in arg1; cacheModified sets
     * arg2 to 3 on success and 4 on error. Messages with what 2 ask the current tab to reload its
     * list.
     */
    override fun handleUI(message: Message?) {
        if (message!!.what == 1) {
            when (message.arg1) {
                // A search reply hides the loader and gives the open SearchDocsFragment the
                // current query so it can show the server results.
                38, 325, 379 -> {
                    headerBar.hideProgressLoaderInUI()
                    val searchDocsFragment = supportFragmentManager.findFragmentByTag("SearchTaskFragment")
                    if (searchDocsFragment != null) (searchDocsFragment as SearchDocsFragment).setServerData(this.searchQuery)
                }
                -187 ->
                    if (message.arg2 == -187) {
                        // Reloads only when the Offline tab is current and its view exists.
                        if (currentFragment.view != null && currentFragment is OfflineDocsFragment) {
                            (currentFragment as OfflineDocsFragment).setListData()
                        }
                    }
                382, 278 -> {
                    // A folder opened among the search's hits shows the answer too.
                    (supportFragmentManager.findFragmentByTag("SearchTaskFragment") as? SearchDocsFragment)?.setListData()
                    if (currentFragment.view != null) {
                        // The reply map's "data" entry can carry "ServerFileSize"; a value under
                        // 50 marks the tab as empty, so 30 gives setGotEmpty(true) and 80 gives
                        // false.
                        if (message.obj != null && message.obj is HashMap<*, *>
                                && (message.obj as HashMap<String, Any?>).get("data") != null) {
                            val dataMap = (message.obj as HashMap<String, Any?>).get("data") as HashMap<String, Any>
                            if (dataMap.containsKey("ServerFileSize")) {
                                val kbSize = dataMap["ServerFileSize"] as Int
                                currentFragment.setGotEmpty(kbSize < 50)
                            }
                        }
                        currentFragment.setListData()
                        // Inside a real folder (not root "0") the header is refreshed from the
                        // cached folder.
                        if ((DocsCache.masterDocsList.get(currentFragment.docID) != null)
                                && (currentFragment.docID != "0")) {
                            val sFolder = DocsCache.masterDocsList.get(currentFragment.docID) as MFolder
                            currentFragment.updateHeader(sFolder)
                        }

                    }
                }
                371, 376, 368 -> {
                    val currentFragment = currentFragment
                    // Dismisses the progress dialog tagged "1" before the list reload.
                    ProgressDialogHandler.dismiss(instance.get() as FragmentActivity, "1")
                    if (currentFragment.view != null) {
                        currentFragment.setListData()
                    }
                }
                // Reloads only when the All tab is current.
                277 -> if (currentFragment.view != null && currentFragment is AllDocsFragment) {
                    (currentFragment as AllDocsFragment).setListData()
                }
                381 -> {
                    if (currentFragment.view != null) {
                        val obj = message.obj as? AdvancedDocument
                        // The refresh is delayed 300 ms through mHandler; obj is the transaction's
                        // extraInfo cast to AdvancedDocument, or null.
                        mHandler.postDelayed({ currentFragment.refreshDocument(obj) }, 300)
                    }
                    // On error the message text is shown as a toast; a null errorMsg gives a null
                    // obj and no toast.
                    if (message.arg2 == 4 && message.obj != null) {
                        MAToast.makeText(baseContext, message.obj.toString(), Toast.LENGTH_LONG)
                    }
                }
                373, 369 -> {
                    // Switches to All, then opens the folder whose id cacheModified put in obj
                    // from requestParam[1]; the cache entry is cast to MFolder.
                    binding.viewPager.currentItem = mFragmentTitleList.indexOf(resources.getString(R.string.all))
                    if (currentFragment.view != null) {
                        val docId = message.obj.toString()
                        currentFragment.docID = docId
                        val myFolder = DocsCache.masterDocsList.get(docId) as MFolder
                        updateUI(false, myFolder)
                        currentFragment.setListData()
                    }
                }
                420 -> {

                    // Only while the Pinned tab is showing: a document that is no longer pinned is
                    // removed from the cached PINNED folder's file or folder list.
                    if (currentFragment.view != null && currentFragment is PinnedDocsFragment) {
                        val documentMap = message.obj as HashMap<*, *>
                        if (documentMap["documentID"] != null) {
                            val folderId = documentMap["documentID"] as String

                            val removeMDocument = DocsCache.masterDocsList.get(folderId)!!
                            if (!removeMDocument.isPinned) {
                                val pinFolder = DocsCache.masterDocsList.get("PINNED") as MFolder?
                                if (pinFolder != null) {
                                    if (removeMDocument.isFolder) {
                                        if (pinFolder.folders.contains(removeMDocument)) pinFolder.folders.remove(removeMDocument)
                                    } else {
                                        if (pinFolder.files.contains(removeMDocument)) pinFolder.files.remove(removeMDocument)
                                    }
                                }
                            }
                        }
                    }
                }
                else -> super@DocsListView.handleUI(message)
            }
        } else if (message.what == 2) {
            // Fed by the what-2 messages cacheModified posts for request types 125 and 420 (arg1
            // -129 or -130).
            val offlineDocsFragment = currentFragment
            if (offlineDocsFragment.view != null) {
                if (message.obj != null && message.obj is HashMap<*, *>
                        && (message.obj as HashMap<String, Any?>).get("data") != null) {
                    val dataMap = (message.obj as HashMap<String, Any?>).get("data") as HashMap<String,Any?>
                    if (dataMap.containsKey("ServerFileSize")) {
                        val kbSize = dataMap["ServerFileSize"] as Int
                        offlineDocsFragment.setGotEmpty(kbSize < 50)
                    }
                }
                offlineDocsFragment.setListData()
            }

            // Only arg1 517 is also passed on to the base handler.
            if (message.arg1 == 517)
                super.handleUI(message)
        } else {
            super.handleUI(message)
        }
    }

    /**
     * Back goes, in order, to closing an open drawer (states 4 or 8), cancelling the search, and
     * stepping up a folder. Only on a tab's landing view does it leave the screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var isBackRequired = false
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            val drawerState: Int = if (mMenuDrawer != null)
                mMenuDrawer.drawerState
            else
                -1

            if (drawerState == 4 || drawerState == 8) {
                mMenuDrawer.closeMenu()

            } else if (headerBar.isSearchViewVisible) {
                headerBar.cancelSearchView()
            } else if (!currentFragment.isOnLandingPage()) {
                currentFragment.handleBack()
                // Returns false here, so the folder step is reported as not consumed.
                return isBackRequired
            } else {

                // When the landing page is not "FILE", the drawer selection and active screen are
                // reset to the index saved under the "FILE" pref before finishing.
                if (!landingPage.equals("FILE", ignoreCase = true)) {
                    val index = mPrefs!!.getInt("FILE", Constants.DEFAULT_MODEL_POSITION)
                    MenuDrawer.setSelectedIndex(index)
                    Utility.setActiveScreenPosition(instance.get() as Context, index)
                    isActivityPerformed = true
                }
                storedDocsModel = null
                finish()
            }
            isBackRequired = true
        }
        return isBackRequired
    }

    override fun onClick(v: View?) {
        val id = v!!.id
        when (id) {

            R.id.image_action_btn -> {
                // The action button's tag holds the drawable it shows; the team menu icon toggles
                // the drawer, the parent's one when hosted in ProjectDetailsView.
                if (v.tag as Int == R.drawable.main_menu_logo) {
                    if(parent != null && parent is ProjectDetailsView){
                        (parent as ProjectDetailsView).toggleDrawerLayoutNew()
                    }else{
                        toggleDrawerLayoutNew()
                    }
                    return
                }
                // Any other tag builds a new sort dialog, with this activity as click listener for
                // every option.
                val dialogLayout = LayoutInflater.from(instance.get() as Context).inflate(R.layout.availability_sort_layout, null)
                sortDialog = AlertDialog.Builder(this).setView(dialogLayout).create()
                sortDialog!!.setCanceledOnTouchOutside(true)

                val sortByHeader = dialogLayout.findViewById<TextView>(R.id.availability_sortByNameHeader)
                val orderHeader = dialogLayout.findViewById<TextView>(R.id.availability_orderHeader)

                val nameTxt = dialogLayout.findViewById<TextView>(R.id.availability_byName)
                val dateTxt = dialogLayout.findViewById<TextView>(R.id.availability_txtAvailability)
                val ascendingTxt = dialogLayout.findViewById<TextView>(R.id.availability_ascending)
                val descendingTxt = dialogLayout.findViewById<TextView>(R.id.availability_descending)

                val nameCheckText = dialogLayout.findViewById<TextView>(R.id.availability_nameCheck)
                val availabilityCheckText = dialogLayout.findViewById<TextView>(R.id.availability_txtCheck)
                val ascendingCheckText = dialogLayout.findViewById<TextView>(R.id.availability_ascendingCheck)
                val descendingCheckText = dialogLayout.findViewById<TextView>(R.id.availability_descendingCheck)

                val ascDivider = dialogLayout.findViewById<View>(R.id.availabilityAscDivider)
                val nameDivider = dialogLayout.findViewById<View>(R.id.availabilityNameDivider)
                val updatedByDivider = dialogLayout.findViewById<View>(R.id.updateByDivider)
                val updatedByLayout = dialogLayout.findViewById<RelativeLayout>(R.id.updateByLayout)
                val updatedByText = dialogLayout.findViewById<TextView>(R.id.updatedByText)
                val updatedByCheckText = dialogLayout.findViewById<TextView>(R.id.updatedByCheck)

                // Every check mark and divider starts hidden; only the current field and order are
                // marked again below.
                nameCheckText.visibility = View.GONE
                availabilityCheckText.visibility = View.GONE
                updatedByCheckText.visibility = View.GONE
                ascendingCheckText.visibility = View.GONE
                descendingCheckText.visibility = View.GONE

                ascDivider.visibility = View.GONE
                nameDivider.visibility = View.GONE

                // The "updated by" option and its divider appear only when this server version
                // check passes.
                if (Utility.isServerVersion19_0(instance.get()!!)) {
                    updatedByDivider.visibility = View.VISIBLE
                    updatedByLayout.visibility = View.VISIBLE
                    updatedByText.setOnClickListener(this)
                    PressEffectHelper.attach(updatedByText)
                }

                sortByHeader.text = getString(R.string.str_sort_by).uppercase(Locale.ROOT)
                orderHeader.text = getString(R.string.str_order).uppercase(Locale.ROOT)

                nameTxt.text = getString(R.string.str_file_name).replace(":", "").trim()
                dateTxt.text = getString(R.string.str_updated_on)
                ascendingTxt.setText(R.string.sort_by_asc)
                descendingTxt.setText(R.string.sort_by_desc)
                descendingTxt.visibility = View.VISIBLE

                nameTxt.setOnClickListener(this)
                dateTxt.setOnClickListener(this)
                ascendingTxt.setOnClickListener(this)
                descendingTxt.setOnClickListener(this)

                PressEffectHelper.attach(nameTxt)
                PressEffectHelper.attach(dateTxt)
                PressEffectHelper.attach(ascendingTxt)
                PressEffectHelper.attach(descendingTxt)


                // currentSortPos 0 marks name, 1 marks updated-on, and any other value marks
                // updated-by.
                when (DocsCache.currentSortPos) {
                    0 -> nameCheckText.visibility = View.VISIBLE
                    1 -> availabilityCheckText.visibility = View.VISIBLE
                    else -> updatedByCheckText.visibility = View.VISIBLE
                }

                // currentSortOrder 0 marks ascending; any other value marks descending.
                if (DocsCache.currentSortOrder == 0) {
                    ascendingCheckText.visibility = View.VISIBLE
                } else {
                    descendingCheckText.visibility = View.VISIBLE
                }

                sortDialog!!.setOnDismissListener { }

                UiUtility.showThemeAlertDialog(sortDialog, instance.get() as Context, null)
            }

            // Each sort handler closes an open bottom sheet, writes DocsCache only when the value
            // changes and then refreshes the current tab, and closes the dialog; picking the
            // current choice only closes it.
            R.id.updatedAt, R.id.by_priority, R.id.availability_txtAvailability -> {
                bottomSheetMenu?.let { if ((it).isVisible) it.dismiss() }
                if (DocsCache.currentSortPos != 1) {
                    DocsCache.currentSortPos = 1
                    currentFragment.onRefresh()
                }
                sortDialog?.dismiss()
            }

            R.id.by_sequence, R.id.byName, R.id.availability_byName -> {
                bottomSheetMenu?.let { if ((it).isVisible) it.dismiss() }
                if (DocsCache.currentSortPos != 0) {
                    DocsCache.currentSortPos = 0
                    currentFragment.onRefresh()
                }
                sortDialog?.dismiss()
            }

            R.id.by_due_date, R.id.ascending, R.id.availability_ascending -> {
                bottomSheetMenu?.let { if ((it).isVisible) it.dismiss() }
                if (DocsCache.currentSortOrder != 0) {
                    DocsCache.currentSortOrder = 0
                    currentFragment.onRefresh()
                }
                sortDialog?.dismiss()
            }

            R.id.sort_by_desc, R.id.descending, R.id.availability_descending -> {
                bottomSheetMenu?.let { if ((it).isVisible) it.dismiss() }
                if (DocsCache.currentSortOrder != 1) {
                    DocsCache.currentSortOrder = 1
                    currentFragment.onRefresh()
                }
                sortDialog?.dismiss()
            }

            // Same condition as for the down icon in updateUI: the flyout opens only with no
            // linked folder or from a project action.
            R.id.activity_title, R.id.activity_title_img -> {
                if ((linkDocID.length == 0) || isFromProjectAction) {
                    Utility.hideKeyboard(instance.get() as Activity?)
                    currentFragment.showFlyout()
                }
            }

            R.id.updatedByText -> {
                bottomSheetMenu?.let { if ((it).isVisible) it.dismiss() }
                if (DocsCache.currentSortPos != 2) {
                    DocsCache.currentSortPos = 2
                    currentFragment.onRefresh()
                }
                sortDialog?.dismiss()
            }
            else -> super.onClick(v)
        }
    }

     override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Home cancels an open search, steps up a folder (returning false), or on the landing
            // view finishes when opened from a project action and toggles the drawer when there is
            // one.
            android.R.id.home -> {
                if (headerBar.isSearchViewVisible) {
                    headerBar.cancelSearchView()
                } else {
                    if (currentFragment.isOnLandingPage()) {
                        if (isFromProjectAction) {
                            storedDocsModel = null
                            isActivityPerformed = true
                            finish()
                        }
                        if (mMenuDrawer != null){
                            mMenuDrawer.toggleMenu()
                        }

                    } else {
                        currentFragment.handleBack()
                        return false
                    }
                }

                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    /**
     * Puts the key into the header's search view (the parent's when hosted), then runs the server
     * search.
     */
    override fun searchItem(searchKey: String) {
        if(parent != null){
            (parent as ProjectDetailsView).headerBar.setSearchQuery(searchKey)
        }else{
            headerBar.setSearchQuery(searchKey)
        }
        searchOnServer(searchKey)
    }

    /**
     * In searchMode the type-ahead fragment runs its full search. Otherwise the query is added to
     * the recent search hints and request type 325 is sent from root "0", with this activity as
     * listener.
     */
    override fun searchOnServer(query:String) {
        if (searchMode) {
            val searchFrag = supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
            if (searchFrag != null && searchFrag is SearchTypeHeadListFragment) {
                searchFrag.fullSearch()
            }
        }
        else {
            RecentCache.recentlySearchHints.add(query)
            val searchDocsFragment = supportFragmentManager.findFragmentByTag("SearchTaskFragment")
            if (searchDocsFragment != null) (searchDocsFragment as SearchDocsFragment).setServerSearchingHint()
            RequestUtility.searchAdvancedDocsRequest(instance.get() as ICacheModifiedListener, 325, query, instance.get(), "0", false)
        }
    }

    /**
     * The base class sees each reply first and its result is returned unchanged; the loader is
     * hidden either way. Unhandled replies become mHandler messages, so views are touched only in
     * handleUI.
     */
    override fun cacheModified(transaction: MTransaction): MResponse {
        val data = transaction.mResponse.response
        val response = super.cacheModified(transaction)
        val requestType = transaction.requestType
        headerBar.hideProgressLoaderInUI()
        if (response.isHandled) {
            // The parent has already dealt with it above.
        } else {
            if (response.isError) {
                val respCode = response.code
                var errorMsg: String? = response.errorString

                // A "1003" code drops the error text, so error messages carry null for it.
                if (respCode != null && respCode.trim { it <= ' ' }.length > 0 && respCode.equals("1003", ignoreCase = true)) {
                    errorMsg = null
                }
                when (requestType) {
                    325, 379 -> {
                        val msg = mHandler.obtainMessage(-1, 0, 0, errorMsg)
                        mHandler.sendMessage(msg)
                    }
                    371, 373, 376, 368, 369 -> {
                        ProgressDialogHandler.dismiss(instance.get() as FragmentActivity, "1")
                        val msg = mHandler.obtainMessage(-1, 0, 0, errorMsg)
                        mHandler.sendMessage(msg)
                    }
                    277, 278, 382 -> {
                        val msg1 = mHandler.obtainMessage(1, requestType, 4, errorMsg)
                        mHandler.sendMessage(msg1)
                    }
                    420 -> {
                        val pinUnpinMsg = mHandler.obtainMessage(2, -130, -130)
                        mHandler.sendMessage(pinUnpinMsg)
                    }
                    381 -> {
                        val msg3 = mHandler.obtainMessage(1, requestType, 4, errorMsg)
                        mHandler.sendMessage(msg3)
                    }
                    else -> {}
                }
            } else {
                when (requestType) {
                    // Only with the Offline tab showing: the server list is reduced to entries
                    // whose "AG" id matches a downloaded document, ignoring case. Matches are
                    // rebuilt as MFile objects in tempSavedDocuments, and a what-2 message reloads
                    // the tab.
                    125 -> {
                        if (currentFragment is OfflineDocsFragment) {
                            val resultDocs = data["DOCS_LIST"] as ArrayList<*>?
                            DocsCache.tempSavedDocuments.clear()
                            if (resultDocs != null) {
                                val size = resultDocs.size
                                for (i in 0 until size) {
                                    val docsMap = resultDocs[i] as HashMap<*, *>
                                    val downloadDocumentSize = DocsCache.downloadDocuments.size

                                    for (j in 0 until downloadDocumentSize) {
                                        if (DocsCache.downloadDocuments[j].id.equals(docsMap["AG"] as String?, ignoreCase = true)) {
                                            val mAdvancedDocument = MFile(docsMap["AG"] as String?, docsMap["FQ"] as String?, "", docsMap["AU"] as String?, docsMap["SL"] as String?, docsMap["SB"] as String?, docsMap["SZ"] as String?, docsMap["OU"] as String?, "", "", "", "", "", "", docsMap["VN"] as String?, "", "", "N", "N", "N", "", "")
                                            DocsCache.tempSavedDocuments.add(mAdvancedDocument)
                                            break
                                        }
                                    }
                                }
                            }
                            val msgList = mHandler.obtainMessage(2, -129, -129)
                            mHandler.sendMessage(msgList)
                        }
                    }

                    // The search list is rebuilt from the reply against the cached root; without a
                    // cached root it is left cleared. A success message then reaches handleUI.
                    325 -> {
                        val mRootFolder = DocsCache.masterDocsList.get("0")

                        if (transaction.requestType != 379)
                            DocsCache.searchDocsList.clear()

                        if (mRootFolder != null)
                            DocsCache.getInstance().handleAddFilesAndFolderstoSearchList(mRootFolder as MFolder, data, false)

                        mHandler.sendMessage(mHandler.obtainMessage(1, requestType, 3))
                    }

                    // requestParam[1] goes into the message as the folder id that handleUI opens
                    // on the All tab.
                    373, 369 -> {
                        ProgressDialogHandler.dismiss(instance.get() as FragmentActivity, "1")
                        val msgFolder = mHandler.obtainMessage(1, requestType, 3, transaction.requestParam[1])
                        mHandler.sendMessage(msgFolder)
                    }

                    420 -> {
                        // Two messages: the first lets handleUI drop an unpinned document from
                        // PINNED, the second reloads the current tab.
                        val pinMsg = mHandler.obtainMessage(1, requestType, 3, transaction.extraInfo)
                        mHandler.sendMessage(pinMsg)
                        mHandler.sendMessage(mHandler.obtainMessage(2, -130, -130))
                    }

                    381 -> {
                        val msgDocument = mHandler.obtainMessage(1, requestType, 3, transaction.extraInfo)
                        mHandler.sendMessage(msgDocument)
                    }

                    277, 278, 368, 371, 376, 382 -> {
                        // The whole reply data map is passed on; handleUI reads its "data" entry
                        // for the size check.
                        val msg = mHandler.obtainMessage(1, requestType, 3, data)
                        mHandler.sendMessage(msg)
                    }
                    // Uploaded files filed into a folder: the folder is asked for again, and the Recent tab that lists them.
                    352 -> runOnUiThread { currentFragment.onRefresh(); (viewPagerAdapter.createFragment(mFragmentTitleList.indexOf(getString(R.string.str_recent_drive))) as BaseDocsFragment).takeIf { it.view != null && it !== currentFragment }?.onRefresh() }
                    else -> {}
                }
            }
        }
        return response
    }

    companion object{
        /**
         * Cleared when the screen is left through back or Home from a project action.
         */
        var storedDocsModel:AdvancedDocument? = null
        var isAlreadyStacked:Boolean=false;
    }


    /**
     * Hands out a fixed, prebuilt list of fragments; getItemId is not overridden, so each page's
     * id is its position, which the "f" tag lookup in pagerFragment depends on.
     */
    inner class ViewPagerAdapter(fm: FragmentActivity, private val fragmentList: ArrayList<Fragment>) : FragmentStateAdapter(fm) {

        override fun createFragment(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getItemCount(): Int {
            return fragmentList.size
        }

    }


    /** The team drawer's search choice: network-wide (true) or within the team (enableNetworkSearch). */
    fun enableNetworkSearch(enabled: Boolean, moduleCode: Int) = com.ms.engage.ui.enableNetworkSearch(this, enabled, moduleCode)
}
