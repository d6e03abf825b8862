/*
 * Runs the people screen, which shows four pager tabs of colleague lists, or one filtered list
 * when the launching intent carries filter_users, along with header icons, search and a compose
 * button. Server replies reach cacheModified, which fills MAColleaguesCache where a reply pages
 * users in and posts messages on mHandler. handleUI then redraws the current list page through
 * refreshColleagueList or notifyData. Searching swaps the pager for a fragment in the container: a
 * type-ahead list when KUtility.canDoSolrSearch allows it, otherwise a SearchColleagueFragment
 * that filters locally and can query the server. onMAMCreate must set instance and call
 * updateUniversalComposeOptions before the other methods rely on them.
 */
package com.ms.engage.ui.people

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Message
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.PopupWindow
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.Cache.MAConversationCache
import com.ms.engage.Cache.OrgUserCache
import com.ms.engage.Cache.RecentCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.callback.IPushNotifier
import com.ms.engage.model.startViewAnimation
import com.ms.engage.model.startViewAnimationAndGetId
import com.ms.engage.callback.SearchBarListener
import com.ms.engage.callback.SearchBarListenerV2
import com.ms.engage.communication.PushService
import com.ms.engage.databinding.ColleagueBaseLayoutBinding
import com.ms.engage.storage.DBManager
import com.ms.engage.storage.UsersTable
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.LocationSelection
import com.ms.engage.ui.MAAddInviteColleagueScreen
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.RecentItemClick
import com.ms.engage.ui.orgchart.OrgChartActivity
import com.ms.engage.ui.people.fragment.BaseColleaguesFragment
import com.ms.engage.ui.people.fragment.EveryoneColleagueFragment
import com.ms.engage.ui.people.fragment.FilterColleagueFragment
import com.ms.engage.ui.people.fragment.IAmFollowingColleagueFragment
import com.ms.engage.ui.people.fragment.MyFollowerColleagueFragment
import com.ms.engage.ui.people.fragment.RecentColleagueFragment
import com.ms.engage.ui.people.fragment.SearchColleagueFragment
import com.ms.engage.ui.search.SearchTypeHeadListFragment
import com.ms.engage.utils.Constants
import com.ms.engage.utils.GreaterThanElevenHelper
import com.ms.engage.utils.HeaderIconModel
import com.ms.engage.utils.HeaderIconUtility
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.OnComposeActionTouch
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.invisible
import com.ms.engage.utils.setupViewPager
import com.ms.engage.utils.show
import com.ms.engage.utils.showAnimation
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.menudrawer.MenuDrawer
import java.lang.ref.SoftReference
import java.util.Vector
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The activity is its own touch, push, search-bar and click listener, so the toolbar, compose
 * button and push service are all handed instance.get() and not separate objects.
 */
