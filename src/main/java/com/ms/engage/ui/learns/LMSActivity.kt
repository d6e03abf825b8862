/*
 * Hosts the learning module screen. In normal mode it shows a tab pager of learning fragments, and
 * in project mode a single team-learning fragment. Overlay fragments for a category's courses, a
 * section's full course list and search results appear in a shared container over the pager.
 * Finished server requests come back through cacheModified, which turns each handled request type
 * into a handler message (arg1 is the request type, arg2 the success or failure code). handleUI
 * then routes that message to whichever fragment currentFragment resolves to. The flags
 * sectionOpen, categoryOpen and allCoursesVisible are shared state that decide which fragment
 * currentFragment returns, what back and home undo, and which icons updateHeaderBar draws, so
 * updateHeaderBar is called again after each change to them or to the selected tab.
 */
package com.ms.engage.ui.learns

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.MAConversationCache
import com.ms.engage.R
import com.ms.engage.callback.SearchBarListener
import com.ms.engage.callback.SearchBarListenerV2
import com.ms.engage.databinding.LearnsNavigationLayoutBinding
import com.ms.engage.databinding.LmsLayoutBinding
import com.ms.engage.model.CourseCategoryModel
import com.ms.engage.model.LearnModel
import com.ms.engage.model.LearnSectionModel
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.ProjectBaseActivity
import com.ms.engage.ui.ProjectDetailsView
import com.ms.engage.ui.learns.adapters.OnCourseCategoryListener
import com.ms.engage.ui.learns.adapters.OnViewAllCourse
import com.ms.engage.ui.learns.fragments.AllCourseFragment
import com.ms.engage.ui.learns.fragments.BaseCourseCatalogFragment
import com.ms.engage.ui.learns.fragments.BaseSectionLearningFragment
import com.ms.engage.ui.learns.fragments.CourseCatalogFragment
import com.ms.engage.ui.learns.fragments.CourseCategoryFragment
import com.ms.engage.ui.learns.fragments.MyCertificatesFragment
import com.ms.engage.ui.learns.fragments.MyLearningFragment
import com.ms.engage.ui.learns.fragments.MyStaffLearningFragment
import com.ms.engage.ui.learns.fragments.MyTranscriptsFragment
import com.ms.engage.ui.learns.fragments.TeamLearningFragment
import com.ms.engage.ui.search.SearchTypeHeadListFragment
import com.ms.engage.utils.Constants
import com.ms.engage.utils.HeaderIconModel
import com.ms.engage.utils.HeaderIconUtility
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.OnComposeActionTouch
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.RadioButtonAdapter
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.SettingPreferencesUtility
import com.ms.engage.utils.TranslationCallBack
import com.ms.engage.utils.TranslationModel
import com.ms.engage.utils.TranslationUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.getDp
import com.ms.engage.utils.hide
import com.ms.engage.utils.invisible
import com.ms.engage.utils.setupViewPager
import com.ms.engage.utils.show
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.menudrawer.MenuDrawer
import java.lang.ref.WeakReference
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * Implements the compose-touch, view-all, category-click and search-bar callbacks that its
 * fragments and toolbar call into; most of them switch between the tab pager and the overlay
 * container.
 */
class LMSActivity : ProjectBaseActivity(), OnComposeActionTouch, OnViewAllCourse, OnCourseCategoryListener, SearchBarListenerV2 {
    /**
     * Backing field assigned once in onMAMCreate from one of two layouts; reading binding before
     * that throws.
     */
    private var _binding: LmsLayoutBinding? = null
    val binding: LmsLayoutBinding
        get() = _binding!!
    lateinit var headerBar: MAToolBar
    /**
     * fragmentList and titleList are parallel lists: index i of each belongs to the same tab, and
     * both the pager adapter and the tab mediator index into them, so any insert or swap must
     * touch both lists at the same index.
     */
    private val fragmentList = ArrayList<Fragment>()
    private val titleList = ArrayList<String>()
    /**
     * Weak self-reference used throughout as the Context, listener and activity argument; it is
     * set first thing in onMAMCreate.
     */
    lateinit var instance: WeakReference<LMSActivity>

    private lateinit var viewPagerAdapter: ViewPagerAdapter
    /**
     * Share actions for the module; an empty list keeps the compose button hidden.
     */
    private var shareActions: ArrayList<String>? = null
    var mPrefs: SharedPreferences? = null
    /**
     * Selected tab index, read from "LMS_SELECTED_POS" at creation and rewritten on every page
     * change.
     */
    var currentHeader: Int = 0
    lateinit var settingPref: SharedPreferences
    var isProject: Boolean = false
    /**
     * Section whose full list is open; non-null only between onViewAllClick and closeSectionView.
     */
    private var selectedSection: LearnSectionModel? = null
    private var sectionOpen: Boolean = false
    /**
     * Category whose courses are open; set in onItemViewClick and cleared in closeCategoryView.
     */
    private var selectedCategory: CourseCategoryModel? = null
    private var categoryOpen: Boolean = false
    /**
     * Set by UIStale for request type 606 so that currentFragment returns the "AllCourseFragment";
     * handleUI clears it again.
     */
    private var allCoursesVisible: Boolean = false
    var firstTimeLandingPage: Boolean = false

    var moreOptionsPopup: PopupWindow? = null
    var isTypeSearchAttached: Boolean = false
    /**
     * Read once per activity, on first use; it chooses between the type-head list and the course
     * search fragment in filterQuery.
     */
    private val typeHeadSearchEnabled by lazy { ConfigurationCache.isTypeHeadListSearchEnabled }
    lateinit var fragment: Fragment

    /**
     * Users of type 1 or 3 never get the compose button or the transcript add icon.
     */
    val isRestrictedUser: Boolean by lazy {
        ConfigurationCache.currentUserTypeId == 1 || ConfigurationCache.currentUserTypeId == 3
    }
    private var headerTitle: String = ConfigurationCache.LearnsLabel
    /**
     * Last certificate filter applied; it follows Cache.selectedCertificateFilter after a choice
     * is made in the dialog.
     */
    private var filterKey: String = "all"
    var filterIcon: TextView? = null
    /**
     * Tags of the toolbar icons added in the current updateHeaderBar pass, handed to
     * HeaderIconUtility to build the more menu; cleared at the start of each pass.
     */
    var iconList = ArrayList<String>()

