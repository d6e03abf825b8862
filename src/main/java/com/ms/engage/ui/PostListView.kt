/*
 * Hosts the post module in one of two modes: a ViewPager2 of post-list tabs, where the set of
 * pages depends on whether the user is restricted and on the server version, or, for a team, a
 * single ProjectPostFragment in a container. The activity acts as listener for header-bar buttons,
 * compose-button touches, the search bar and network cache callbacks. Searching swaps the pager
 * for either a Solr type-ahead fragment or SearchPostFragment, and server results return through
 * cacheModified. Replies and stale-data notices become mHandler messages, which handleUI turns
 * into fragment refreshes (fragments found by the ViewPager2 tag "f" plus position) or toasts. In
 * onMAMCreate, preferences and version flags are read before the header bar and pager adapter are
 * built, because both depend on them.
 */
package com.ms.engage.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Message
import android.provider.Browser
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.Cache.MAConversationCache
import com.ms.engage.Cache.Post
import com.ms.engage.Cache.RecentCache
import com.ms.engage.R
import com.ms.engage.callback.SearchBarListener
import com.ms.engage.callback.SearchBarListenerV2
import com.ms.engage.databinding.PostListLayoutBinding
import com.ms.engage.databinding.PostsListLayoutNavigationBinding
import com.ms.engage.ui.feed.recentpost.HighLightPostView
import com.ms.engage.ui.post.AllPostV2Fragment
import com.ms.engage.ui.post.AnnouncePostV2Fragment
import com.ms.engage.ui.post.ArchivedPostV2Fragment
import com.ms.engage.ui.post.MustReadPostV2Fragment
import com.ms.engage.ui.post.PinnedPostV2Fragment
import com.ms.engage.ui.post.SearchPostFragment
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
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.getDp
import com.ms.engage.utils.hide
import com.ms.engage.utils.invisible
import com.ms.engage.utils.setupViewPager
import com.ms.engage.utils.show
import com.ms.engage.utils.showAnimation
import com.ms.engage.widget.LinkifyWithMangoApps
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.menudrawer.MenuDrawer

import java.lang.ref.WeakReference

import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * Post module screen.
 *
 * Shows the post lists in tabs (all posts, announcements, must reads, pinned, drafts,
 * scheduled, archived) through a ViewPager2, or a single project's posts in
 * ProjectPostFragment when opened for a project.
 */
class PostListView : ProjectBaseActivity(), OnComposeActionTouch, SearchBarListenerV2, RecentItemClick {
	lateinit var binding : PostListLayoutBinding
	/**
	 * Read once in onMAMCreate before the pager adapter exists; it selects the six-tab layout
	 * without drafts in ViewPagerAdapter.
	 */
	private var restrictedUser = false
	var mPrefs: SharedPreferences? = null
	private var settingPrefs: SharedPreferences? = null
	var moreOptionsPopup: PopupWindow? = null
	private var composeOptions: ArrayList<String>? = null
	/**
	 * Index of the selected tab, restored from "POST_SELECTED_POS" at creation; the header filter
	 * button is shown only while it is 0.
	 */
	var currentFilter = 0
	lateinit var headerBar: MAToolBar
	private lateinit var viewPagerAdapter: ViewPagerAdapter
	/**
	 * Handed out wherever this activity is needed as a Context, listener or search callback; every
	 * use calls get() and casts the result to the required type.
	 */
	lateinit var instance: WeakReference<PostListView>
	/**
	 * True only while the Solr type-ahead fragment is in the container; filterQuery and
	 * searchOnServer branch on it.
	 */
	private var searchActive = false
	/**
	 * Chooses the V2 fragment classes in ViewPagerAdapter and PinnedPostV2Fragment in handleUI, so
	 * it must be set before the adapter is created.
	 */
	var isServerVersion18_1 = false
	/**
	 * Compared with SUBSCRIBE_PODCAST_RSS when a subscribe reply arrives, to choose between
	 * copying the link and opening it.
	 */
	private val subscribeType = ""
	/**
	 * Names of the header icons added so far ("FILTER", "Chat", "NOTIFICATION"); its size decides
	 * whether the overflow menu is used, and it is cleared on each header rebuild.
	 */
	val iconList: ArrayList<String> = ArrayList()
	private lateinit var sheetBehavior: BottomSheetBehavior<View>
	/**
	 * Registered when the activity is constructed, as the Activity Result API requires before the
	 * activity starts; the category chooser opened from the filter button reports back to
	 * PostListResultCallback through it.
	 */
	private val filterResultLauncher = registerForActivityResult(
			ActivityResultContracts.StartActivityForResult(), PostListResultCallback(this)
	)

    /** The team screen hosting this tab (ProjectDetailsView) hands on the results it gets for it. */
    @Deprecated("Deprecated in Java")
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only defers to the base class; the category chooser's result arrives through
        // filterResultLauncher instead.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        // Set first, because everything below reaches the activity through this reference.
        instance = WeakReference(this)
        // A team's screens open its posts with the team's id under "id".
        readIntent()
        // Falls back to the "id" extra only when readIntent found no project; an empty or missing
        // id leaves the screen in tab mode.
        if (project == null && !intent.getStringExtra("id").isNullOrEmpty()) {
            projectId = intent.getStringExtra("id")!!
            project = MATeamsCache.getProject(projectId)
        }