class ColleaguesListView : EngageBaseActivity(), OnComposeActionTouch, IPushNotifier,
        SearchBarListenerV2, RecentItemClick {

    companion object {
        /**
         * The pager position of the Everyone page, which is the fourth of the four pages added in
         * onMAMCreate. It is also the offscreenPageLimit, so with four pages every page stays
         * within 3 of the current one and none is dropped.
         */
        const val EVERYONE = 3
    }

    /**
     * Set first in onMAMCreate. Every later read calls get(), and the casts of its result to
     * listener types rely on this activity implementing those interfaces.
     */
    lateinit var instance: SoftReference<ColleaguesListView>
    /**
     * Filled in onMAMCreate. It also holds the saved tab index under colleague_filter and the
     * landing page index read on back.
     */
    var mPrefs: SharedPreferences? = null
    var landingPage: String? = null
    var headerBar: MAToolBar? = null
    /**
     * Set only in pager mode. Methods that reach the pager check isInitialized first, because
     * filter mode never sets it.
     */
    private lateinit var adapterPager: ViewPagerAdapter
    var tempImportedDocPath: String? = null
    /**
     * Null until updateUniversalComposeOptions runs. isSearchUIEnable dereferences it when search
     * closes.
     */
    private var composeActions: ArrayList<String>? = null
    var followingColleaguesFlag = false
    /**
     * Set from the toHeaderEveryone extra. When true, the pager opens on EVERYONE instead of the
     * saved tab.
     */
    private var openEveryoneTab = false
    /**
     * Starts empty and becomes non-empty only when the intent carries filter_users. It then
     * switches the screen to a single FilterColleagueFragment and decides where getCurrentFragment
     * looks.
     */
    var filterUsers: String? = ""
    /**
     * Holds the popup opened from the more_action button so a row click can dismiss it.
     */
    var moreOptionsPopup: PopupWindow? = null

    /**
     * Names of the header actions shown directly in the toolbar, rebuilt by updateHeaderBar. Its
     * size decides when the remaining actions go into the more menu.
     */
    val iconList: ArrayList<String> = ArrayList()

    /**
     * Receives the result of the LocationSelection screen opened from onClick. Only an OK result
     * recolors the filter icon and reloads the current page; a cancel changes nothing.
     */
    private val locationLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            updateFilterIconColor()
            refreshColleagueList(false)
        }
    }

    /**
     * Builds the more menu when exactly two toolbar icons are listed, or when forced. It returns
     * what showMoreDialog reports, or false when nothing was tried, and updateHeaderBar uses that
     * value to stop adding icons.
     */
    private fun showHeaderMoreMenu(forceShow: Boolean): Boolean {
        if(iconList.size == 2 || forceShow) {
            val moreIconList: ArrayList<HeaderIconModel> = arrayListOf()
            // The invite entry goes into the menu only if the invite icon is not already in the
            // toolbar and the guest, LDAP and invite access checks all allow it.
            if(!iconList.contains("ADD_CO_WORKER") && !Engage.isGuestUser && !Engage.isDomainLDAPDisabled && !Engage.inviteOtherEmployeesAccess.equals("D",true)){
                moreIconList.add(
                        HeaderIconModel(
                                (getString(R.string.str_invite).plus(" ").plus(ConfigurationCache.ColleagueLabel)), 0, 3,
                                View.OnClickListener { openInviteColleague() }
                        )
                )

            }
            HeaderIconUtility.addUniversalMenuItems(iconList,moreIconList,ConfigurationCache.ColleagueLabel,"",instance.get() as BaseActivity)

            return HeaderIconUtility.showMoreDialog(moreIconList, headerBar!!, instance.get() as BaseActivity)
        }
        return false
     }

    private fun setSwipeRefreshEnabled(status: Boolean) {
        // The page is looked up as the pager shows it; the view null check below skips pages that
        // have not been laid out yet.
        if (!::adapterPager.isInitialized) return
        val fragment = pagerFragment()
        // A page that is not a BaseColleaguesFragment has no swipe layout and is left as it is.
        if (fragment is BaseColleaguesFragment && fragment.view != null)
            fragment.binding.swipeRefreshLayout.isEnabled = status
    }

    /**
     * Finds the current page by the tag FragmentStateAdapter gives its fragments: f followed by
     * the item id, which is the position because getItemId is not overridden, so page 2 is f2. If
     * that page was never attached, the adapter's kept instance is returned, and it may have no
     * view yet.
     */
    private fun pagerFragment(): Fragment {
        val position = binding.viewpager.currentItem
        return supportFragmentManager.findFragmentByTag("f" + adapterPager.getItemId(position))
                ?: adapterPager.createFragment(position)
    }

    /**
     * In filter mode the page sits in the container under the FilterColleagueFragment tag and is
     * null until that commit has run. Otherwise the current pager page is cast, so every pager
     * page must be a BaseColleaguesFragment.
     */
    private fun getCurrentFragment(): BaseColleaguesFragment? {
        var fragment: BaseColleaguesFragment? = null
        if (filterUsers!!.isNotEmpty()) {
            val filterFragment = supportFragmentManager.findFragmentByTag("FilterColleagueFragment")
            if (filterFragment != null)
                fragment = filterFragment as BaseColleaguesFragment

        } else {
            if (::adapterPager.isInitialized) {
                fragment = pagerFragment() as BaseColleaguesFragment
                fragment.toString()
            }
        }

        return fragment
    }

    private var _binding: ColleagueBaseLayoutBinding? = null
    val binding: ColleagueBaseLayoutBinding
        get() = _binding!!
    var isTypeSearchAttached = false
    /**
     * Sets things up in a fixed order. First comes instance, which the binding, toolbar and casts
     * below read. Then the intent extras are read, the colleague caches are filled from the
     * database if both are empty, and either filter mode or the pager is built. An intent with no
     * extras finishes the activity.
     */
    override fun onMAMCreate(icicle: Bundle?) {
        super.onMAMCreate(icicle)
        instance = SoftReference(this)

        // Inflated before setMenuDrawer, which receives its root view. Reading binding before this
        // throws.
        _binding = ColleagueBaseLayoutBinding.inflate(layoutInflater)
        super.setMenuDrawer(binding.root)
        mPrefs = PulsePreferencesUtility.get(this)
        // D is the default value. onKeyDown compares this value against PEOPLE.
        landingPage = mPrefs!!.getString("domain_landing_page", "D")
        headerBar = MAToolBar(instance.get(), binding.toolBar)
        val composeBtn = binding.composeLayout.composeBtn
        Utility.setComposeBtnColor(instance.get(), composeBtn)
        composeBtn.setOnTouchListener(instance.get() as View.OnTouchListener?)
        val extras = intent.extras
        if (null != extras) {
            // A missing following key counts as true.
            followingColleaguesFlag = if (extras.containsKey("following")) {
                extras.getBoolean("following")
            } else {
                true
            }

            if(extras.containsKey("toHeaderEveryone")){
                openEveryoneTab = extras.getBoolean("toHeaderEveryone",false)
            }
            // A location list from the caller replaces the current selection and drops the cached
            // location-based Everyone list. The list is saved as JSON under
            // colleague_location_filter so the choice persists.
            if (extras.containsKey("locationList")) {
                Cache.selectedLocations = extras.getStringArrayList("locationList")
                MAColleaguesCache.locationBaseEveryone.clear()
                val editor = PulsePreferencesUtility.get(this).edit()
                editor.putString(
                        "colleague_location_filter",
                        Utility.gson.toJson(Cache.selectedLocations)
                )
                editor.apply()
            }
            if (extras.containsKey("filter_users")) {
                filterUsers = extras.getString("filter_users")
            }
        } else {
            isActivityPerformed = true
            finish()
        }
        // The database is read only when both followers and colleaguesList are empty. The read
        // holds Cache.lock so it does not overlap other code that synchronizes on that lock.
        if (MAColleaguesCache.followers.size == 0 && MAColleaguesCache.colleaguesList.size == 0) {
            synchronized(Cache.lock) {
                var db: SQLiteDatabase? = null
                try {
                    db = DBManager(instance.get()).readableDatabase
                    UsersTable.loadToCache(db)
                } catch (e: Exception) {
                    // Rebuild the users table when it cannot be loaded
                    try {
                        db!!.execSQL("DROP TABLE IF EXISTS users_table")
                        DBManager(BaseActivity.baseIntsance.get()).createUsersTable(db)
                    } catch (ignored: Exception) {
                    }
                } finally {
                    // Closed on both paths, including after the table has been rebuilt.
                    db?.close()
                }
            }
        }
        // The title is the configured colleague label. Filter mode replaces it below with the
        // filter lists title.
        headerBar!!.setActivityName(ConfigurationCache.ColleagueLabel, instance.get(), false)
        MAThemeUtil.setViewThemeDarkBackground(binding.searchBar)
        MAThemeUtil.setSearchBtnTheme(binding.searchBoxLayout.searchContainer)
        headerBar!!.setSearchBar(instance.get() as SearchBarListener?)
        binding.searchBoxLayout.root.setOnClickListener { hideSearchBox() }
        KUtility.setPostPromotionView(binding.searchBoxLayout.postPromotionView,instance.get() as Context)
        updateHeaderBar()
        // Filter mode has no tabs, toolbar actions, compose button or pager, only a
        // FilterColleagueFragment in the container, and the back arrow finishes the screen. The
        // bottom bar is hidden unless the screen came from a custom landing page.
        if (filterUsers!!.isNotEmpty()) {
            headerBar!!.removeAllActionViews()
            headerBar!!.hideWhatsNewIcon()
            hideComposeBtn()
            if(!fromCustomLanding){
                hide(binding.bottomNavigationLayout)
            }
            headerBar!!.setActivityName(getString(R.string.filter_lists), instance.get(), true)
            headerBar!!.toolbar.setNavigationOnClickListener { finish() }
            MAColleaguesCache.locationBaseEveryone.clear()
            binding.tabLayout.tabs.visibility = View.GONE
            binding.container.visibility = View.VISIBLE
            hide(binding.viewpager)
            // The commit is asynchronous, so getCurrentFragment returns null until the transaction
            // has run.
            supportFragmentManager.beginTransaction().replace(R.id.container, FilterColleagueFragment(), "FilterColleagueFragment").commit()
        } else {
            binding.tabLayout.tabs.tabMode = TabLayout.MODE_SCROLLABLE
            MAThemeUtil.setTabLayoutColor(instance.get() as Context, binding.tabLayout.tabs)

            adapterPager = ViewPagerAdapter(instance.get() as FragmentActivity)

            val bundle = Bundle()
            var fragment: Fragment = RecentColleagueFragment()
            fragment.arguments = bundle
            adapterPager.addFragment(fragment, getString(R.string.str_recent))
            fragment = IAmFollowingColleagueFragment()
            fragment.arguments = bundle
            adapterPager.addFragment(fragment, getString(R.string.str_i_am_following))
            fragment = MyFollowerColleagueFragment()
            fragment.arguments = bundle
            adapterPager.addFragment(fragment, getString(R.string.my_followers))
            fragment = EveryoneColleagueFragment()
            fragment.arguments = bundle
            adapterPager.addFragment(fragment, getString(R.string.everyone))

            binding.viewpager.adapter = adapterPager
            binding.viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Remember the selected tab so it opens again next time
                    mPrefs!!.edit().putInt("colleague_filter", position).apply()
                    // Its answer may have come while another tab was in front (only that one is redrawn then): drawn from the cache.
                    getCurrentFragment()?.notifyData()
                }
            })
            // openEveryoneTab overrides the saved tab. For example, a saved index of 2 opens My
            // followers, but with toHeaderEveryone true the pager opens at index 3.
            binding.viewpager.currentItem = if(openEveryoneTab) EVERYONE else mPrefs!!.getInt("colleague_filter", 0)
            binding.viewpager.offscreenPageLimit = EVERYONE
            // Tab titles come from the adapter's titles list, which is in the same order as the
            // pages.
            TabLayoutMediator(binding.tabLayout.tabs, binding.viewpager) { tab, position ->
                tab.text = adapterPager.getPageTitle(position)
            }.attach()
            binding.viewpager.setupViewPager(true)
        }
        // Must run during creation because it fills composeActions, which isSearchUIEnable
        // dereferences later.
        updateUniversalComposeOptions()

        if (intent.extras != null) openScreenFromPendingIntent(intent)
    }

    /**
     * Clears the search results held in Cache.searchColleagues once the screen is destroyed.
     */
    override fun onMAMDestroy() {
        super.onMAMDestroy()
        if (null != Cache.searchColleagues) {
            Cache.searchColleagues!!.clear()
        }
    }

    /**
     * Header buttons carry as their tag the drawable id that updateHeaderBar passed to
     * setTextAwesomeButtonAction, and that id picks the action. Any other view goes to the base
     * class.
     */
    override fun onClick(v: View?) {
        if (v!!.id == R.id.image_action_btn && v.tag != null) {
            if (v.tag as Int == R.drawable.feed_filter) {
                val intent = Intent(instance.get(), LocationSelection::class.java)

                // LocationSelection receives the current selection, or an empty list if nothing
                // was chosen.
                if (null == Cache.selectedLocations) Cache.selectedLocations = ArrayList()
                intent.putExtra(Constants.SELECTED_LOCATION, Cache.selectedLocations)
                isActivityPerformed = true
                locationLauncher.launch(intent)
                isOverridePendingTransition = true
                showAnimation(this, R.anim.slide_in_up, R.anim.stay)
            } else if (v.tag as Int == R.drawable.invite_colleague) {
                openInviteColleague()
            } else if (v.tag as Int == R.drawable.placeholde_map) {
                openOrgChart()
            } else if (v.tag as Int == R.drawable.more_action) {
                // The popup rows are string ids. CustomItemClickListener matches each row's tag
                // against the same two ids.
                val moreOptionList = arrayListOf(R.string.str_org_chart,R.string.invite_colleague_str)
                val icons = IntArray(moreOptionList.size)
                for (i in icons.indices) icons[i] = moreOptionList[i]
                moreOptionsPopup = UiUtility.showMoreOptionsAsPopup(icons,
                        instance.get(), CustomItemClickListener(), getString(R.string.share_an_update)
                )
                // Anchored at the top end: x is arrow_padding, and y is half the header height
                // plus arrow_padding.
                moreOptionsPopup!!.showAtLocation(findViewById<View>(R.id.image_action_btn), Gravity.END or Gravity.TOP,
                        resources.getDimension(R.dimen.arrow_padding).toInt(),
                        (resources.getDimension(R.dimen.headerbar_height) / 2).toInt() + resources.getDimension(R.dimen.arrow_padding).toInt())

            }
        } else {
            super.onClick(v)
        }
    }

    private fun openOrgChart() {
        // Emptied first so the chart does not start with entries left from an earlier visit.
        OrgUserCache.clear()
        val intent = Intent(instance.get(), OrgChartActivity::class.java)
        intent.putExtra("forTop", true)
        isActivityPerformed = true
        startActivity(intent)
    }

    private fun openInviteColleague() {
        val intent = Intent(instance.get(), MAAddInviteColleagueScreen::class.java)
        intent.putExtra("invite_coll", true)
        isActivityPerformed = true
        startActivity(intent)
    }

    /**
     * Acts only on rows of more_option_list. The chosen action runs first and the popup is
     * dismissed afterwards.
     */
    inner class CustomItemClickListener : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            if (parent.id == R.id.more_option_list) {
                when {
                    view.tag as Int == R.string.str_org_chart -> {
                        openOrgChart()
                    }
                    view.tag as Int == R.string.invite_colleague_str -> {
                        openInviteColleague()
                    }
                }
                if (null != moreOptionsPopup) moreOptionsPopup!!.dismiss()
            }
        }
    }

    /**
     * Type 354 becomes the same handler message a successful reply would send, so the current page
     * is redrawn.
     */
    override fun UIStale(requestType: Int) {
        super.UIStale(requestType)
        if (requestType == 354) {
            mHandler.sendMessage(mHandler.obtainMessage(1, requestType, 3))
        }
    }

    /**
     * Called for every reply this activity listens to. The base class goes first and may mark the
     * reply handled; only unhandled replies are looked at here. Results reach handleUI through
     * mHandler as what 1, with the request type in arg1 and 3 for success or 4 for error in arg2.
     */
    override fun cacheModified(transaction: MTransaction): MResponse {
        val fullDataHM = transaction.mResponse.response
        // Cleared for every reply, whether it is an error or not.
        Cache.requestInProgress = false
        val rs = super.cacheModified(transaction)
        val reqType = transaction.requestType
        if (!rs.isHandled) {
            if (rs.isError) {
                when (reqType) {
                    14 -> {
                        Cache.colleaguesRequestResponse = 3
                        // An error for 14 also sets Cache.colleaguesRequestResponse to 3 before
                        // the redraw message is posted.
                        mHandler.sendMessage(mHandler.obtainMessage(1, reqType, 4))
                    }
                    110 ->
                        mHandler.sendMessage(mHandler.obtainMessage(1, reqType, 4))
                    38, 54 ->
                        mHandler.sendMessage(mHandler.obtainMessage(1, reqType, 4))
                }
                val errString = rs.errorString
                if (errString != null) {
                    // A message made only of spaces or control characters is dropped. Any other
                    // text is posted as a what -1 message carrying the text.
                    if (errString.trim { it <= ' ' }.isNotEmpty()) {
                        mHandler.sendMessage(mHandler.obtainMessage(-1, 0, 0, errString))
                    }
                }
            } else {
                // Any successful unhandled reply first closes the progress dialog with id 1.
                ProgressDialogHandler.dismiss(instance.get(),"1")
                when (reqType) {
                    14 -> {
                        mPrefs = PulsePreferencesUtility.get(instance.get() as Context)
                        // The list is reloaded only when last_logged_in is stored as false. A
                        // missing key counts as true and leaves the reply unhandled.
                        if (!mPrefs!!.getBoolean("last_logged_in", true)) {
                            rs.isHandled = true
                            refreshColleagueList(false)
                        }
                    }
                    // 17 only posts the invitation success text as a what -1 message.
                    17 -> mHandler.sendMessage(mHandler.obtainMessage(-1, 0, 0, getString(R.string.invitation_successful)))
                    38 -> {
                        // 38 forwards the colleague list and the PE string in one map, under
                        // colleagueList and searchPageStr.
                        val result = fullDataHM["COLLEAGUE_LIST"] as ArrayList<*>
                        val pe = fullDataHM["PE"] as String
                        val sendToHandler = HashMap<String, Any?>()
                        sendToHandler["colleagueList"] = result
                        sendToHandler["searchPageStr"] = pe
                        mHandler.sendMessage(mHandler.obtainMessage(1, reqType, 3, sendToHandler))
                    }
                    // Uses the same last_logged_in condition as 14.
                    54 -> if (!PulsePreferencesUtility.get(this).getBoolean("last_logged_in", true)) {
                        val users: ArrayList<EngageUser>
                        // A reply with no data map counts as an empty page.
                        if (null != transaction.mResponse.response["data"]) {
                            val innerHM = transaction.mResponse.response["data"] as HashMap<*, *>
                            users = innerHM["users"] as ArrayList<EngageUser>
                        } else {
                            users = ArrayList()
                        }

                        val totalCount = users.size
                        val extraInfo = transaction.extraInfo
                        // A page smaller than 250 users is the last one
                        val removeFooter = if (extraInfo is Int) {
                            // Only an Int extraInfo touches the cache: 0 empties colleaguesList
                            // before the page is appended, and any other value just appends. A
                            // page of 120 users gives removeFooter true; exactly 250 gives false,
                            // so the footer stays.
                            if (extraInfo == 0) MAColleaguesCache.colleaguesList.clear()
                            MAColleaguesCache.colleaguesList.addAll(users)
                            totalCount < 250
                        } else false

                        // Marked handled before the redraw, and returned to the caller with that
                        // flag.
                        rs.isHandled = true
                        refreshColleagueList(removeFooter)
                    }
                    110, 356 -> {
                        mHandler.sendMessage(mHandler.obtainMessage(1, reqType, 3))
                        val innerHM = transaction.mResponse.response["data"] as HashMap<*, *>
                        val users = innerHM["users"] as ArrayList<EngageUser>
                        val totalCount = users.size
                        // Followers are paged the same way, keyed on the first request parameter.
                        // The string 0 clears followers first, and a page under 250 users removes
                        // the footer.
                        val removeFooter = if (transaction.requestParam.isNotEmpty()) {
                            if(transaction.requestParam[0] == "0"){
                                MAColleaguesCache.followers.clear()
                            }
                            MAColleaguesCache.followers.addAll(users)
                            totalCount < 250
                        } else false

                        refreshColleagueList(removeFooter)
                    }
                    // The data map goes to handleUI as obj. For 355, handleUI checks it for an
                    // empty users list.
                    355, 516 ->
                        mHandler.sendMessage(mHandler.obtainMessage(1, reqType, 3, fullDataHM["data"]))
                    515 -> {
                        mHandler.sendMessage(mHandler.obtainMessage(1, reqType, 3))
                        refreshColleagueList(false)
                    }
                    290 -> {
                        // For 290, extraInfo must be a map holding searchString, which handleUI
                        // stores in the search fragment.
                        val  responseHashMap = transaction.extraInfo as HashMap<*, *>
                        val searchString = responseHashMap["searchString"] as String
                        mHandler.sendMessage(mHandler.obtainMessage(1, reqType, 3,searchString))
                    }
                    354 ->
                        mHandler.sendMessage(mHandler.obtainMessage(1, reqType, 3))
                }
            }
        }
        // Posted after every reply, whether handled or not. handleUI answers it by invalidating
        // the options menu.
        mHandler.sendMessage(mHandler.obtainMessage(2, -135, 2))
        return rs
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun handleUI(message: Message) {
        when {
            message.what == 1 -> {
                when (message.arg1) {
                    // 14 redraws only on error, because its success path reloads in cacheModified.
                    14 -> if (message.arg2 == 4) refreshColleagueList(false)
                    // Errors for 54 and 38 stop the header loader and close the progress dialog.
                    54, 38 -> if (message.arg2 == 4) {
                        headerBar!!.hideProgressLoaderInUI()
                        ProgressDialogHandler.dismiss(instance.get(), "1")
                    }
                    // 15, 110 and 354 all redraw the current page from the cache.
                    15, 110, 354 -> refreshColleagueList(false)
                    290 -> {
                        val fragment = supportFragmentManager.findFragmentByTag("SearchColleagueFragment")
                        if (fragment != null && fragment is SearchColleagueFragment) {
                            // Stored on the search fragment only if that fragment is attached
                            // under its tag.
                            fragment.searchData = message.obj.toString()
                            // The server's answer is in: an empty list says nothing was found.
                            if (fragment.view != null) fragment.binding.emptyView.setText(R.string.no_results_available)
                        }
                    }
                    // On error, 515 hides the loader and redraws. On success only the loader is
                    // hidden, because cacheModified has already redrawn.
                    515 -> {
                        if(message.arg2 == 4) {
                            headerBar!!.hideProgressLoaderInUI()
                            refreshColleagueList(false)
                        }
                        else if( message.arg2 == 3) {
                            headerBar!!.hideProgressLoaderInUI()
                        }
                    }
                    355 -> {
                        // Nothing happens when there is no current page. Otherwise an empty users
                        // list marks the page isGotEmpty, and isReqSend is reset in every case
                        // before the redraw.
                        if(getCurrentFragment() != null){
                            if(message.obj != null) {
                                if((message.obj as HashMap<*, *>)["users"] != null) {
                                    val list = (message.obj as HashMap<*, *>)["users"] as ArrayList<*>
                                    if (list.size == 0) {
                                        getCurrentFragment()!!.isGotEmpty = true
                                    }
                                }
                            }
                            getCurrentFragment()!!.isReqSend = false
                            refreshColleagueList(false)
                        }

                    }
                    // 516 redraws on error, and also on success when data is present; success also
                    // hides the loader.
                    516 -> {
                        if (message.arg2 == 4) {
                            refreshColleagueList(false)
                        } else if (message.arg2 == 3) {
                            headerBar!!.hideProgressLoaderInUI()
                            if (message.obj != null) {
                                val users = (message.obj as HashMap<*, *>)["users"] as ArrayList<*>
                                refreshColleagueList(false)
                            }
                        }
                    }
                    290 -> {
                        if(getCurrentFragment() != null)
                        getCurrentFragment()!!.searchData = ""
                    }
                    else -> super.handleUI(message)
                }

            }
            message.what == 2 -> {
                // what 2 events: -148 and -149 show and hide the header loader, and -129 sorts
                // colleaguesList by name and then redraws the current page.
                when (message.arg1) {
                    -148 -> headerBar!!.showProgressLoaderInUI()
                    -149 -> headerBar!!.hideProgressLoaderInUI()
                    -129 -> {
                        Cache.sortColleaguesByName(MAColleaguesCache.colleaguesList)
                        if (getCurrentFragment() != null)
                        getCurrentFragment()!!.notifyData()
                    }
                    -138 -> {
                        val popUp = message.obj as String
                        // The toast needs two pushes. With autoLoginCounter at 0, the first push
                        // only raises it to 1; the next finds 1, resets it to 0 and shows the
                        // text. A pushType push in between resets the count to 0.
                        try {
                            val counter = Engage.autoLoginCounter
                            if (counter > 0) {
                                Engage.autoLoginCounter = 0
                                MAToast.makeText(instance.get(), popUp, Toast.LENGTH_LONG)
                            } else Engage.autoLoginCounter = counter + 1
                        } catch (ignored: Exception) {
                        }
                    }
                    -139 -> {
                        // Only a Recent page is redrawn; on any other tab this event does nothing.
                        getCurrentFragment()?.apply {
                            if(this is RecentColleagueFragment) this.notifyData()
                        }
                    }
                    -150 -> if (message.arg2 == 2) {
                        // Only a non-empty vector of pushed users triggers a redraw.
                        val pushUsers = message.obj as Vector<*>?
                        if (pushUsers != null && pushUsers.isNotEmpty()) {
                            refreshColleagueList(false)
                        }
                    }
                    -135 -> if (message.arg2 == 2) {
                        GreaterThanElevenHelper.invalidateOptionsMenu(instance.get())
                    }
                    -186 -> {
                        // -186 redraws for both 3 and 4. With 4 and a non-empty everyone list, it
                        // also shows the no colleagues toast.
                        if (message.arg2 == 3) {
                            refreshColleagueList(false)
                        } else if (message.arg2 == 4) {
                            if (MAColleaguesCache.everyone.size == 0) {
                                refreshColleagueList(false)
                            } else {
                                refreshColleagueList(false)
                                MAToast.makeText(this, getString(R.string.no_colleagues_available), Toast.LENGTH_SHORT)
                            }
                        }
                    }
                    -133 -> {
                        if (headerBar != null) {
                            // Updates the chat and notification badges with the current unread
                            // counts, then refreshes the bottom menu.
                            headerBar!!.setWhatsNewIcon(instance.get() as View.OnClickListener?, Cache.allUnreadNotifyCount, MAConversationCache.convUnreadCount)
                            bottomMenuAdapter?.notifyDataSetChanged()
                        }
                    }
                    517 -> super.handleUI(message)
                }
            }
        }
    }

    fun hideSearchBox() {
        hide(binding.searchBoxLayout.root)
    }

    override fun getHintText(): String {
        val searchData = getString(R.string.str_search_in).format(ConfigurationCache.ColleagueLabel)
        // Writes the hint into the search box text field as well as returning it to the header.
        binding.searchBoxLayout.filterEditText.setText(searchData)
        return searchData
    }

    /**
     * With KUtility.canDoSolrSearch there are three cases. The first non-empty query swaps the
     * pager for a type-ahead fragment, reusing one found by tag. Later non-empty queries only
     * update it. An empty query brings back the pager, or the container in filter mode, and resets
     * isTypeSearchAttached. Without Solr search, the query goes to an attached
     * SearchColleagueFragment.
     */
    override fun filterQuery(searchQuery: String) {
        if (KUtility.canDoSolrSearch(instance.get() as Context)) {
            if (!isTypeSearchAttached && searchQuery.isNotEmpty()) {
                hide(binding.viewpager)
                show(binding.container)
                var fragment = supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
                isTypeSearchAttached = true
                if (fragment == null) {
                    fragment = SearchTypeHeadListFragment()
                }
                // Arguments are set only while the fragment is not yet added.
                // commitAllowingStateLoss lets the swap go through even after state has been
                // saved.
                if (!fragment.isAdded) {
                    val bundle = bundleOf("key" to "&module_name=people")
                    bundle.putString("module",ConfigurationCache.ColleagueLabel)
                    bundle.putString("query",searchQuery)
                    fragment.arguments = bundle
                    supportFragmentManager
                            .beginTransaction()
                            .replace(R.id.container,
                                    fragment, "SearchTypeHeadList")
                            .commitAllowingStateLoss()
                }
                (fragment as SearchTypeHeadListFragment).updateSearch(searchQuery)
            }
            else if(searchQuery.isNotEmpty()){
                val frag = supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
                if(frag != null && frag is SearchTypeHeadListFragment){
                    frag.updateSearch(searchQuery)
                }
            }
            else{
                if (filterUsers!!.isNotEmpty()) {
                    show(binding.container)
                    hide(binding.viewpager)
                } else {
                    show(binding.viewpager)
                    hide(binding.container)
                }
                isTypeSearchAttached = false
            }
        }
        else {
            val fragment = supportFragmentManager.findFragmentByTag("SearchColleagueFragment")
            if (fragment != null) {
                val fr = fragment as SearchColleagueFragment
                fr.doFilter(searchQuery)
            }
        }
    }

    override fun cancelHandle() {
        if (headerBar != null) headerBar!!.cancelSearchView()
    }

    override fun getSearchQuery(): String {
        // Returns an empty string when there is no toolbar or no query.
        return if (headerBar != null) headerBar!!.searchQuery() ?: "" else ""
    }

    override fun clearSearchQuery() {
        if (headerBar != null) headerBar!!.clearSearch()
    }

    /**
     * Opening search hides the tabs, search bar, bottom bar and compose button, and turns off pull
     * to refresh on the current page. Closing search reverses this, keeps the container in filter
     * mode, and requires composeActions to be set.
     */
    override fun isSearchUIEnable(isVisible: Boolean) {
        if (isVisible) {
            hide(binding.tabLayout.tabs)
            hide(binding.searchBar)
            hide(binding.bottomNavigationLayout)
            hideComposeBtn()
            setSwipeRefreshEnabled(false)
            if (KUtility.canDoSolrSearch(instance.get() as Context)) {
                hide(binding.tabLayout.tabs)
                hide(binding.searchBar)
            } else {
                show(binding.container)
                hide(binding.viewpager)
                val oldFragment = supportFragmentManager.findFragmentByTag("SearchColleagueFragment")
                if (oldFragment != null) {
                    supportFragmentManager.beginTransaction().remove(oldFragment).commitNow()
                }
                // For local search a fresh SearchColleagueFragment replaces any old one. commitNow
                // creates its view at once, so setListData can run straight after.
                val fr = SearchColleagueFragment()
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.container,
                                fr, "SearchColleagueFragment")
                        .commitNow()
                if (fr.view != null) {
                    fr.setListData()
                }
            }
        } else {
            setSwipeRefreshEnabled(true)
            isTypeSearchAttached = false
            show(binding.tabLayout.tabs)
            show(binding.searchBar)
            if (composeActions!!.isNotEmpty()) showComposeBtn()
            hide(binding.container)
            show(binding.bottomNavigationLayout)
            show(binding.viewpager)
            if (filterUsers!!.isNotEmpty()) {
                show(binding.container)
            } else {
                show(binding.viewpager)
                hide(binding.container)
                isTypeSearchAttached = false
            }
        }
    }

    /**
     * Puts a chosen suggestion into the header and searches for it. Nothing happens without a
     * toolbar.
     */
    override fun searchItem(searchKey: String) {
        if (headerBar != null) {
            headerBar!!.setSearchQuery(searchKey)
            searchOnServer(searchKey)
        }
    }

    /**
     * With the type-ahead fragment attached, this runs a full search there. Otherwise the query is
     * saved as a recent hint, the search page shows its server-searching hint, and a request goes
     * out with this activity as listener, so the reply comes back through cacheModified.
     */
    override fun searchOnServer(query: String) {
        if(isTypeSearchAttached){
            val frag = supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
            if(frag != null && frag is SearchTypeHeadListFragment){
                frag.fullSearch()
            }
        }
        else {
            RecentCache.recentlySearchHints.add(query)
            val fragment = supportFragmentManager.findFragmentByTag("SearchColleagueFragment")
            if (fragment != null) {
                val fr = fragment as SearchColleagueFragment
                fr.setServerSearchingHint()
            }
            RequestUtility.sendSearchColleagueRequest(
                query,
                instance.get() as ICacheModifiedListener?,
                instance.get(),
                false,
                ""
            )
        }
    }

    /**
     * A push payload carries either an error code, whose text becomes a -138 message, or a
     * pushType. Any pushType resets autoLoginCounter, and type 8 redraws the Recent page through
     * -139. Null and empty maps are ignored.
     */
    override fun gotPush(hm: HashMap<*, *>?) {
        hm.toString()
        if (hm != null && hm.size > 0) {
            if (hm.containsKey("code")) {
                when (hm["code"] as String) {
                    "ERR_001", "ERR_002", "MSSUB_001", "MSSUB_002" -> {
                        val popUp = hm["text"] as String
                        mHandler.sendMessage(mHandler.obtainMessage(2, -138, -138, popUp))
                    }
                }
            } else if (hm.containsKey("pushType")) {
                Engage.autoLoginCounter = 0
                val type = hm["pushType"] as Int
                if (type == 8) {
                    mHandler.sendMessage(mHandler.obtainMessage(2, -139, -139))
                }
            }
        }
    }


    override fun onStart() {
        super.onStart()
        // Push registration lasts from onStart to onStop, so gotPush is called only while the
        // screen is started. The filter icon is recolored on every start.
        if (PushService.getPushService() != null) PushService.getPushService().registerPushNotifier(instance.get())
        updateFilterIconColor()
    }

    override fun onStop() {
        super.onStop()
        if (PushService.getPushService() != null) PushService.getPushService().unRegisterPushNotifier(instance.get())
    }

    override fun updateUniversalComposeOptions() {
        val actions = Utility.getAppsRelatedShareActions(instance.get(), "Colleagues", false)
        // Rebuilds composeActions from the Colleagues share actions. With no actions the compose
        // button is made invisible but keeps its space.
        composeActions = ArrayList(listOf(*actions))
        if (composeActions!!.isNotEmpty()) show(binding.composeLayout.composeBtn) else invisible(binding.composeLayout.composeBtn)
    }

    /**
     * Rebuilds the toolbar icons from scratch in this order: org chart, location filter, invite,
     * chat, notification. Before each of the last three, showHeaderMoreMenu is asked; once two
     * icons are listed it shows the more menu, and the remaining icons are skipped. For example,
     * with both org chart and filter on, invite, chat and notification are not added. With fewer
     * than three icons and Solr-based search, the more menu is forced.
     */
    fun updateHeaderBar(){
        headerBar!!.removeAllActionViews()
        iconList.clear()
        // The org chart icon needs both Utility.isServerVersion15_5 and isOrgChartEnable.
        if (Utility.isServerVersion15_5(instance.get() as Context) && ConfigurationCache.isOrgChartEnable) {
            headerBar!!.setTextAwesomeButtonAction(
                    R.drawable.placeholde_map, R.string.far_fa_sitemap,
                    instance.get() as View.OnClickListener?
            )
            iconList.add("ORG_CHAT")
        }
        if (Engage.isOfficeLocation) {
            headerBar!!.setTextAwesomeButtonAction(
                    R.drawable.feed_filter, R.string.far_fa_filter,
                    instance.get() as View.OnClickListener?
            )
            // The filter button is added and hidden at once, yet it is still counted in iconList.
            hide(headerBar!!.getActionBtnTextByTag(R.drawable.feed_filter)!!)
            updateFilterIconColor()
            iconList.add("FILTER")
        }
        if(!showHeaderMoreMenu(false)){
            if(!Engage.isGuestUser && !Engage.isDomainLDAPDisabled && !Engage.inviteOtherEmployeesAccess.equals("D",true)) {
                // In the isYard4App build only admins get the invite icon; elsewhere anyone who
                // passes the guest, LDAP and access checks does.
                if(resources.getBoolean(R.bool.isYard4App)) {  //Yard Condition
                    if(Engage.isAdmin) {
                        headerBar!!.setTextAwesomeButtonAction(
                            R.drawable.invite_colleague, R.string.far_fa_user_plus,
                            instance.get() as View.OnClickListener?
                        )
                        iconList.add("ADD_CO_WORKER")
                    }
                }else{
                    headerBar!!.setTextAwesomeButtonAction(
                        R.drawable.invite_colleague, R.string.far_fa_user_plus,
                        instance.get() as View.OnClickListener?
                    )
                    iconList.add("ADD_CO_WORKER")
                }
            }
        }

        if(!showHeaderMoreMenu(false)) {
            if (headerBar!!.setWhatsNewIcon(
                    instance.get() as View.OnClickListener?, Cache.allUnreadNotifyCount,
                    MAConversationCache.convUnreadCount
                )
            ) iconList.add("Chat")
        }
        if(!showHeaderMoreMenu(false)) {
            if (headerBar!!.showNotificationIcon(instance.get())) iconList.add("NOTIFICATION")
        }
        // Runs after the three checks above, so it sees the final icon count.
        if(iconList.size < 3 && ConfigurationCache.isSolrBaseSearch){
            showHeaderMoreMenu(true)
        }
    }

    /**
     * Uses the filter color when any location is selected and the default color otherwise. Does
     * nothing when there is no filter button.
     */
    private fun updateFilterIconColor() {
        headerBar!!.getActionBtnTextByTag(R.drawable.feed_filter)?.apply {
            if (Cache.selectedLocations.isNotEmpty())
                setTextColor(ContextCompat.getColor(instance.get() as Context, Utility.getHeaderBarFilterColor(instance.get() as Context)))
            else
                setTextColor(ContextCompat.getColor(instance.get() as Context, Utility.getHeaderBarDefaultFilterColor(instance.get() as Context)))
        }
    }

    /**
     * true removes the list footer, marking the last page. A page with no view yet is skipped.
     */
    private fun refreshColleagueList(status: Boolean) = runOnUiThread {
        // The replies (54, 110, 356) call this from the request thread; the list is drawn on the UI thread.
        val fr = getCurrentFragment()
        if (fr != null && fr.view != null) {
            fr.setRemoveFooter(status)
            fr.setListData(status)
        }
    }

    /**
     * Home shows the exit dialog, or exits if the dialog is not shown. Back closes an open drawer,
     * otherwise closes search, otherwise finishes. When PEOPLE is not the landing page, the drawer
     * selection is first reset to the saved landing index. Back is always consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_HOME -> {
                if (!showExitDialog()) exitApp()
            }
            KeyEvent.KEYCODE_BACK -> {
                // 8 and 4 are the drawer's open and opening states
                if (mMenuDrawer != null && (mMenuDrawer!!.drawerState == 8 || mMenuDrawer!!.drawerState == 4)) {
                    mMenuDrawer!!.closeMenu()
                }else if (headerBar != null && headerBar!!.isSearchViewVisible) {
                    if(headerBar != null) headerBar!!.cancelSearchView()
                } else {
                    if (!landingPage.equals("PEOPLE", ignoreCase = true)) {
                        val landingIndex = mPrefs!!.getInt("landing_page_index", Constants.DEFAULT_MODEL_POSITION)
                        MenuDrawer.setSelectedIndex(landingIndex)
                        Utility.setActiveScreenPosition(instance.get(), landingIndex)
                        isActivityPerformed = true
                    }
                    finish()
                }
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onMAMResume() {
        super.onMAMResume()
        expandTabLayout()
        // The page is drawn again from the cache, which a screen opened from here may have changed (an edited own profile).
        getCurrentFragment()?.notifyData()
    }

    fun expandTabLayout() {
        binding.appBar.setExpanded(true, true)
    }

    override fun showComposeBtn() {
        // Alpha and visibility change together. Both the shown and the hidden states keep the
        // button's layout space.
        binding.composeLayout.composeBtn.alpha = 1f
        show(binding.composeLayout.composeBtn)
    }

    override fun hideComposeBtn() {
        binding.composeLayout.composeBtn.alpha = 0f
        invisible(binding.composeLayout.composeBtn)
    }

    /**
     * Every touch on the compose button is consumed. On release, the compose dialog opens only if
     * the release animation reports the compose button and no search is active; performClick runs
     * either way. Other views go to the base class, but true is still returned.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (v.id) {
            binding.composeLayout.composeBtn.id -> {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> startViewAnimation(.5f, 1f, v)

                    MotionEvent.ACTION_UP -> {
                        val viewID = startViewAnimationAndGetId(1f, .5f, v)
                        if (viewID == binding.composeLayout.composeBtn.id && !KUtility.isSearchActive(headerBar)) {
                            val dialog = Utility.openComposeDialog(instance.get(), composeActions)
                            dialog.show()
                        }
                        v.performClick()
                    }

                    MotionEvent.ACTION_CANCEL -> startViewAnimation(1f, .5f, v)
                }
            }
            else -> {
                super.onTouch(v, event)
            }
        }
        return true
    }

    override fun onMoreClick() {
        // Same as the compose dialog, but passes true instead of false to
        // getAppsRelatedShareActions.
        val actions = Utility.getAppsRelatedShareActions(instance.get(), "Colleagues",true)
        val activity: Activity? = instance.get()
        val dialog = Utility.openComposeDialog(activity, ArrayList(actions?.toList()!!))
        dialog!!.show()
    }

    /**
     * Holds the pages and their titles in two parallel lists filled by addFragment. Both lists
     * must be filled before the adapter is set on the pager, because getItemCount reads the page
     * list size.
     */
    inner class ViewPagerAdapter(manager: FragmentActivity) :
        FragmentStateAdapter(manager) {
        private val fragments = ArrayList<Fragment>()
        private val titles = ArrayList<String>()

        override fun getItemCount() = fragments.size

        /**
         * Returns the instance kept by addFragment rather than building a new one, so every call
         * for the same position gives back the same fragment object; pages restored from saved
         * state are looked up in the fragment manager instead.
         */
        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * Appends to both lists together, so a page and its title share the same index.
         */
        internal fun addFragment(fragment: Fragment, title: String) {
            fragments.add(fragment)
            titles.add(title)
        }

        fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }

}