    var addIcon: TextView? = null
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        instance = WeakReference(this)
        // Project mode needs a non-empty projectId extra. It wraps the learning layout in the
        // navigation layout and sets up the project drawer; otherwise the plain layout gets the
        // regular drawer.
        if (intent != null && intent.extras != null && intent.extras!!.getString("projectId") != null && intent.extras!!.getString("projectId")!!.isNotEmpty()) {
            val navigationBinding = LearnsNavigationLayoutBinding.inflate(layoutInflater)
            _binding = navigationBinding.mainLayout
            val root = navigationBinding.root
            setProjectMenuDrawer(root, true)
        } else {
            _binding = LmsLayoutBinding.inflate(layoutInflater)
            setMenuDrawer(binding.root)
        }
        mPrefs = PulsePreferencesUtility.get(this)
        settingPref = SettingPreferencesUtility.get(this)
        // Saved tab index; 0 when nothing was stored.
        currentHeader = mPrefs!!.getInt("LMS_SELECTED_POS", 0)
        val domainLandingPage = mPrefs!!.getString("domain_landing_page", "D")
        setLandingPage(domainLandingPage!!)

        shareActions = ArrayList(Utility.getAppsRelatedShareActions(instance.get() as Context, "Learns", false).toList())
        if (shareActions!!.isNotEmpty())
            binding.composeLayout.composeBtn.show()
        else
            binding.composeLayout.composeBtn.invisible()

        // Both calls run before headerBar is assigned, so neither can reach the toolbar through it
        // without throwing.
        openScreenFromPendingIntent(intent!!)
        readIntent()
        headerBar = MAToolBar(instance.get() as AppCompatActivity, binding.toolbar)
        headerBar.hideSearchIcon()
        headerTitle = ConfigurationCache.LearnsLabel
        settingPref = SettingPreferencesUtility.get(this)
        // isProject only needs the key to be present, while the layout choice above also needs a
        // non-empty value.
        if (intent.extras != null && intent.extras!!.containsKey("projectId")) {
			projectId =  intent.extras!!.getString("projectId", "")
			isProject = true
		}
        // A project may rename the module; a non-empty project label replaces the header title
        // before the first header build.
        project?.let {
            val label = KUtility.getProjectModuleName(it, "Learns", getString(R.string.str_learns_module_title), ConfigurationCache.LearnsLabel)
            if (label.isNotEmpty())
                headerTitle = label
        }
        updateHeaderBar()
        val theme = MAThemeUtil
        theme.setViewThemeDarkBackground(binding.searchBar)
        theme.setSearchBtnTheme(binding.searchBoxLayout.searchContainer)
        // Outside projects, the toolbar's search bar reports to this screen and tapping the search
        // box opens it.
        if (projectId.isEmpty()) {
            headerBar.setSearchBar(instance.get() as SearchBarListener)
            binding.searchBoxLayout.searchContainer.setOnClickListener { showSearchBar() }
        }