        // Picks the layout: a team uses the navigation layout with a team menu drawer, a launch
        // from the side navigation gets the main menu drawer, and any other launch is a plain
        // content view.
        if (project != null) {
            val bindingV5 = PostsListLayoutNavigationBinding.inflate(layoutInflater)
            binding = bindingV5.mainLayout
            setProjectMenuDrawer(bindingV5.root, true)
        } else {
            if(intent.hasExtra("from_side_navigation")) {
                binding = PostListLayoutBinding.inflate(layoutInflater)
                super.setMenuDrawer(binding.root)
            } else {
                binding = PostListLayoutBinding.inflate(layoutInflater)
                setContentView(binding.root)
            }
        }
        restrictedUser = Utility.isRestrictedUser()
        isServerVersion18_1 = Utility.isServerVersion18_1(instance.get() as Context)
        mPrefs = PulsePreferencesUtility.get(this)
        settingPrefs = SettingPreferencesUtility.get(this)
        // "D" is the stored default when no landing page is saved; onKeyDown compares the landing
        // page with "POST" to decide which menu entry to restore on back.
        landingPage = mPrefs!!.getString("domain_landing_page", "D")!!
        currentFilter = mPrefs!!.getInt("POST_SELECTED_POS", 0)
		// "0" means no category is selected; updateHeaderBar tints the filter button whenever the
		// id differs from "0".
		Cache.selectedPostCategoryID = mPrefs!!.getString("selected_post_category_id", "0")
        if (intent.extras != null) {
            // A launch carrying a category filter while the first tab is selected clears both
            // all-post caches, so that tab reloads under the new filter rather than showing stale
            // items.
            if (intent.extras!!.containsKey("postCatFilter") && currentFilter == 0) {
                FeedsCache.postAll.clear()
                Cache.allPostV2.clear()
            }
        }
        headerBar = MAToolBar(instance.get() as AppCompatActivity,binding.toolbar)
        // Runs before the pager is set up because it relies on currentFilter, restrictedUser and
        // project, which are all set above.
        updateHeaderBar()
        // Team mode replaces the container's content with ProjectPostFragment, passing the team id
        // as "projectID"; the tag lets getCurrentFragment and cacheModified find it again.
        if(project !=null){
            binding.viewPager.hide()
            binding.container.show()
            val postProjectFragmnet = ProjectPostFragment()
            val args = Bundle()
            args.putString("projectID", project!!.id)
            postProjectFragmnet.arguments = args
            supportFragmentManager.beginTransaction().replace(R.id.container, postProjectFragmnet,
                "ProjectPostFragment"
            ).commit()
        }
        else{
			binding.tabLayout.tabs.tabMode = TabLayout.MODE_SCROLLABLE
			MAThemeUtil.setTabLayoutColor(instance.get() as Context, binding.tabLayout.tabs)
			binding.tabLayout.tabs.visibility = View.VISIBLE
			binding.viewPager.visibility = View.VISIBLE
			binding.container.visibility = View.GONE
			// Version and restriction flags must already be set here, since itemCount and
			// createFragment read them.
			viewPagerAdapter = ViewPagerAdapter(instance.get() as FragmentActivity)
			binding.viewPager.adapter = viewPagerAdapter
			// Using the page count as the offscreen limit keeps every tab's fragment alive, so
			// lookups by "f" plus position in handleUI and getCurrentFragment find pages that are
			// not on screen.
			binding.viewPager.offscreenPageLimit = viewPagerAdapter.itemCount
			binding.viewPager.registerOnPageChangeCallback(SetUpTabsUiCallback(this))
			// PostListResultCallback also serves as the tab configuration strategy, setting each
			// tab's label as the mediator attaches.
			TabLayoutMediator(binding.tabLayout.tabs, binding.viewPager, PostListResultCallback(this)).attach()
			binding.viewPager.setupViewPager()
			// Restores the last selected tab, which was read from preferences above.
			binding.viewPager.setCurrentItem(currentFilter)
        }
        Utility.setComposeBtnColor(instance.get() as Context, binding.composeLayout.composeBtn)
        // The compose button's presses go to onTouch below, which runs the press animation and
        // opens the compose dialog.
        binding.composeLayout.composeBtn.setOnTouchListener(instance.get() as android.view.View.OnTouchListener?)
        if (intent.extras != null) {
            // Extras may ask to open another screen straight away; this happens after the layout
            // and header are ready.
            openScreenFromPendingIntent(intent)
        }

        // Only tab mode gets the module-wide search bar; team mode sets up its own in
        // updateHeaderBar when the team flag is on.
        if(project ==null) {
			headerBar.setSearchBar(instance.get() as SearchBarListener?)
			MAThemeUtil.setViewThemeDarkBackground(binding.searchLayout.root)
			MAThemeUtil.setSearchBtnTheme(binding.searchLayout.searchContainer)
			binding.searchLayout.root.show()
			binding.searchLayout.root.setOnClickListener(PostListClickListener(this, 2))
			KUtility.setPostPromotionView(binding.searchLayout.postPromotionView, instance.get() as Context)
        }
        // Fills composeOptions, which isSearchUIEnable later reads with a non-null assertion, so
        // it must run during creation.
        updateUniversalComposeOptions()
        if (project == null) {
            // The highlighted-posts strip appears only in tab mode and only when the configuration
            // enables it.
            if (ConfigurationCache.isPostHighLightOnPostModuleAndCompanyPostTab) {
                HighLightPostView.createUI(binding.postLite, instance.get() as AppCompatActivity)
            }else
                binding.postLite.hide()
        }else
            binding.postLite.hide()
        binding.commentBottomLayout.root.hide()
    }

	override fun onClick(v: View?) {
		super.onClick(v)
		// Action buttons carry their drawable id as the tag, which is how one id,
		// image_action_btn, is split into the more-options and filter actions.
		val actionView = v!!
		val id = actionView.id
		if (id == R.id.image_action_btn) {
			if (actionView.tag as Int == R.drawable.more_action) {
				// Popup offsets: x is arrow_padding, and y is half the header height plus
				// arrow_padding, each cast to int separately; for example a 56 px bar and 8 px
				// padding give y = 28 + 8 = 36.
				moreOptionsPopup = UiUtility.showMoreOptionsAsPopup(
					intArrayOf(R.string.str_subscribe), instance.get() as Context,
					PostMoreOptionsListener(this), getString(R.string.str_mark_everything_as_read)
				)
				val actionBtn = findViewById<View>(R.id.image_action_btn)
				moreOptionsPopup!!.showAtLocation(
					actionBtn,
					Gravity.TOP or Gravity.END,
					resources.getDimension(R.dimen.arrow_padding).toInt(),
					(resources.getDimension(R.dimen.headerbar_height) / 2).toInt() + resources.getDimension(
						R.dimen.arrow_padding
					)
						.toInt()
				)
			} else if (actionView.tag as Int == R.drawable.filter) {
				// Opens the category chooser for a single category in post mode; the result
				// returns through filterResultLauncher, and the slide-up animation is applied
				// after the launch.
				val intent = Intent(instance.get() as Context, CategoryChooserView::class.java)
                intent.putExtra("isMultipleSelection", false)
                intent.putExtra("fromPost", true)
				isActivityPerformed = true
				filterResultLauncher.launch(intent)
				isOverridePendingTransition = true
				showAnimation(
					this@PostListView,
					R.anim.slide_in_up,
					R.anim.stay
				)
			}
		} else if (id == R.id.post_container) {
            // A post row carries its Post in the tag; it opens as a detail screen with type 3,
            // post type "P" and a visible header titled with the post name, or empty when the name
            // is null.
            if (actionView.tag != null && actionView.tag is Post) {
                val p = actionView.tag as Post
                val intent = Intent(instance.get() as Context, NewReaderPostDetailActivity::class.java)
                intent.putExtra("id", p.id)
                intent.putExtra("type", 3)
                intent.putExtra("post_type", "P")
                intent.putExtra("isFromLink", true)
                intent.putExtra("headertitle", p.name ?: "")
                intent.putExtra("showHeaderBar", true)
                isActivityPerformed = true
                startActivity(intent)
            }
        }
	}

	/**
	 * Sets alpha to 0 and makes the button invisible, so it keeps its layout space while hidden.
	 */
	override fun hideComposeBtn() {
		binding.composeLayout.composeBtn.alpha = 0f
        binding.composeLayout.composeBtn.invisible()
    }

	/**
	 * Stays hidden while the header search view is open, even if compose options exist.
	 */
	override fun showComposeBtn() {
		if (!headerBar.isSearchViewVisible) {
			binding.composeLayout.composeBtn.alpha = 1f
            binding.composeLayout.composeBtn.show()
        }
    }

    /**
     * Returns true for every view, so all touches are consumed here, including those passed on to
     * the base class.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (v.id) {
            binding.composeLayout.composeBtn.id -> when (event.action) {
                MotionEvent.ACTION_DOWN -> v.startViewAnimation(0.5f, 1f)
                MotionEvent.ACTION_UP -> {
					// The dialog opens only when the release animation reports the compose
					// button's id and no search is active; options are rebuilt first, so the
					// dialog reflects the current configuration.
					if (v.startViewAnimationAndGetId(1f, 0.5f) == binding.composeLayout.composeBtn.id && !KUtility.isSearchActive(headerBar)) {
                        updateUniversalComposeOptions()
                        Utility.openComposeDialog(instance.get() as Activity?, composeOptions)
                            .show()
                    }
                    // Called on every release so that click handling and accessibility still see
                    // the tap.
                    v.performClick()
                }
                MotionEvent.ACTION_CANCEL -> v.startViewAnimation(1f, 0.5f)
            }
            else -> super.onTouch(v, event)
        }
        return true
    }

    /**
     * With state false it goes ahead only when exactly two header icons exist; with state true it
     * always tries. The result reports whether the more dialog was set up.
     */
    fun showMoreMenu(state : Boolean) : Boolean {
        if(iconList.size != 2 && !state)
            return false

        // Collects the universal items for the icons in iconList and hands them to the overflow
        // dialog on the header bar.
        val menuItems = ArrayList<HeaderIconModel>()
        HeaderIconUtility.addUniversalMenuItems(iconList, menuItems, "", "", instance.get() as BaseActivity)
        return HeaderIconUtility.showMoreDialog(
            menuItems,
            headerBar,
            instance.get() as BaseActivity
        )
    }

	fun updateHeaderBar() {
		// When embedded in a ProjectDetailsView, the activity hides its own toolbar and draws its
		// actions on the host's header bar instead.
		parent?.apply {
			headerBar.hide()
            headerBar = (this as ProjectDetailsView).headerBar
		}
		// Removes existing actions and names before rebuilding, so repeated calls do not add
		// duplicate icons.
		headerBar.removeAllActionViews()
        iconList.clear()
		val moduleName = ConfigurationCache.PostLable
		// A team title comes from the team's module name for "Posts"; if that is empty, the
		// configured post label is used.
		val title = if (project != null) KUtility.getProjectModuleName(project!!,
                "Posts", ConfigurationCache.PostLable, "").ifEmpty { moduleName }
        else moduleName

		if (project == null) {
			headerBar.setActivityName(title, instance.get() as AppCompatActivity?, false, false, project==null)
			headerBar.setTextAwesomeButtonAction(
                R.drawable.filter,
                R.string.far_fa_filter,
                instance.get() as View.OnClickListener?
            )
            iconList.add("FILTER")
			val filterBtn = headerBar.getActionBtnTextByTag(R.drawable.filter)

			if (filterBtn != null) {
                if(currentFilter == 0) filterBtn.show() else filterBtn.hide()
            }
			if (filterBtn != null && Cache.selectedPostCategoryID != "0") {
				filterBtn.setTextColor(ContextCompat.getColor(instance.get() as Context,Utility.getHeaderBarFilterColor(instance.get() as Context)))
			}

            if(headerBar.setWhatsNewIcon(instance.get() as View.OnClickListener?, Cache.allUnreadNotifyCount, MAConversationCache.convUnreadCount))
				iconList.add("Chat")

            // Example: filter plus chat makes two icons, so showMoreMenu(false) tries the
            // overflow, and the notification icon is added only if that returns false. Without
            // chat the size is 1, so the notification icon is shown and, if Solr search is on,
            // showMoreMenu(true) runs with two icons.
            if(!showMoreMenu(false) && headerBar.showNotificationIcon(instance.get() as BaseActivity?))
                iconList.add("NOTIFICATION")
            if(iconList.size < 3 && ConfigurationCache.isSolrBaseSearch) showMoreMenu(true)
		} else {
            // Team mode hides the tabs and search bar and shows a team menu button handled by
            // PostListClickListener with mode 0.
            headerBar.setActivityName(title, instance.get() as AppCompatActivity?, true)
            binding.tabLayout.tabs.hide()
            binding.searchBar.hide()
			headerBar.setTextAwesomeButtonAction(
                R.drawable.main_menu_logo,
                KUtility.fetchProjectMenuIcon(),
                PostListClickListener(this, 0)
            )

            // Only when the screen was opened from a team: it shows the team image, collapses the
            // bottom bar to zero height when inner views have no bottom bar, and turns the search
            // field into a "search in team" field handled with mode 1.
            project?.takeIf { Cache.isFromProject }?.let {
                headerBar.updateToolBarImage(it.name, it.profileImageUrl, it)
                if (!ConfigurationCache.isBottomBarEnabledForInnerViews)
                    binding.bottomNavigation.layoutParams.height = 0.getDp()
                binding.searchBar.show()
                binding.searchLayout.root.show()
				MAThemeUtil.setViewThemeDarkBackground(binding.searchLayout.root)
				MAThemeUtil.setSearchBtnTheme(findViewById<LinearLayout>(R.id.searchContainer))
                findViewById<TextView>(R.id.filter_edit_text).text = String.format(
                    getString(R.string.str_search_in_project),
                    project!!.name
                )
                binding.searchLayout.root.setOnClickListener(PostListClickListener(this, 1))
            }
        }
    }

    /**
     * Solr search moves through three states: the first non-empty query swaps in the type-ahead
     * fragment, later non-empty queries update it, and an empty query ends the search. Without
     * Solr, the query goes to SearchPostFragment for local filtering.
     */
    override fun filterQuery(query: String) {
        if (KUtility.canDoSolrSearch(instance.get() as Context)) {
            if (!searchActive && query.isNotEmpty()) {
                binding.viewPager.hide()
                binding.container.show()
                // An existing type-ahead fragment is reused, so a new query replaces the old one
                // instead of stacking another fragment.
                var searchFragment: Fragment? = supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
                searchActive = true
                if (searchFragment == null)
                    searchFragment = SearchTypeHeadListFragment()
                val bundle = bundleOf("key" to "&module_name=post", "module" to ConfigurationCache.PostLable, "query" to query)
                // Setting arguments on a fragment whose state is already saved throws
                // IllegalStateException, so a reused fragment keeps its old arguments and receives
                // the query through updateSearch below.
                try {
                    searchFragment.arguments = bundle
                } catch (ignore: Exception) {
                }
                // commitAllowingStateLoss lets the swap go ahead even if the activity state has
                // already been saved.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, searchFragment, "SearchTypeHeadList")
                    .commitAllowingStateLoss()
                (searchFragment as SearchTypeHeadListFragment).updateSearch(query)
            } else if (query.isNotEmpty()) {
                val searchFragment: Fragment? = supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
                if (searchFragment != null && searchFragment is SearchTypeHeadListFragment) {
                    searchFragment.updateSearch(query)
                }
            } else if (searchActive) {
                // The pager comes back only in tab mode; in team mode the container stays, since
                // it holds ProjectPostFragment.
                if (project == null) {
                    binding.viewPager.show()
                    binding.container.hide()
                }
                searchActive = false
            }
        } else {
            supportFragmentManager.findFragmentByTag("SearchPostFragment")?.let {
				(it as SearchPostFragment).doFilter(query)
			}
        }
    }

    /**
     * Puts the chosen key into the header search field, then runs it as a full server search.
     */
    override fun searchItem(searchKey: String) {
        headerBar.setSearchQuery(searchKey)
        searchOnServer(searchKey)
    }

    override fun searchOnServer(query: String) {
        // During a Solr search the type-ahead fragment runs the full search itself; otherwise the
        // query is stored as a recent hint and sent as request 296 for page 1, whose reply comes
        // back through cacheModified to SearchPostFragment.setServerData.
        if (searchActive) {
            val mSearchFragment = supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
            if (mSearchFragment != null && mSearchFragment is SearchTypeHeadListFragment) {
                mSearchFragment.fullSearch()
            }
        } else {
            RecentCache.recentlySearchHints.add(query)
            Utility.hideKeyboard(instance.get() as Activity)
            val searchFragment = supportFragmentManager.findFragmentByTag("SearchPostFragment")
            if (searchFragment != null) {
                (searchFragment as SearchPostFragment).setServerSearchingHint()
            }
            RequestUtility.searchProjectPostsOrWikis(instance.get() as ICacheModifiedListener?,null, instance.get() as Context?,
				296, 1,
				Constants.SEARCH_COUNT_POST_WIKI,query)
        }
    }

    /**
     * Besides returning the hint, it also writes that text into the search field.
     */
    override fun getHintText(): String {
        val source = getString(R.string.str_search_in)
        val target = ConfigurationCache.PostLable
        return String.format(source, target).apply {
            binding.searchLayout.filterEditText.setText(this)
        }
    }

    override fun getSearchQuery(): String {
        return headerBar.searchQuery() ?: ""
    }

    fun expandTabLayout() {
        binding.appBar.setExpanded(true, true)
    }

    /**
     * The two base fragment types each have their own binding, so each is checked separately; any
     * other fragment is left as it is.
     */
    fun setSwipeRefreshEnabled(enabled: Boolean) {
        val fragment = getCurrentFragment()
        if (fragment != null && fragment is BasePostFragment)
			fragment.binding.swipeRefreshLayout.isEnabled = enabled
		else if (fragment != null && fragment is BasePost1Fragment)
			fragment.binding.swipeRefreshLayout.isEnabled=enabled
    }

    /**
     * ViewPager2 tags its pages "f" followed by the item id, which by default is the position; if
     * no such page exists, the team fragment is used.
     */
    fun getCurrentFragment() : Fragment? {
        return supportFragmentManager.findFragmentByTag("f" + binding.viewPager.currentItem)
            ?: supportFragmentManager.findFragmentByTag("ProjectPostFragment")
    }
    /**
     * True hides the highlights, search field, compose button, bottom bar and tabs. Solr search
     * then only turns off swipe refresh, while local search shows SearchPostFragment in the
     * container. False restores all of these.
     */
    override fun isSearchUIEnable(state: Boolean) {
        if (state) {
            binding.postLite.hide()
            binding.searchLayout.root.hide()
            hideComposeBtn()
            binding.bottomNavigation.hide()
            binding.tabLayout.tabs.hide()
            if (KUtility.canDoSolrSearch(instance.get() as Context)) {
                binding.tabLayout.tabs.hide()
                binding.searchLayout.root.hide()
                setSwipeRefreshEnabled(false)

            } else {
                binding.container.show()
                // The search's list takes the pager's place (ending the search shows the pager again).
                binding.viewPager.hide()
                val fragmentManager = supportFragmentManager
                var fragment = fragmentManager.findFragmentByTag("SearchPostFragment")

                // The fragment is reused when present; setListData is called only if its view
                // already exists, because the commit runs later and a new fragment has no view
                // yet.
                if (fragment == null)
                    fragment = SearchPostFragment()
                fragmentManager.beginTransaction().replace(R.id.container, fragment, "SearchPostFragment")
                    .commit()
                if (fragment.view != null)
                    (fragment as SearchPostFragment).setListData()
            }
        } else {
            setSwipeRefreshEnabled(true)
            binding.postLite.show()
            searchActive = false
            binding.searchLayout.root.show()
            binding.bottomNavigation.show()
            // composeOptions was filled during creation; the button returns only if there are
            // options to show.
            if (composeOptions!!.isNotEmpty())
                showComposeBtn()
            // In tab mode the pager comes back, and in team mode the container holding
            // ProjectPostFragment stays visible.
            if (project == null) {
                binding.tabLayout.tabs.show()
                binding.container.hide()
                binding.viewPager.show()
            }else{
                binding.viewPager.hide()
                binding.container.show()
            }
        }
    }

	override fun clearSearchQuery() {
		headerBar.clearSearch()
    }

    /**
     * The base class handles the response first, and only unhandled responses are routed here.
     * Results for 176 and 182 go straight to ProjectPostFragment; the others are posted to
     * mHandler as what 1 with the request type in arg1 and 4 for error or 3 for success in arg2,
     * and handled in handleUI.
     */
    override fun cacheModified(transaction: MTransaction): MResponse {
        val mresp = transaction.mResponse.response
        val aResposne = super.cacheModified(transaction)
        val reqType = transaction.requestType
        if (!aResposne.isHandled) {
            if (aResposne.isError) {
                ProgressDialogHandler.dismiss(this, "DIALOG")
                var errString = aResposne.errorString
                // Error code "1003", compared without case, clears the error text, so handleUI
                // shows no toast for a 496 error.
                if (aResposne.code != null && aResposne.code.trim { it <= ' ' }.isNotEmpty()
                    && aResposne.code.equals("1003", ignoreCase = true)
                )
                    errString = null
                when (reqType) {
                    176, 182 -> {
                        val fragment = supportFragmentManager.findFragmentByTag("ProjectPostFragment")
                        if (fragment != null) (fragment as ProjectPostFragment).cacheModified(transaction)
                    }

                    // For a 343 error the message carries the response's "error" entry, which
                    // handleUI reads as a map holding "message" and "status".
                    343 -> mHandler.sendMessage(
                        mHandler.obtainMessage(
                            1,
                            transaction.requestType,
                            4,
                            mresp["error"]
                        )
                    )

                    496 -> mHandler.sendMessage(
                        mHandler.obtainMessage(
                            1,
                            transaction.requestType,
                            4,
                            errString
                        )
                    )

                    else -> {}
                }
            } else {
                when (reqType) {
                    176, 182 -> {
                        val fragment = supportFragmentManager.findFragmentByTag("ProjectPostFragment")
                        if (fragment != null) (fragment as ProjectPostFragment).cacheModified(transaction)
                    }

                    296 -> {
                        val json = transaction.extraInfo.toString()
                        // Request 296 swaps the arguments, putting 3 in arg1 and the request type
                        // in arg2; handleUI matches it through its arg2 == 296 branch, which is
                        // checked after the arg1 cases.
                        mHandler.sendMessage(
                            mHandler.obtainMessage(
                                1,
                                3,
                                transaction.requestType,
                                json
                            )
                        )
                    }

                    // A 343 success carries no object; handleUI then simply hides the loader and
                    // refreshes the current list.
                    343 -> mHandler.sendMessage(
                        mHandler.obtainMessage(
                            1,
                            transaction.requestType, 3
                        )
                    )

                    385 -> mHandler.sendMessage(
                        mHandler.obtainMessage(
                            1,
                            transaction.requestType,
                            3,
                            mresp
                        )
                    )

                    496 -> {
                        ProgressDialogHandler.dismiss(this, "DIALOG")
                        mHandler.sendMessage(
                            mHandler.obtainMessage(
                                1,
                                transaction.requestType,
                                3,
                                mresp
                            )
                        )
                    }

                    else -> {}
                }
            }
        }
        return aResposne
    }

    /**
     * Each of 340, 567 and 680 posts a what -129 message carrying the identifier; handleUI answers
     * it by running DeferredSetupRunnable with 25 after a 1000 ms delay.
     */
    override fun UIStale(dataIdentifier: Int) {
        when (dataIdentifier) {
            340 -> {
                val mess =
                    mHandler.obtainMessage(-129, dataIdentifier, -129)
                mHandler.sendMessage(mess)
            }

            567 -> {
                val message = mHandler.obtainMessage(-129, dataIdentifier, -129)
                mHandler.sendMessage(message)
            }

            680 -> {
                val messagev = mHandler.obtainMessage(-129, dataIdentifier, -129)
                mHandler.sendMessage(messagev)
            }

            else -> super.UIStale(dataIdentifier)
        }
    }

	override fun handleUI(message: Message?) {
		// arg1 is tested first against 496, 385 and 343; only if none matches is arg2 == 296
		// tried, and anything else goes to the base class.
		if (message!!.what == 1) {
			if (message.arg1 == 496) {
                // Toggles the bottom sheet for both results; toggleBottomSheet returns at once if
                // the sheet behavior was never set.
                toggleBottomSheet()
                if (message.arg2 == 4) {
                    // The error case carries the error text, or null when it is suppressed.
                    val errorString = message.obj as? String

                    if (errorString != null) MAToast.makeText(
                        this,
                        errorString,
                        Toast.LENGTH_SHORT
                    )
                }
                if (message.arg2 == 3) {
                    // A 496 success carries the response map, whose "subscribe_url" entry is
                    // copied to the clipboard for RSS or else opened as a link.
                    @Suppress("UNCHECKED_CAST") val shareMap = message.obj as HashMap<String, String>
                    shareMap["subscribe_url"].toString()
                    val substributeUrl = shareMap["subscribe_url"]
                    if (substributeUrl != null) {
                        if (subscribeType == SUBSCRIBE_PODCAST_RSS) {
                            Utility.copytext(substributeUrl, instance.get() as Context?)
                            MAToast.makeText(
                                instance.get() as Context?,
                                getString(R.string.copied_to_clipboard),
                                Toast.LENGTH_SHORT
                            )
                        } else {
                            var substributeUrl1 = substributeUrl
                            substributeUrl1 = substributeUrl1.replace("pcast://", "https://")
                            val i = Intent(Intent.ACTION_VIEW, substributeUrl1.toUri())
                            try {
                                startActivity(i)
                            } catch (e: Exception) {
                                // A missing viewer shows the exception's message; any other
                                // failure is only printed.
                                if (e is ActivityNotFoundException)
                                    MAToast.makeText(
                                        this@PostListView,
                                        e.localizedMessage,
                                        Toast.LENGTH_SHORT
                                    )
                                else
                                    e.printStackTrace()

                            }
                        }

                    } else {
                        MAToast.makeText(
                            this,
                            getString(R.string.reminder_str_error),
                            Toast.LENGTH_SHORT
                        )
                    }

                }

            } else if (message.arg1 == 385) {
                // Pinned posts always sit at position 3 in both tab layouts, so "f3" is their
                // page; the V2 flag decides which fragment class to cast to.
                if (message.arg2 == 3) {
                    if (isServerVersion18_1) {
                        val fragment =
                            supportFragmentManager.findFragmentByTag("f3")
                        if (fragment != null) {
                            (fragment as PinnedPostV2Fragment).setListData(false)
                        }
                    } else {
                        val fragment = supportFragmentManager.findFragmentByTag("f3")
                        if (fragment != null) {
                            (fragment as PinnedPostFragment).setListData(false)
                        }
                    }
                }

            } else if (message.arg1 == 343) {
                // A toast is shown only for a non-empty message whose status is not
                // "POST_ALREADY_ACKNOWLEDGED", compared without case.
                if (message.arg2 == 4) {
                    if (message.obj != null) {
                        @Suppress("UNCHECKED_CAST") val hashMap = message.obj as HashMap<String, String>

                        val msg = hashMap["message"]
                        val status = hashMap["status"]
                        if ((status == null || !status.equals(
                                "POST_ALREADY_ACKNOWLEDGED",
                                ignoreCase = true
                            )) && msg != null && msg.isNotEmpty()
                        ) {
                            MAToast.makeText(
                                instance.get() as Context?,
                                msg,
                                Toast.LENGTH_SHORT
                            )
                        }
                    }

                }

				// The header may not exist yet if a reply arrives early, so the check avoids
				// touching an uninitialized lateinit.
				if (::headerBar.isInitialized) {
					headerBar.hideProgressLoaderInUI()
				}
				// The current page is refreshed after both success and error for 343.
				val fragment = getCurrentFragment()
				if (fragment != null && fragment is BasePostFragment) fragment.setListData(true)
				else if (fragment != null && fragment is BasePost1Fragment) fragment.setListData(true)
			} else if (message.arg2 == 296) {
				// arg1 here holds the 3 placed by cacheModified for request 296, and obj is the
				// reply's JSON text.
				if (message.arg1 == 3) {
					val fragment = supportFragmentManager.findFragmentByTag("SearchPostFragment")
					if (fragment != null) {
						val json = message.obj.toString()
						(fragment as SearchPostFragment).setServerData(json)
					}
				}
			} else {
				super.handleUI(message)
			}
		} else if (message.what == -129) {
			mHandler.postDelayed(DeferredSetupRunnable(this, 25), 1000)
		} else {
			super.handleUI(message)
		}
	}

    /**
     * Does nothing until the sheet behavior is set; otherwise it expands a sheet that is not
     * expanded and collapses an expanded one.
     */
    fun toggleBottomSheet() {
        if (!::sheetBehavior.isInitialized) return
        if (sheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED)
            sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        else
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    override fun updateUniversalComposeOptions() {
        // Fetches the post-related share actions without the full list (false) and shows the
        // compose button only when at least one exists.
        composeOptions = ArrayList(Utility.getAppsRelatedShareActions(instance.get() as Context?,"Posts",false).asList())
        if (composeOptions!!.isNotEmpty())
            binding.composeLayout.composeBtn.show()
        else
            binding.composeLayout.composeBtn.invisible()
    }

    /**
     * Every startActivity call on this activity, including those in onClick and handleUI, passes
     * through here.
     */
    override fun startActivity(intent: Intent) {
        var isHandledLinkClick = false
        if (intent.action == Intent.ACTION_VIEW) {
            val packageName = intent.getStringExtra(Browser.EXTRA_APPLICATION_ID)
            // When the launching intent has extras, the screen title is
            // passed on to links opened from here.
            if (getIntent() != null && getIntent().extras?.getString("title") != null) {
                intent.putExtra("title", getIntent().extras!!.getString("title"))
            }
            // Only links tagged with this app's own package id as the Browser application extra,
            // as text links opened in the app are, are offered to in-app link handling; if that
            // declines, the normal launch runs.
            if (TextUtils.equals(applicationContext.packageName, packageName))
                isHandledLinkClick = LinkifyWithMangoApps(instance.get() as Context, intent).handleLinkifyText()
        }
        if (!isHandledLinkClick) super.startActivity(intent)
    }

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// In team mode any menu item simply closes the screen.
		if (project != null) {
			isActivityPerformed = true
			finish()
			return true
		}
		// The home button opens or closes the main drawer when one exists.
		if (item.itemId == android.R.id.home) {
			if (mMenuDrawer != null)
				mMenuDrawer.toggleMenu()
			return true
		}
		return super.onOptionsItemSelected(item)
	}

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // In team mode any key closes the screen and returns false.
        return if (project != null) {
            isActivityPerformed = true
            finish()
            false
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // drawer state 8 is open, 4 is opening
            if ((mMenuDrawer != null) && ((mMenuDrawer.drawerState == 8) || (mMenuDrawer.drawerState == 4))) {
                mMenuDrawer.closeMenu()
            } else if (headerBar.isSearchViewVisible) {
                headerBar.cancelSearchView()
            } else {
                // Leaving a module that is not the landing page resets the drawer selection and
                // active screen to the stored landing index before finishing.
                if (!getLandingPage().equals("POST", ignoreCase = true)) {
                    val landingPageMenuIndex = mPrefs!!.getInt("landing_page_index", Constants.DEFAULT_MODEL_POSITION)
                    MenuDrawer.setSelectedIndex(landingPageMenuIndex)
                    Utility.setActiveScreenPosition(instance.get() as Context, landingPageMenuIndex)
                    isActivityPerformed = true
                }
                finish()

            }
            // Back is always consumed here; other keys return false without going to the base
            // class.
            true
        } else false
    }

    fun postIsLandingPage(): Boolean {
        // True only outside a team, meaning the project id is null or empty.
        return getLandingPage().equals("POST", ignoreCase = true) && (projectId == null || projectId.isEmpty())
    }

    override fun cancelHandle() {
        if (::headerBar.isInitialized)
            headerBar.cancelSearchView()
    }

	/**
	 * Page order is fixed so that positions match the tags used elsewhere: pinned is always 3, and
	 * "f" plus the position finds each page.
	 */
	inner class ViewPagerAdapter(fm: FragmentActivity) : FragmentStateAdapter(fm) {

		override fun getItemCount(): Int {

			// Restricted users get 6 pages with no drafts; otherwise 7 when the 14.4 feature flag
			// and server allow it, 6 on 13.2 servers and 4 before that. With 6 unrestricted pages,
			// positions 0 to 5 leave out archived; with 4, only all, announcements, must read and
			// pinned remain.
			return when {
			    restrictedUser -> 6
			    resources.getBoolean(R.bool.new144features) && Utility.isServerVersion14_4(
			        instance.get() as Context
			    ) -> 7
			    Utility.isServerVersion13_2(instance.get() as Context) -> 6
			    else -> 4
			}
		}

		override fun createFragment(position: Int): Fragment {

			// The restricted layout leaves out drafts, so scheduled moves to 4 and archived to 5.
			if (restrictedUser) {
				val retFragment = when (position) {
					0 -> if (isServerVersion18_1)  AllPostV2Fragment.getInstance() else AllPostFragment.getInstance()
					1 -> if (isServerVersion18_1) AnnouncePostV2Fragment.getInstance() else AnnounceFragment.getInstance()
					2 -> if (isServerVersion18_1) MustReadPostV2Fragment.getInstance() else MustReadFragment.getInstance()
					3 -> if (isServerVersion18_1) PinnedPostV2Fragment.getInstance() else PinnedPostFragment.getInstance()
					4 -> SchedulePostFragment.getInstance()
					5 -> if (isServerVersion18_1) ArchivedPostV2Fragment.getInstance() else ArchivedPostFragment.getInstance()
					else -> if (isServerVersion18_1) AllPostV2Fragment.getInstance() else AllPostFragment.getInstance()
				}
                return retFragment
            }
            // The unrestricted layout runs all, announcements, must read, pinned, drafts,
            // scheduled, archived; out-of-range positions fall back to the all-posts page.
            val retFragment = when (position) {
                0 -> if (isServerVersion18_1) AllPostV2Fragment.getInstance() else AllPostFragment.getInstance()
                1 -> if (isServerVersion18_1) AnnouncePostV2Fragment.getInstance() else AnnounceFragment.getInstance()
                2 -> if (isServerVersion18_1) MustReadPostV2Fragment.getInstance() else MustReadFragment.getInstance()
                3 -> if (isServerVersion18_1) PinnedPostV2Fragment.getInstance() else PinnedPostFragment.getInstance()
                4 -> DraftPostFragment.getInstance()
                5 -> SchedulePostFragment.getInstance()
                6 -> if (isServerVersion18_1) ArchivedPostV2Fragment.getInstance() else ArchivedPostFragment.getInstance()
                else -> if (isServerVersion18_1) AllPostV2Fragment.getInstance() else AllPostFragment.getInstance()
            }
            return retFragment
        }
    }

    /**
     * Opens the compose dialog with the full action list (true), unlike the short list in
     * updateUniversalComposeOptions.
     */
    override fun onMoreClick() {
        Utility.openComposeDialog(instance.get() as Activity?,ArrayList(Utility.getAppsRelatedShareActions(instance.get() as Context?, "Posts", true).asList()))
            .show()
    }

    override fun onMAMResume() {
        // On return during an active Solr search, the current list scrolls to the top and the app
        // bar expands.
        if (headerBar.isSearchViewVisible && searchActive) {
            val fragment=getCurrentFragment()
            if (fragment!=null && fragment is BasePostFragment) {
                fragment.binding.postsList.scrollToPosition(0)
                binding.appBar.setExpanded(true, true)
            }else if (fragment!=null && fragment is BasePost1Fragment) {
                fragment.binding.postsList.scrollToPosition(0)
                binding.appBar.setExpanded(true, true)
            }
        }
        super.onMAMResume()
        // Runs after the base resume, so the tab bar is expanded on every resume.
        expandTabLayout()
    }

    companion object {

        /**
         * When the subscribe type equals this value, the subscribe link is copied rather than
         * opened.
         */
        const val SUBSCRIBE_PODCAST_RSS = "rss"
        var storedPosition = -1
    }

    /** The team drawer's search choice: network-wide (true) or within the team (enableNetworkSearch). */
    fun enableNetworkSearch(enabled: Boolean, moduleCode: Int) = com.ms.engage.ui.enableNetworkSearch(this, enabled, moduleCode)
}