        // Project mode skips the tabs entirely and shows the team learning fragment in the
        // container.
        if (isProject) {
            binding.searchBar.hide()
            showTeamLearning()
        } else {
            binding.tabLayoutInner.tabs.visibility = View.VISIBLE
            theme.setTabLayoutColor(instance.get()!!, binding.tabLayoutInner.tabs)
            binding.viewpager.visibility = View.VISIBLE
            // Keeps up to three pages on either side alive, so tab fragments keep their views
            // while the user swipes.
            binding.viewpager.offscreenPageLimit = 3

            // Created here but added as a tab only when the server-version check below passes.
            val myCertfragment: Fragment = MyCertificatesFragment()
            val bundle = Bundle()
            bundle.putBoolean("fromProfileView", false)
            myCertfragment.arguments = bundle

            fragmentList.add(MyLearningFragment())
            titleList.add(getString(R.string.str_mylearning))
            // The staff tab needs both the configuration flag and the server-version check; its
            // title depends on whether team admins manage staff learning.
            if (ConfigurationCache.canShowMyStaffLearning && Utility.isServerVersion15_5(instance.get()!!)) {
                fragmentList.add(MyStaffLearningFragment())
                titleList.add(if (ConfigurationCache.teamsAdminsManageStaffLearning) getString(R.string.str_my_staff_team_learning) else getString(
                    R.string.str_my_staff_learning))
                // The staff tab shifts every later tab by one
                if (intent.extras?.containsKey("FROM_LINK") == true) {
                    // Example: with a staff tab present, a link-saved index of 2 becomes 3, -1
                    // becomes 1 (the staff tab), and 0 stays on My Learning.
                    if (currentHeader == -1)
                        currentHeader = 1
                    else if (currentHeader != 0)
                        currentHeader += 1
                }
            }
            // With category view on, the catalog tab shows categories first, and tapping one calls
            // onItemViewClick.
            fragmentList.add(if (ConfigurationCache.canShowLMSCategoryView) CourseCategoryFragment() else CourseCatalogFragment())
            // The title format takes the singular course label.
            titleList.add(getString(R.string.str_coursecatalog).format(ConfigurationCache.lmsCourseLabelSingular))

            // The certificates tab is shown only for servers passing the isServerVersion14_4
            // check; the filter icon in updateHeaderBar appears only while that tab is current.
            if (Utility.isServerVersion14_4(instance.get() as Context)) {
                fragmentList.add(myCertfragment)
                titleList.add(getString(R.string.str_my_certificate))
            }
            if (ConfigurationCache.isLMSMyTranscriptsShown) {
                val myTranscriptsFragment: Fragment = MyTranscriptsFragment()
                fragmentList.add(myTranscriptsFragment)
                titleList.add(getString(R.string.str_my_transcript))
            }

            // More than two tabs scroll
            if (fragmentList.size > 2)
                // Example: My Learning, the catalog and certificates make three tabs, so the strip
                // scrolls; with two tabs it stays fixed.
                binding.tabLayoutInner.tabs.tabMode = TabLayout.MODE_SCROLLABLE
            viewPagerAdapter = ViewPagerAdapter(instance.get() as FragmentActivity, fragmentList, titleList)

            binding.viewpager.adapter = viewPagerAdapter
            // Each page change stores the index and rebuilds the header, so the filter and add
            // icons follow the visible tab.
            binding.viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    currentHeader = position
                    updateHeaderBar()
                }
            })
            // The mediator labels tabs straight from titleList, so titles must be added in the
            // same order as their fragments.
            TabLayoutMediator(binding.tabLayoutInner.tabs, binding.viewpager) { tab, position -> tab.text = titleList[position] }.attach()
            binding.viewpager.setupViewPager(true)

            // A stored index no greater than the tab count is restored; a larger one resets the
            // field to 0 and the pager stays on its first page.
            if (currentHeader <= fragmentList.size)
                binding.viewpager.setCurrentItem(currentHeader)
            else
                currentHeader = 0

            // True only when the screen opens on the first tab.
            firstTimeLandingPage = currentHeader == 0
        }
        val compose = binding.composeLayout.composeBtn
        Utility.setComposeBtnColor(instance.get() as Context, compose)
        // The activity itself handles the button's touch events, in onTouch.
        compose.setOnTouchListener(instance.get())

        // Initialize post promotion view
        KUtility.setPostPromotionView(binding.searchBoxLayout.postPromotionView, instance.get() as Context)

        // Inside a project, the toolbar shows the project's name and image, and the search box
        // searches within the project.
        if (project != null && Cache.isFromProject && project != null) {
            headerBar.updateToolBarImage(project!!.name, project!!.profileImageUrl, project)
            if (!ConfigurationCache.isBottomBarEnabledForInnerViews)
                // Zero height collapses the bottom bar when inner views are not configured to show
                // it.
                binding.bottomNavigation.layoutParams.height = 0.getDp()
           binding.searchBar.show()
           binding.searchBoxLayout.root.show()
           MAThemeUtil.setViewThemeDarkBackground(binding.searchBoxLayout.root)
            MAThemeUtil.setSearchBtnTheme(findViewById<LinearLayout>(R.id.searchContainer))
            findViewById<TextView>(R.id.filter_edit_text).text = String.format(getString(R.string.str_search_in_project), project!!.name)
            binding.searchBoxLayout.root.setOnClickListener { showSearchBar() }
        }
    }

    /**
     * Opens a category's courses over the tabs: it hides the tabs, pager and bottom bar, adds a
     * CourseCatalogFragment to the container and sets categoryOpen, which makes currentFragment
     * return it by tag. The fragment is kept in the fragment field so that closeCategoryView can
     * remove it.
     */
    override fun onItemViewClick(model: CourseCategoryModel) {
		selectedCategory = model
        binding.tabLayoutInner.tabs.hide()
        binding.viewpager.hide()
        binding.bottomNavigation.hide()
        binding.fragmentContainer.show()
        hideComposeBtn()
        fragment = CourseCatalogFragment()
        val bundle = Bundle()
        bundle.putString("categoryId", model.id)
         // Id "-1" marks the uncategorized group: id "-1" sends uncategorized true, while an id
         // such as "12" sends false.
         if (model.id == "-1")
            bundle.putBoolean("uncategorized", true)
         else
            bundle.putBoolean("uncategorized", false)
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment, "CourseCatalogFragment").commit()
        categoryOpen = true
        updateHeaderBar()
        // Expands the app bar again so the new header is in view.
        binding.appBar.setExpanded(true, true)
    }

    /**
     * Opens the full course list of one section over the tabs, keyed by the section's keyName;
     * sectionOpen then drives the back key, the home button and the header title. isProject is put
     * in the bundle only when true, so otherwise the key is absent.
     */
    override fun onViewAllClick(model: LearnSectionModel) {
        selectedSection = model
        binding.tabLayoutInner.tabs.hide()
        binding.viewpager.hide()
        binding.fragmentContainer.show()
        val fragment = AllCourseFragment()
        val bundle = Bundle()
        bundle.putString("sectionKey", model.keyName)
        if (isProject) bundle.putBoolean("isProject", isProject)
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment, "AllCourseFragment").commit()
        hideComposeBtn()
        binding.bottomNavigation.hide()
        sectionOpen = true
        updateHeaderBar()
        binding.appBar.setExpanded(true, true)
    }

    /**
     * Handles taps on toolbar action icons. Each icon's tag holds the drawable id it was added
     * with in updateHeaderBar, and that tag picks the action; any other view goes to the base
     * class.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.image_action_btn -> {
                val iconType = v.tag as Int
                when (iconType) {
                    R.drawable.main_menu_logo -> {
                        // Inside ProjectDetailsView the parent owns the drawer, so the toggle goes
                        // there.
                        if (parent is ProjectDetailsView) {
                            (parent as ProjectDetailsView).toggleDrawerLayoutNew()
                        } else {
                            toggleDrawerLayoutNew()
                        }
                    }

                    R.drawable.feed_filter -> {
                        // Servers passing the isServerVersion18_3 check get four options built
                        // here, in the same order as the four keys below; older servers use the
                        // resource array.
                        val items: Array<String> = if (Utility.isServerVersion18_3(instance.get()!!)) {
                            arrayListOf(
                                resources.getString(R.string.all),
                                resources.getString(R.string.str_expiring_soon),
                                resources.getString(R.string.str_expired),
                                resources.getString(R.string.str_external)
                            ).toTypedArray()
                        } else {
                            resources.getStringArray(R.array.certificate_type)
                        }

                        val builder: AlertDialog.Builder = AlertDialog.Builder(instance.get()!!, R.style.AppCompatAlertDialogStyle)
                        // Preselects the stored filter by prefix: for example, "expired" gives 2,
                        // and an unknown key falls back to 0.
                        val position: Int = when {
                            Cache.selectedCertificateFilter.startsWith("all") -> {
                                0
                            }

                            Cache.selectedCertificateFilter.startsWith("expiring_soon") -> {
                                1
                            }

                            Cache.selectedCertificateFilter.startsWith("expired") -> {
                                2
                            }

                            Cache.selectedCertificateFilter.startsWith("external") -> {
                                3
                            }

                            else -> {
                                0
                            }
                        }

                        builder.setIcon(0)
                        builder.setTitle(getString(R.string.str_filter))
                        val adapter = RadioButtonAdapter(instance.get()!!, ArrayList(listOf(*items)), R.layout.radio_button_adapter_list_item)
                        // Declared before the builder so the choice listener can dismiss it;
                        // create() assigns it before the dialog is shown, so no click can reach it
                        // while unassigned.
                        lateinit var dialog: Dialog
                        builder.setSingleChoiceItems(
                            adapter,
                            position
                        ) { _, which: Int ->
                            dialog.dismiss()

                            // Maps the chosen row back to its key, in the same order as the
                            // preselection above; any other index leaves the filter unchanged.
                            when (which) {
                                0 -> {
                                    Cache.selectedCertificateFilter = "all"
                                }

                                1 -> {
                                    Cache.selectedCertificateFilter = "expiring_soon"
                                }

                                2 -> {
                                    Cache.selectedCertificateFilter = "expired"
                                }

                                3 -> {
                                    Cache.selectedCertificateFilter = "external"
                                }
                            }
                            if (Cache.selectedCertificateFilter != filterKey)
                                filterKey = Cache.selectedCertificateFilter
                            // Only reloads when the certificates tab is current; the list then
                            // redraws when request 651 comes back through handleUI.
                            currentFragment?.let {
                                if (it is MyCertificatesFragment)
                                    it.sendRequest()
                            }
                        }
                        dialog = builder.create()
                        dialog.setCanceledOnTouchOutside(true)
                        UiUtility.showThemeAlertDialog(dialog, instance.get() as Context, getString(R.string.str_filter))
                    }

                    R.drawable.add_icon -> {
                        val intent = Intent(instance.get() as Context, AddTranscriptActivity::class.java)
                        // Marked before leaving for AddTranscriptActivity; a successful result
                        // reloads the transcripts through addTranscriptLauncher.
                        isActivityPerformed = true
                        addTranscriptLauncher.launch(intent)
                    }
                }
            }
            else -> {
                super.onClick(v)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun handleUI(msg: Message?) {
        msg ?: return
        if (msg.what == 1) {
            // arg2: 3 = success, 4 = failure
            when (msg.arg1) {
                // Shared by types 593 and 602: a failure shows the error, then either kind of list
                // fragment redraws from the cache. The catalog case also clears allCoursesVisible,
                // so currentFragment falls back to the pager tab.
                593, 602 -> {
                    if (msg.arg2 == 4 && msg.obj != null)
                        MAToast.makeText(this, msg.obj.toString(), 0)
                    currentFragment?.let {
                        if (it.isAdded) {
                            if (it is BaseSectionLearningFragment) {
                                it.setListData(true)
                            } else if (it is BaseCourseCatalogFragment) {
                                it.setListData(true)
                                allCoursesVisible = false
                            }
                        }
                    }
                }
                596 -> {
                    if (msg.arg2 == 4 && msg.obj != null)
                        MAToast.makeText(this, msg.obj.toString(), 0)
                    // Finds the section list by tag rather than through currentFragment, so it is
                    // refreshed even while allCoursesVisible is false.
                    supportFragmentManager.findFragmentByTag("AllCourseFragment")?.let {
                        if (it.view != null && it is BaseCourseCatalogFragment)
                            it.setListData(true)
                    }
                }
                594 -> {
                    if (msg.arg2 == 4) {
                        if (msg.obj != null)
                            MAToast.makeText(this, msg.obj.toString(), 0)
                    }
                    currentFragment?.let {
                        if (it.isAdded && it is BaseCourseCatalogFragment) {
                            // On success obj is the transaction's extraInfo; when that is a
                            // Boolean it goes to setGotZero before the list redraws.
                            if (msg.arg2 == 3 && msg.obj is Boolean) {
                                it.setGotZero((msg.obj as Boolean))
                            }
                            it.setListData(true)
                        }
                    }
                }
                599 -> {
                    if (msg.arg2 == 4 && msg.obj != null)
                        MAToast.makeText(this, msg.obj.toString(), 0)

                    currentFragment?.let {
                        if (it.isAdded && it is BaseSectionLearningFragment)
                            it.setListData(true)
                    }
                }
                // Category load: when either the recommended or the full category list has
                // entries, the category tab redraws and the container is hidden.
                595 -> {
                    if (msg.arg2 == 4 && msg.obj != null)
                        MAToast.makeText(this, msg.obj.toString(), 0)

                    val recomCat = Cache.courseCategoriesHashMap["recommended_categories"]
                    val alCat = Cache.courseCategoriesHashMap["all_categories"]
                    if ((recomCat != null && recomCat.isNotEmpty()) || (alCat != null && alCat.isNotEmpty())) {
                        currentFragment?.let {
                            if (it.isAdded && it is CourseCategoryFragment) it.setListData(true)
                        }
                        binding.fragmentContainer.hide()
                    } else if (!ConfigurationCache.canShowLMSCategoryView) {
                        // No categories: the catalog takes the second tab
                        val newCatalog = CourseCatalogFragment()
                        // The catalog sits right after My Learning, and after the staff tab when
                        // that tab is present.
                        val catalogIndex = if (fragmentList.getOrNull(1) is MyStaffLearningFragment) 2 else 1
                        // The old tab is swapped for a new catalog at the same index, the adapter
                        // is told to redraw, and the same instance is also added to the container
                        // under the "CourseCatalogFragment" tag.
                        fragmentList.removeAt(catalogIndex)
                        fragmentList.add(catalogIndex, newCatalog)
                        viewPagerAdapter.notifyDataSetChanged()
                        supportFragmentManager.beginTransaction()
                            .add(R.id.fragment_container, newCatalog, "CourseCatalogFragment")
                            .commit()
                        binding.fragmentContainer.show()
                    } else {
                        // Category view is enabled but no categories came back, so the category
                        // tab still redraws from the empty cache.
                        currentFragment?.let {
                            if (it.view != null && it is CourseCategoryFragment) it.setListData(true)
                        }
                    }
                }
                // When type 606 did not fail, it reloads the open section list if that list has a
                // view; otherwise it clears allCoursesVisible and reloads the current section tab.
                // The toast shows on success and on failure, since cacheModified passes the server
                // message in both cases.
                606 -> {
                    if (msg.arg2 != 4) {
                        val allCourseFragment = supportFragmentManager.findFragmentByTag("AllCourseFragment")
                        if (allCourseFragment != null && allCourseFragment.view != null) {
                            if (allCourseFragment is BaseCourseCatalogFragment)
                                allCourseFragment.sendRequest()
                        } else {
                            allCoursesVisible = false
                            currentFragment?.let {
                                if (it.isAdded && it is BaseSectionLearningFragment)
                                    it.sendRequest()
                            }
                        }
                    }
                    if (msg.obj != null)
                        MAToast.makeText(this, msg.obj.toString(), 0)
                }
                // Certificates redraw and the swipe view's refreshing indicator is switched off.
                651 -> {
                    currentFragment?.let {
                        if (it.isAdded && it is MyCertificatesFragment){
                            it.setListData(true)
                            it.binding.mSwipeView.isRefreshing = false
                        }
                    }
                }
                662 -> {
                    if (msg.arg2 == 4 && msg.obj != null)
                        MAToast.makeText(this, msg.obj.toString(), 0)
                    currentFragment?.let {
                        if (it.isAdded && it is MyTranscriptsFragment) {
                            if (msg.arg2 == 3 && msg.obj is Boolean) {
                                it.setGotZero((msg.obj as Boolean))
                            }
                            it.setListData(true)
                        }
                    }
                }
                // Search results: obj carries the courses under "data" and the page under "page",
                // as built in cacheModified; they reach SearchCourseFragment only if a fragment
                // with that tag exists.
                673 -> {
                    val obj = msg.obj
                    if (msg.arg2 == 3 && obj != null) {
                        val map = obj as HashMap<String, Any?>
                        val frgSearch = supportFragmentManager.findFragmentByTag("SearchCourseFragment")
                        if (frgSearch != null) {
                            (frgSearch as SearchCourseFragment).setSearchResult(headerBar.searchQuery(), map["data"] as ArrayList<LearnModel>, map["page"].toString())
                        }
                    }
                }
                // Staff learning tab, handled like the catalog case: a Boolean extra on success
                // goes to setGotZero, then the list redraws.
                684 -> {
                    currentFragment?.let {
                        if (it.isAdded && it is MyStaffLearningFragment) {
                            if (msg.arg2 == 3 && msg.obj is Boolean) {
                                it.setGotZero((msg.obj as Boolean))
                            }
                            it.setListData(true)
                        }
                    }
                }
                else -> super.handleUI(msg)
            }
        } else
            super.handleUI(msg)
    }

    /**
     * Compose button feedback: a press fades the button in from half opacity, a release fades it
     * out and opens the compose dialog with the share actions, and a cancel fades it out.
     * Returning true consumes every event, including those passed to super for other views.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (v.id) {
            binding.composeLayout.composeBtn.id -> {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        v.startAnimation(AlphaAnimation(0.5f, 1f))
                    }

                    MotionEvent.ACTION_UP -> {
                        v.startAnimation(AlphaAnimation(1f, 0.5f))
                        when (v.id) {
                            binding.composeLayout.composeBtn.id -> {
                                Utility.openComposeDialog(instance.get() as Activity, shareActions).show()
                            }
                        }
                        // Reports the click itself, since this listener consumes the raw touch
                        // events.
                        v.performClick()
                    }

                     MotionEvent.ACTION_CANCEL -> {
                        v.startAnimation(AlphaAnimation(1f, 0.5f))
                    }
                }
            }
            else -> super.onTouch(v, event)
        }
        return true
    }

    override fun onMAMResume() {
        super.onMAMResume()
         // If search was open when the screen comes back, the app bar is expanded so the search
         // view stays in view.
         if (headerBar.isSearchViewVisible) 
        binding.appBar.setExpanded(true, true)
    }

    /**
     * Clears both alpha and visibility; showComposeBtn restores both.
     */
    override fun hideComposeBtn() {
        binding.composeLayout.composeBtn.alpha = 0f
        binding.composeLayout.composeBtn.invisible()
    }
    override fun showComposeBtn()  {
        // Restricted users stay hidden even when callers such as closeSectionView ask to show the
        // button.
        if (isRestrictedUser) {
            hideComposeBtn()
        } else {
            binding.composeLayout.composeBtn.alpha = 1f
            binding.composeLayout.composeBtn.show()
        }
    }

    /**
     * Back unwinds one layer at a time: a drawer in state 8 or 4 closes first, then an open search
     * view, then a section list, then a category. Only when none of these is open does the screen
     * finish.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            when (mMenuDrawer?.drawerState ?: -1) {
                8, 4 -> {
                    mMenuDrawer!!.closeMenu()
                }
                else -> if (headerBar.isSearchViewVisible) {
                    headerBar.cancelSearchView()
                } else if (sectionOpen) {
                    closeSectionView()
                } else if (categoryOpen) {
                    closeCategoryView()
                } else {
                    // When another module is the landing page, the menu selection and the active
                    // screen position are reset to the stored landing index and
                    // isActivityPerformed is set before finishing.
                    if (!landingPage.equals("LEARN", ignoreCase = true)) {
                        val position = mPrefs!!.getInt("landing_page_index", Constants.DEFAULT_MODEL_POSITION)
                        MenuDrawer.setSelectedIndex(position)
                        Utility.setActiveScreenPosition(instance.get() as Context, position)
                        isActivityPerformed = true
                    } else {
                        isActivityPerformed = false
                    }
                    finish()
                }
            }
            // Taken here: the key's release would close the screen too (a category closed and the module with it).
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The home button follows the same order as back for an open section or category, then
     * finishes in project mode or toggles the drawer otherwise.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                when {
                    sectionOpen -> {
                        closeSectionView()
                    }
                    categoryOpen -> {
                        closeCategoryView()
                    }
                    isProject -> {
                        parent ?: super.onOptionsItemSelected(item)
                        isActivityPerformed = true
                        finish()
                    }
                    else -> mMenuDrawer?.toggleMenu()
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Reverses onItemViewClick: it restores the tabs, pager, bottom bar and compose button,
     * removes the stored category fragment and rebuilds the header. It is reached only with
     * categoryOpen true, which onItemViewClick sets after assigning fragment, so the lateinit is
     * already set.
     */
    private fun closeCategoryView() {
        binding.tabLayoutInner.tabs.show()
        binding.viewpager.show()

        binding.bottomNavigation.show()
        binding.fragmentContainer.hide()
        showComposeBtn()
        supportFragmentManager.beginTransaction().remove(fragment).commit()
		categoryOpen = false
		selectedCategory = null
		updateHeaderBar()
		binding.appBar.setExpanded(true, true)
	}

    /**
     * Reverses onViewAllClick; in project mode the team learning fragment replaces the container
     * content again instead of restoring the tabs.
     */
    private fun closeSectionView() {
        if (isProject) {
            showTeamLearning()
        } else {
            binding.tabLayoutInner.tabs.show()
            binding.viewpager.show()

            binding.bottomNavigation.show()
            binding.fragmentContainer.hide()
            // The section's list added in onViewAllClick goes, so the next one opened is its own.
            supportFragmentManager.findFragmentByTag("AllCourseFragment")?.let {
                supportFragmentManager.beginTransaction().remove(it).commit()
            }
        }
        showComposeBtn()
        binding.bottomNavigation.show()
        sectionOpen = false
        selectedSection = null
        updateHeaderBar()
        binding.appBar.setExpanded(true, true)
    }

    /**
     * Replaces the container's content with a TeamLearningFragment for projectId under the
     * "teamLearningFragment" tag, which currentFragment reads in project mode.
     * commitAllowingStateLoss lets the commit go ahead after state is saved, and any exception
     * from the transaction is printed and swallowed.
     */
    private fun showTeamLearning() {
        val fragment = TeamLearningFragment()
        val bundle = Bundle()
         bundle.putString("projectId", projectId)
        fragment.arguments = bundle
        binding.tabLayoutInner.tabs.hide()
        binding.viewpager.hide()
        binding.fragmentContainer.show()
        try {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment, "teamLearningFragment").commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Registered as a property initializer, so registration happens before the activity starts, as
     * the Activity Result API requires; RESULT_OK reloads the transcripts tab if it is current and
     * has a view.
     */
    private val addTranscriptLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                currentFragment?.let {
                    if (it.view != null) {
                        if (it is MyTranscriptsFragment)
                            it.sendRequest()
                    }
                }
            }
        }

    /**
     * Runs when a request finishes. The base class gets the first say, and only unhandled
     * responses become handler messages for handleUI. Errors carry errorString with code 4;
     * successes carry code 3 and, for some types, extra data.
     */
    override fun cacheModified(transaction: MTransaction): MResponse {
        var mResponse = super.cacheModified(transaction)
        if (!mResponse.isHandled) {
            if (mResponse.isError) {
                when (transaction.requestType) {
                    593, 594, 595, 596, 599, 602, 606, 662, 684 -> {
                        mHandler.sendMessage(mHandler.obtainMessage(1, transaction.requestType, 4, mResponse.errorString))
                    }
                    651 -> {
                        // Stops the certificates refreshing indicator on the UI thread before the
                        // failure message is queued.
                        runOnUiThread {
                            currentFragment?.let {
                                if (it is MyCertificatesFragment)
                                    it.binding.mSwipeView.isRefreshing = false
                            }
                        }
                        mHandler.sendMessage(mHandler.obtainMessage(1, transaction.requestType, 4, mResponse.errorString))
                    }

                    else -> {}
                }
            } else {
                when (transaction.requestType) {

                    593, 595, 596, 599, 602, 651,
                    -> mHandler.sendMessage(mHandler.obtainMessage(1, transaction.requestType, 3))

                    // extraInfo passes through as obj; handleUI uses it for setGotZero when it is
                    // a Boolean.
                    594, 662, 684 -> {
                        mHandler.sendMessage(mHandler.obtainMessage(1, transaction.requestType, 3, transaction.extraInfo))
                    }

                    606 -> {
                        // Success and message come from the response body, so a false "success"
                        // becomes a failure message, and a body without "success" sends nothing.
                        if (transaction.mResponse.response != null && transaction.mResponse.response["success"] != null) {
                            val message = transaction.mResponse.response["message"]
                            val success = transaction.mResponse.response["success"] as Boolean
                            if (success) {
                                mHandler.sendMessage(mHandler.obtainMessage(1, transaction.requestType, 3, message))
                            } else {
                                mHandler.sendMessage(mHandler.obtainMessage(1, transaction.requestType, 4, message))
                            }
                        }
                    }

                        // A page of search results is forwarded only while the toolbar query still
                        // equals the query it was requested for, so an answer to an older query is
                        // dropped. Example: extraInfo "java|2" gives query "java" and page "2".
                        673 -> {
                            val extraInfo = transaction.extraInfo
                            if (extraInfo != null) {
                                // extraInfo holds "query|page"
                                val arr = extraInfo.toString().split("|")
                                val response = transaction.mResponse.response
                                if (response != null && response.isNotEmpty() && response["data"] != null
                                    && headerBar.searchQuery() == arr[0]
                                ) {
                                    // Only the "courses" list from the data map is passed on, with
                                    // the page kept as a String.
                                    val map = response["data"] as HashMap<String, Any?>
                                    val userInfo = HashMap<String, Any?>()
                                    userInfo["data"] = map["courses"]
                                    userInfo["page"] = arr[1]
                                    mHandler.sendMessage(mHandler.obtainMessage(1, transaction.requestType, 3, userInfo))
                                }
                            }
                        }

                    else -> {}
                }
            }
        }
        return mResponse
    }

    /**
     * When type 606 goes stale, the all-courses view is marked current and a success message is
     * posted, so handleUI reloads it.
     */
    override fun UIStale(type: Int) {
        when (type) {
            606 -> {
                allCoursesVisible = true
                mHandler.sendMessage(mHandler.obtainMessage(1, type, 3))
            }
            else -> super.UIStale(type)
        }
    }

    /**
     * Pager adapter over the shared lists. createFragment returns the instance stored in
     * fragmentList rather than building a new one, which lets currentFragment reach that same
     * object.
     */
    inner class ViewPagerAdapter(fm: FragmentActivity, fragmentList: ArrayList<Fragment>, titleList: ArrayList<String>) : FragmentStateAdapter(fm) {
        private val fragments: ArrayList<Fragment> = fragmentList
        private val titles: ArrayList<String> = titleList

        override fun getItemCount(): Int = fragments.size

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

         /**
          * Returns the title at the same index as its fragment.
          */
         fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }
    /**
     * More button: fetches the share actions with the last argument true, unlike the compose
     * button's false, and opens the compose dialog with them.
     */
    override fun onMoreClick() {
        val activity = instance.get() as Activity
        val shareActions = Utility.getAppsRelatedShareActions(instance.get() as Context, "Learns", true)?.toList()
        Utility.openComposeDialog(activity, ArrayList(shareActions!!))!!.show()
    }

    /**
     * Three cases, by query and attach state: a first non-empty query shows a search fragment in
     * the container, later non-empty queries update it, and an empty query returns to the pager.
     * In the course-search path isTypeSearchAttached stays false, so each non-empty query
     * re-enters the first branch and searches the server again.
     */
    override fun filterQuery(searchQuery: String) {
        if (searchQuery.isNotEmpty() && !isTypeSearchAttached) {
            if (typeHeadSearchEnabled) {
                binding.fragmentContainer.show()
                binding.viewpager.hide()
                var frgList = supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
                isTypeSearchAttached = true

                if (frgList == null) {
                    frgList = SearchTypeHeadListFragment()
                }

                val bundle = Bundle()
                // These arguments scope the type-head list to this module and its label.
                bundle.putString("key", "&module_name=lms")
                bundle.putString("module", ConfigurationCache.lmsCourseLabelSingular)
                bundle.putString("query", searchQuery)

                frgList.arguments = bundle
                supportFragmentManager.beginTransaction().replace(R.id.fragment_container, frgList, "SearchTypeHeadList")
                    .commitAllowingStateLoss()
                (frgList as SearchTypeHeadListFragment).updateSearch(searchQuery)

            } else {
                binding.fragmentContainer.show()
                binding.viewpager.hide()
                // Reuses an existing search fragment found by tag, or creates one.
                val frgSearch: Fragment = supportFragmentManager.findFragmentByTag("SearchCourseFragment") ?: SearchCourseFragment()
                supportFragmentManager.beginTransaction().replace(R.id.fragment_container, frgSearch, "SearchCourseFragment").commit()
                searchOnServer(searchQuery)
            }
        } else if (searchQuery.isNotEmpty()) {
            if (typeHeadSearchEnabled) {
                val typeSearchFrag = supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
                if (typeSearchFrag != null && typeSearchFrag is SearchTypeHeadListFragment)
                    typeSearchFrag.updateSearch(searchQuery)

            } else {
                val frgSearch = supportFragmentManager.findFragmentByTag("SearchCourseFragment")
                frgSearch?.let {
                    (it as SearchCourseFragment).filterSearch(searchQuery)
                }
            }
        } else {
            // The current tab gets its swipe, header and show-all back only when no type-head list
            // was attached.
            setCurrentFragmentInteractive(!isTypeSearchAttached)
            binding.viewpager.show()
            binding.fragmentContainer.hide()
            isTypeSearchAttached = false
        }
    }

    /**
     * Type-head mode asks the list for a full search. Otherwise it shows the searching hint and
     * requests page 1 of course results, which come back through cacheModified as type 673.
     */
    override fun searchOnServer(query: String) {
        if (isTypeSearchAttached) {
            val typeSearchFrag = supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
            if (typeSearchFrag != null && typeSearchFrag is SearchTypeHeadListFragment) {
                typeSearchFrag.fullSearch()
            }
        } else {
            val frgSearch = supportFragmentManager.findFragmentByTag("SearchCourseFragment")
            frgSearch?.let {
                (it as SearchCourseFragment).setServerSearchingHint()
            }
            RequestUtility.searchCourses(instance.get() as ICacheModifiedListener, query, 1)
        }
    }

    /**
     * Only section fragments with a live binding are toggled; other tab types are left as they
     * are.
     */
    private fun setCurrentFragmentInteractive(value: Boolean) {
        this.currentFragment?.let {
            if (it is BaseSectionLearningFragment && it._binding != null) {
                it.binding.mSwipeView.isEnabled = value
                it.showHeaderDetails(value)
                it.hideShowAll(value)
            }
        }
    }

    /**
     * Resolution order: project, open category, all-courses list, then pager tab. Example: with
     * categoryOpen true on the catalog tab, the overlay "CourseCatalogFragment" is returned rather
     * than the tab; null comes back only when the adapter was never set.
     */
    val currentFragment: Fragment?
        get() = if (isProject)
            supportFragmentManager.findFragmentByTag("teamLearningFragment")
        else if (categoryOpen)
            supportFragmentManager.findFragmentByTag("CourseCatalogFragment")
        else if (allCoursesVisible)
            supportFragmentManager.findFragmentByTag("AllCourseFragment")
        else if (this::viewPagerAdapter.isInitialized)
            viewPagerAdapter.createFragment(binding.viewpager.currentItem)
        else
            null

    override fun getSearchQuery(): String = headerBar.searchQuery() ?: ""

    /**
     * Opening search jumps to the first tab, hides the search bar, tabs, compose button and bottom
     * bar, and freezes the current section fragment. Closing search restores them; the compose
     * button returns only if share actions exist, and restricted users still keep it hidden.
     */
    override fun isSearchUIEnable(isVisible: Boolean) {
        if (isVisible) {
            binding.viewpager.setCurrentItem(0)
            binding.searchBar.hide()
            binding.tabLayout.hide()
            hideComposeBtn()
            binding.bottomNavigation.hide()
            setCurrentFragmentInteractive(false)
        } else {
            binding.searchBar.show()
            binding.viewpager.show()
            binding.tabLayout.show()
            binding.fragmentContainer.hide()
            headerBar.hideSearchIcon()
            setCurrentFragmentInteractive(true)
            if (shareActions != null && shareActions!!.isNotEmpty())
                showComposeBtn()
            binding.bottomNavigation.show()
        }
    }

    override fun clearSearchQuery() {
        headerBar.clearSearch()
    }

    /**
     * The isInitialized check lets this run before onMAMCreate assigns headerBar without throwing.
     */
    override fun cancelHandle() {
        if (this::headerBar.isInitialized)
            headerBar.cancelSearchView()
    }

    /**
     * Also writes the hint into the search box as its text, so the idle box shows the same label.
     */
    override fun getHintText(): String {
        val hint = String.format(getString(R.string.str_search_in), ConfigurationCache.lmsCourseLabelSingular)
        binding.searchBoxLayout.filterEditText.setText(hint)
        return hint
    }

    /** The search box's tap: opens the header's search bar, which this screen listens to. */
    private fun showSearchBar() {
        headerBar.showSearchBar()
    }

    companion object {
        const val TAG = "LMSActivity"

    }

    /**
     * Rebuilds the toolbar from scratch on each call: it clears the actions and iconList, sets the
     * title for the open section, the open category or the module, then adds icons. Inside
     * ProjectDetailsView the parent's toolbar is used instead.
     */
    fun updateHeaderBar() {
        var toolBar = headerBar
        if (parent is ProjectDetailsView) {
            toolBar = (parent as ProjectDetailsView).headerBar
        }
        toolBar.removeAllActionViews()
        iconList.clear()

        if (sectionOpen && selectedSection != null) {
            toolBar.setActivityName(selectedSection!!.name, instance.get() as AppCompatActivity, sectionOpen)

            // With translation on, the untranslated name shows first, and a non-empty translation
            // replaces it when the callback succeeds.
            if (ConfigurationCache.googleTranslationEnabled) {
                val translationModel = TranslationModel(selectedSection?.name.toString(), instance.get() as Context, selectedSection?.name.toString(), "", object : TranslationCallBack {
                    override fun onTranslationSuccess(translationModelObject: TranslationModel) {
                        if (translationModelObject.translationObject is String) {
                            val txt = translationModelObject.translatedMessage
                            if (txt.isNotEmpty())
                                toolBar.setActivityName(txt, instance.get() as AppCompatActivity, sectionOpen)
                        }
                    }
                })
                TranslationUtility.getTranslationText(translationModel)
            }
        } else if (categoryOpen) {
            toolBar.setActivityName(selectedCategory?.name, instance.get() as AppCompatActivity, categoryOpen)

            if (ConfigurationCache.googleTranslationEnabled) {
                val translationModel = TranslationModel(selectedCategory?.name.toString(), instance.get() as Context, selectedCategory?.name.toString(), "", object : TranslationCallBack {
                    override fun onTranslationSuccess(translationModelObject: TranslationModel) {
                        if (translationModelObject.translationObject is String) {
                            val txt = translationModelObject.translatedMessage
                            if (txt.isNotEmpty())
                                toolBar.setActivityName(txt, instance.get() as AppCompatActivity, categoryOpen)
                        }
                    }
                })
                TranslationUtility.getTranslationText(translationModel)
            }

        } else
            toolBar.setActivityName(headerTitle, instance.get() as AppCompatActivity, parent == null && isProject)

        // In tab mode with no section open, the filter and add icons are both added and hidden,
        // then only the one matching the current tab is shown: certificates shows filter, and
        // transcripts shows add unless the user is restricted.
        if (!isProject) {
            if (!sectionOpen) {
                toolBar.setTextAwesomeButtonAction(R.drawable.feed_filter, R.string.far_fa_filter, instance.get() as View.OnClickListener)
                filterIcon = toolBar.getActionBtnTextByTag(R.drawable.feed_filter)
                filterIcon!!.setTextColor(ContextCompat.getColor(instance.get() as Context, Utility.getHeaderBarFilterColor(instance.get() as Context)))
                iconList.add("FILTER")
                filterIcon?.hide()


                toolBar.setTextAwesomeButtonAction(R.drawable.add_icon, R.string.far_fa_plus_circle, instance.get() as View.OnClickListener)
                addIcon = toolBar.getActionBtnTextByTag(R.drawable.add_icon)
                iconList.add("ADD_CO_WORKER")
                addIcon?.hide()

                when {
                    currentFragment != null && currentFragment is MyCertificatesFragment -> {
                        filterIcon?.show()
                        addIcon?.hide()
                    }
                    currentFragment != null && currentFragment is MyTranscriptsFragment -> {
                        if (!isRestrictedUser) addIcon?.show()
                        filterIcon?.hide()
                    }
                }

                // The what's-new icon counts toward iconList only when the toolbar reports that it
                // was added.
                if (headerBar.setWhatsNewIcon(instance.get() as View.OnClickListener, Cache.allUnreadNotifyCount, MAConversationCache.convUnreadCount)) {
                    iconList.add("Chat")
                }

                // With isSolrBaseSearch on, the collected icon tags feed the universal more menu
                // built by HeaderIconUtility.
                if (ConfigurationCache.isSolrBaseSearch) {
                    val visiblePostButtons = iconList.size
                    val MoreItemsArray: ArrayList<HeaderIconModel> = ArrayList()

                    HeaderIconUtility.addUniversalMenuItems(
                        iconList, MoreItemsArray, "", "", instance.get() as BaseActivity
                    )
                    HeaderIconUtility.showMoreDialog(MoreItemsArray, headerBar, instance.get() as BaseActivity)
                }
            } else {
                toolBar.hideWhatsNewIcon()
            }
            // An open category hides the what's-new icon as well, after the tab icons were added.
            if (categoryOpen) {
                toolBar.hideWhatsNewIcon()
            }
        } else {
            toolBar.hideWhatsNewIcon()
        }

        // When embedded in a parent, the activity's own action bar is hidden and the parent's
        // toolbar is used.
        if (parent != null && supportActionBar != null) supportActionBar!!.hide()
        // Project mode with no section open resets the module title and adds the project menu
        // icon, whose tap toggles the drawer in onClick.
        if (projectId.isNotEmpty() && !sectionOpen && isProject) {
            toolBar.setActivityName(headerTitle, instance.get() as AppCompatActivity, true)
            toolBar.setTextAwesomeButtonAction(R.drawable.main_menu_logo, KUtility.fetchProjectMenuIcon(), instance.get() as View.OnClickListener)
        }
    }

}
