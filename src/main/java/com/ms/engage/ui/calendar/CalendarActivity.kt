package com.ms.engage.ui.calendar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.provider.CalendarContract
import android.provider.CalendarContract.Events
import android.util.Base64
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelStore
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.reflect.TypeToken
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.MAConversationCache
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Cache.Project
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.callback.SearchBarListener
import com.ms.engage.callback.SearchBarListenerV2
import com.ms.engage.communication.PushService
import com.ms.engage.communication.RepoProvider
import com.ms.engage.databinding.CalendarActivityBinding
import com.ms.engage.databinding.CalendarLayoutNavigationBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.reactactivity.EventFilterChooserView
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.PostCommentListView
import com.ms.engage.ui.ProjectBaseActivity
import com.ms.engage.ui.ProjectDetailsView
import com.ms.engage.ui.picker.SelectPeopleDialog
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack
import com.ms.engage.ui.search.SearchTypeHeadListFragment
import com.ms.engage.ui.uac.UACRepoProvider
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
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.utils.showAnimation
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.menudrawer.MenuDrawer
import com.ms.masharemodule.CalendarRepo
import com.ms.masharemodule.model.AttendeesTeamModel
import com.ms.masharemodule.model.AttendeesUserModel
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.NativeMethodHandler
import java.util.TimeZone as DesugarTimeZone
import java.lang.ref.SoftReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONObject

@Suppress("UNCHECKED_CAST", "DEPRECATION")
open class CalendarActivity : ProjectBaseActivity(), OnComposeActionTouch, SearchBarListenerV2, NativeMethodHandler,
    SelectProjectCallBack, SelectPeopleCallBack {

    val TAG = "CalendarActivity"
    var isLatestServer_13_00 = false
    var currentHeader = 0
    var customFilterSelected = ""
    var convId = ""
    var screenType = ""
    var locationId = ""
    var title: String = ConfigurationCache.CalendarLabel

    @JvmField
    var rsvpButtonCaption = ""

    @JvmField
    var calenderViewModel: CalenderViewModel? = null

    @JvmField
    var binding: CalendarActivityBinding? = null

    var calendarMode = 0
    var colorModel: ColorModel? = null
    var eventDetailScreen = false
    var eventTabName = ""
    var showEditButton = false
    var showCancelButton = false
    var showRsvpButton = false
    var showRsvpJoinButton = false
    var showRsvpJoinRequestButton = false
    var showQueuedButton = false
    var showSetReminder = false
    var showOnBehalfOfRsvpButton = false
    var showEditReminder = false
    var showPastButton = false
    var moreMenuFlagsSet = false
    var restrictedUser = false
    private var searchFragmentShown = false

    @JvmField
    var teamFilterList = ArrayList<String>()

    @JvmField
    var resourceFilterList = ArrayList<String>()

    @JvmField
    var resourcesFilterBy = 0

    @JvmField
    var shareActions: ArrayList<String>? = null

    @JvmField
    var filterValue = ""
    var resourceFilterLabel = ""

    val reminderLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), CalendarResultCallback(this, 1))

    lateinit var mPlanEventLauncher: ActivityResultLauncher<Intent>
    private lateinit var mFilterLauncher: ActivityResultLauncher<Intent>

    val iconList = ArrayList<String>()

    // The teams the team picker opens with (the form's, see CalendarActivityCallback) and takes back.
    private var selectedProjectList = ArrayList<Project>()
    override fun getSelectedProjectList() = selectedProjectList

    // The colleagues the colleague picker opens with (the form's, see showColleagueSelectionDialog) and takes back.
    private var selectedList = ArrayList<EngageUser>()
    override fun getSelectedList() = selectedList

    lateinit var instance: SoftReference<CalendarActivity>

    lateinit var maToolBar: MAToolBar

    public override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        instance = SoftReference(this)

        val calendarRepo: CalendarRepo = RepoProvider.getCalendarRepo()

        val preferences = PulsePreferencesUtility.get(this)

        val currentVersion = preferences.getString("mangoapps_current_version", "0.0")
        calendarMode = preferences.getInt("calendar_mode", 0)
        isLatestServer_13_00 = Utility.isServerVersion13_00(instance.get())

        mFilterLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            CalendarResultCallback(this, 0)
        )

        mPlanEventLauncher = CalendarUtils.getActivityOrThrow(this).registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            CalendarResultCallback(this, 2)
        )

        if (intent != null && intent.extras != null) {
            intent.extras!!.apply {
                eventID = getString("eventID", "")
                mEventTitle = getString("eventTitle", "")
                eventTabName = getString("EVENT_TAB_NAME", "")
                getString("OrganizerName", "")
                getString("fromCustomLanding", "")
                convId = getString("conv_id", "")
                getString("conv_name", "")
                screenType = getString("screenType", "")
                getString("isSecretTeam", "")
                if (containsKey("calendar_mode")) {
                    calendarMode = getInt("calendar_mode", 0)
                }
                val calendarDetailScreen = getBoolean("SHOW_EVENT_DETAILS_SCREEN", false)
                locationId = getString("location_id", "")
                eventDetailScreen = calendarDetailScreen && eventID.isNotEmpty()
            }
        }

        restrictedUser = Utility.isRestrictedUser()

        if (convId.isNotEmpty()) {
            val bindingLayout = CalendarLayoutNavigationBinding.inflate(layoutInflater)
            binding = bindingLayout.mainLayout
            val root = bindingLayout.root
            setProjectMenuDrawer(root, true)
        } else {
            showAnimation(
                R.anim.slide_left_in,
                R.anim.slide_left_out
            )
            binding = CalendarActivityBinding.inflate(layoutInflater)
            super.setMenuDrawer(binding!!.root)
        }

        binding!!.bottomNavigation.show()

        val toolbar = binding!!.toolbar
        if (parent != null) {
            toolbar.hide()
            (parent as ProjectDetailsView).hideComposeBtn()
            maToolBar = (parent as ProjectDetailsView).headerBar
        } else {
            maToolBar = MAToolBar(this, toolbar)
        }

        val currentProject = project
        if (currentProject != null) {
            val tempTitle = KUtility.getProjectModuleName(
                currentProject,
                "Calendars",
                getString(R.string.str_calendar),
                ConfigurationCache.CalendarLabel
            )

            if (tempTitle.isNotEmpty()) {
                title = tempTitle
            }
        }

        updateToolbarForScreen(this)

        if (screenType == "locationcalendar") {
            findViewById<View>(R.id.searchBar).visibility = View.GONE
        } else {
            val searchBarLayout = findViewById<View>(R.id.searchBar)

            if (!eventDetailScreen && KUtility.canDoSolrSearch(CalendarUtils.getActivityOrThrow(this) as Context)) {
                if (Cache.isFromProject && project != null) {
                    findViewById<View>(R.id.common_search_box_layout).show()
                    MAThemeUtil.setViewThemeDarkBackground(findViewById(R.id.common_search_box_layout))
                    MAThemeUtil.setSearchBtnTheme(findViewById<LinearLayout>(R.id.searchContainer))
                    val bar = findViewById<TextView>(R.id.filter_edit_text)
                    val searchInProject = instance.get()?.getString(R.string.str_search_in_project) ?: ""
                    bar.text = String.format(searchInProject, project!!.name)
                    findViewById<View>(R.id.common_search_box_layout).setOnClickListener(HeaderSearchClickListener(this, 0))
                } else {
                    maToolBar.setSearchBar(instance.get() as SearchBarListener)
                    MAThemeUtil.setViewThemeDarkBackground(searchBarLayout)
                    MAThemeUtil.setSearchBtnTheme(findViewById<LinearLayout>(R.id.searchContainer))
                    searchBarLayout.visibility = View.VISIBLE
                    searchBarLayout.setOnClickListener(HeaderSearchClickListener(this, 1))
                }
            } else {
                searchBarLayout.visibility = View.GONE
            }
        }

        updateUniversalComposeOptions()

        if (isLatestServer_13_00) {
            if (Cache.customEventSettings.isEmpty()) {
                if (PushService.isRunning) {
                    RequestUtility.sendCustomEventSettingsRequest(this, false)
                }
                Cache.customEventSettings = try {
                    val settingsJson = SettingPreferencesUtility.get(instance.get()!!)
                        .getString("custom_event_list", "")
                    // Nothing kept yet reads as null (the screen threw): no kinds.
                    Utility.gson.fromJson(
                        settingsJson,
                        object : TypeToken<ArrayList<CalendarActivityFilterController.CustomEventOption?>?>() {}.type
                    ) ?: ArrayList()
                } catch (_: Exception) {
                    ArrayList()
                }
            } else if (Utility.isServerVersion18_2(instance.get()) &&
                Cache.streamingProviderList.isEmpty()
            ) {
                if (PushService.isRunning) {
                    RequestUtility.sendStreamingProviderListRequest(this, false)
                }
            }
        }

        if (screenType == "calendar") {
            currentHeader = preferences.getInt("calendar_filter", EVERYTHING)
            if (currentHeader == CUSTOMEVENTS) {
                customFilterSelected = preferences.getString("calendar_custom_filter_selected", "").toString()
            }
            if (currentHeader == PROJECT_EVENT) {
                val teamsFilter = preferences.getString("calendar_team_filter_selected", "").toString()
                if (teamsFilter.isNotEmpty()) {
                    teamsFilter.split(",").forEach { teamFilterList.add(it) }
                }
            }
            if (currentHeader == RESOURCE_RESERVATION) {
                val resourcesFilter = preferences.getString("calendar_resources_filter_selected", "").toString()
                resourcesFilterBy = preferences.getInt("calendar_resources_filter_by", -1)
                if (resourcesFilter.isNotEmpty()) {
                    resourcesFilter.split(",").forEach { resourceFilterList.add(it) }
                }
            }
        }

        resourceFilterLabel = ""
        filterValue = ""

        if (currentHeader == PROJECT_EVENT && teamFilterList.isNotEmpty()) {
            filterValue = currentHeader.toString() + "#" + teamFilterList.joinToString(",")
        } else if (currentHeader == RESOURCE_RESERVATION && resourceFilterList.isNotEmpty()) {
            if (ConfigurationCache.enableResourceReservation) {
                filterValue = if (resourcesFilterBy == 0) {
                    "8#" + resourceFilterList.joinToString(",")
                } else {
                    "9#" + resourceFilterList.joinToString(",")
                }
                resourceFilterLabel = getString(
                    if (resourcesFilterBy == 0) R.string.str_resource else R.string.location_str
                ).lowercase()
            } else {
                currentHeader = EVERYTHING
                PulsePreferencesUtility.get(CalendarUtils.getActivityOrThrow(this) as Context).edit()
                    .apply {
                        putString("calendar_resources_filter_selected", "")
                        putInt("calendar_resources_filter_by", -1)
                        putInt("calendar_filter", currentHeader)
                        apply()
                    }
                filterValue = currentHeader.toString()
            }
        } else if (customFilterSelected.isEmpty()) {
            filterValue = currentHeader.toString()
        } else {
            filterValue = currentHeader.toString() + "#" + customFilterSelected
        }

        // Teams with calendar enabled, as "name#:#id#:#creatorID#:#isSecret"
        val calendarEnabledProjects = ArrayList<String>()
        try {
            for ((_, value) in MATeamsCache.master) {
                val teamProject = value
                if (teamProject != null && teamProject.isCalendarEnabled) {
                    calendarEnabledProjects.add(
                        teamProject.name + "#:#" + teamProject.id + "#:#" + teamProject.creatorID + "#:#" + teamProject.isSecret
                    )
                }
            }
        } catch (_: Exception) {}

        if (eventDetailScreen) {
            val params = binding!!.mtoolbar.layoutParams
            if (params is AppBarLayout.LayoutParams) {
                params.setScrollFlags(0)
            }
        }

        // Calendar screen content rendered in Compose
        binding!!.composeView.setContent(
            composableLambdaInstance(
                617626057,
                true,
                CalendarComposeContent(this, currentVersion, calendarEnabledProjects, calendarRepo)
            ) as @Composable () -> Unit
        )
    }

    private fun hideBottomNav() {
        if (Cache.isFromProject) {
            binding!!.bottomNavigation.layoutParams.height = 0
        } else {
            binding!!.bottomNavigation.visibility = View.GONE
        }
    }

    fun hideTabBar(showTabs: Boolean) {
        calenderViewModel!!.updateTabsValue(showTabs)
    }

    fun setActionFromNative(action: String) {
        calenderViewModel!!.handledActionFromNative(action)
    }

    fun showColleagueSelectionDialog(selectedIds: String, teamId: String, teamName: String, selectedNames: String) {
        // The colleagues the form holds ("[3, 7]"), of the team's members when a team is given.
        selectedList = ArrayList(formColleagues(selectedIds))
        val dialog = SelectPeopleDialog()
        dialog.arguments = Bundle().apply {
            putBoolean("removeGuestUser", true)
            putBoolean("removeSelfUser", true)
            putString("projectID", teamId)
        }
        dialog.show(supportFragmentManager, "SelectPeopleDialog")
    }

    fun showBottomNav() {
        binding!!.bottomNav.animate()
            .translationY(0f)
            .setInterpolator(LinearInterpolator())
            .setDuration(350)
            .start()
    }

    override fun hideComposeBtn() {
        binding!!.composeLayout.composeBtn.visibility = View.INVISIBLE
    }

    override fun showComposeBtn() {
        binding!!.composeLayout.composeBtn.visibility = View.VISIBLE
    }

    override fun showToast(message: String) {
        MAToast.makeText(this, message, Toast.LENGTH_SHORT)
    }

    override fun onClick(v: View?) {
        val id = v!!.id
        if (id == R.id.image_action_btn) {
            val tag = v.tag as Int
            if (tag == R.drawable.action_add) {
                MAToast.makeText(this, "Add", Toast.LENGTH_SHORT)
            } else if (tag == R.drawable.main_menu_logo) {
                toggleDrawerLayoutNew()
            } else if (tag == R.drawable.feed_filter) {
                val intent = Intent(instance.get(), EventFilterChooserView::class.java)
                val filterLabel = when (currentHeader) {
                    EVERYTHING -> getString(R.string.everything_str)
                    EVENTS -> getString(R.string.str_calendar_filter_event)
                    REMINDER -> getString(R.string.str_calendar_filter_reminder)
                    BIRTHDAY -> getString(R.string.str_calendar_filter_birthday)
                    SPECIAL_DATES -> getString(R.string.str_calendar_filter_specialDate)
                    COMPANY_EVENTS_ONLY -> getString(R.string.str_calendar_filter_companyevent)
                    CUSTOMEVENTS -> getString(R.string.str_calendar_filter_custom)
                    PROJECT_EVENT -> getString(R.string.str_my_team_events_only)
                    RESOURCE_RESERVATION -> getString(R.string.str_resource_reservation_only)
                    else -> getString(R.string.str_calendar_filter_allevent)
                }
                intent.putExtra(Constants.SELECTED_LOCATION, filterLabel)
                if (currentHeader == PROJECT_EVENT) {
                    intent.putExtra("team_list", teamFilterList)
                } else if (currentHeader == RESOURCE_RESERVATION) {
                    intent.putExtra("resources_list", resourceFilterList)
                    intent.putExtra("resources_filter_by", resourcesFilterBy)
                }
                isActivityPerformed = true
                mFilterLauncher.launch(intent)
                isOverridePendingTransition = true
                showAnimation(R.anim.slide_in_up, R.anim.stay)
            } else if (tag == R.drawable.more_action) {
                if (moreMenuFlagsSet) {
                    val showMoreOptionList = ArrayList<Int>()
                    if (showRsvpButton) {
                        if (rsvpButtonCaption.equals(getString(R.string.str_rsvp_now), ignoreCase = true)) {
                            showMoreOptionList.add(R.string.str_rsvp_now)
                        } else {
                            showMoreOptionList.add(R.string.str_change_rsvp)
                        }
                    } else if (showRsvpJoinRequestButton) {
                        showMoreOptionList.add(R.string.str_event_send_join_request)
                    } else if (showRsvpJoinButton) {
                        showMoreOptionList.add(R.string.str_join)
                    } else if (showQueuedButton) {
                        showMoreOptionList.add(R.string.str_join_request_sent)
                    }
                    if (showOnBehalfOfRsvpButton) showMoreOptionList.add(R.string.str_rsvp_onbehalf_of)
                    if (!showPastButton) showMoreOptionList.add(R.string.str_add_to_calendar)
                    if (showEditButton && !restrictedUser) showMoreOptionList.add(R.string.str_edit_event_details)
                    if (showSetReminder && !restrictedUser) showMoreOptionList.add(R.string.str_set_reminder)
                    if (showEditReminder && !restrictedUser) showMoreOptionList.add(R.string.str_edit_reminder)
                    if (showCancelButton) showMoreOptionList.add(R.string.str_cancel_event)
                    showMoreOptionList.add(R.string.str_get_link)

                    val optionMenuItems = IntArray(showMoreOptionList.size)
                    for (i in showMoreOptionList.indices) {
                        optionMenuItems[i] = showMoreOptionList[i]
                    }
                    if (optionMenuItems.isNotEmpty()) {
                        moreOptionPopup = UiUtility.showMoreOptionsAsPopup(
                            optionMenuItems, instance.get(),
                            CustomItemClickListener(), "Share an Update Share"
                        )
                        val actionView = findViewById<View>(R.id.image_action_btn)
                        moreOptionPopup!!.showAtLocation(
                            actionView, Gravity.TOP or Gravity.END,
                            resources.getDimension(R.dimen.arrow_padding).toInt(),
                            ((resources.getDimension(R.dimen.headerbar_height) / 2).toInt() +
                                    (resources.getDimension(R.dimen.arrow_padding).toInt()))
                        )
                    }
                }
            } else if (tag == R.drawable.compose_comment && associatedFeedId.isNotEmpty()) {
                val intent = Intent(instance.get(), PostCommentListView::class.java).apply {
                    putExtra("feedId", associatedFeedId)
                    putExtra("isPostRefreshed", true)
                }
                instance.get()!!.isActivityPerformed = true
                CalendarUtils.getActivityOrThrow(this).startActivity(intent)
            }
        } else if (id != R.id.create_event_layout && id != R.id.set_reminder_layout) {
            super.onClick(v)
        }
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (screenType.isNotEmpty()
            && (screenType.equals("rooster", ignoreCase = true)
                    || screenType.equals("calendar", ignoreCase = true))
        ) {
            mMenuDrawer.toggleMenu()
        } else if (item.itemId == android.R.id.home) {
            isActivityPerformed = true
            if (parent != null) {
                (parent as ProjectDetailsView).handleBackKey(true)
            }
            if (UACRepoProvider.uacActionIsDirty) {
                setResult(RESULT_OK)
            }
            finish()
        }
        return true
    }

    public override fun onTouch(v: View, event: MotionEvent): Boolean {
        val viewId = CommonHelper.getViewIdForEvent(v, "v", event, "event")
        if (viewId == binding!!.composeLayout.composeBtn.id) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> CommonHelper.startViewAnimation(0.5f, 1.0f, v)
                MotionEvent.ACTION_UP -> {
                    val actionViewId = CommonHelper.startViewAnimationAndGetId(1.0f, 0.5f, v)
                    if (actionViewId == binding!!.composeLayout.composeBtn.id) {
                        updateUniversalComposeOptions()
                        Utility.openComposeDialog(instance.get() as Activity, shareActions).show()
                    }
                    v.performClick()
                }
                MotionEvent.ACTION_CANCEL -> CommonHelper.startViewAnimation(1.0f, 0.5f, v)
            }
        } else {
            super.onTouch(v, event)
        }
        return true
    }

    override fun cancelHandle() {
        mHandler.post(ToolbarUpdateRunnable(this))
        maToolBar.cancelSearchView()
    }

    override fun clearSearchQuery() {
        mHandler.post(ToolbarUpdateRunnable(this))
        maToolBar.clearSearch()
    }

    override fun filterQuery(searchQuery: String) {
        if (!searchFragmentShown && searchQuery.isNotEmpty()) {
            findViewById<View>(R.id.container).visibility = View.VISIBLE
            var fragment = supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
            searchFragmentShown = true
            if (fragment == null) {
                fragment = SearchTypeHeadListFragment()
            }
            fragment.arguments = Bundle().apply {
                putString("key", "&module_name=event")
                putString("module", ConfigurationCache.CalendarLabel)
                putString("query", searchQuery)
            }
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.container,
                    fragment, "SearchTypeHeadList"
                )
                .commitAllowingStateLoss()
        } else {
            val fragment = supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
            if (fragment != null && fragment is SearchTypeHeadListFragment) {
                fragment.updateSearch(searchQuery)
            }
            if (searchQuery.isEmpty()) {
                findViewById<View>(R.id.container).visibility = View.GONE
                searchFragmentShown = false
            }
        }
    }

    override fun getHintText(): String {
            val hint = getString(R.string.str_search_in)
            val hintText = String.format(hint, ConfigurationCache.CalendarSingularName)
            val bar = findViewById<View>(R.id.filter_edit_text) as TextView
            bar.text = hintText
            return hintText
        }

    override fun getSearchQuery(): String {
            val query = maToolBar.searchQuery()
            return if (query.isEmpty()) "" else query
        }

    override fun handleUI(message: Message?) {
        if (message!!.what == 2) {
            when (message.arg1) {
                -170 -> {
                    calenderViewModel?.updateNetworkStateToCompose(false)
                    handleNoNetworkMessage(getString(R.string.no_network_connection))
                }
                -171 -> {
                    calenderViewModel?.updateNetworkStateToCompose(true)
                    hideNoNetworkMsgView()
                    hideNoNetworkLayout()
                }
            }
        }
    }

    override fun isSearchUIEnable(isVisible: Boolean) {
        if (isVisible) {
            binding!!.searchBar.visibility = View.GONE
            hideComposeBtn()
            hideBottomNav()
            calenderViewModel!!.updateTabsValue(false)
        } else {
            binding!!.searchBar.visibility = View.VISIBLE
            showComposeBtn()
            updateUniversalComposeOptions()
            binding!!.bottomNavigation.visibility = View.VISIBLE
            calenderViewModel!!.updateTabsValue(true)
        }
    }

    override fun refereshCalender() {
        if (eventDetailScreen) {
            calenderViewModel!!.refreshEventDetailScreen()
        } else {
            calenderViewModel!!.refreshCalendar()
        }
    }

    override fun searchOnServer(query: String) {
        if (searchFragmentShown) {
            val fragment = supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
            if (fragment != null && fragment is SearchTypeHeadListFragment) {
                fragment.fullSearch()
            }
        }
    }

    override fun setSelectedList(list: ArrayList<EngageUser>, requestCode: Int) {
        selectedList = list
        calenderViewModel!!.updateSelectedUserList(ArrayList(list.map { AttendeesUserModel(it.id, it.name) }))
    }

    override fun setSelectedProjectList(list: ArrayList<Project>, ccTeam: Boolean) {
        selectedProjectList = list
        calenderViewModel!!.updateSelectedTeamList(ArrayList(list.map { AttendeesTeamModel(it.id, it.name, it.isSecret) }))
    }

    override fun updateViewModelData(
        sharedViewModel: CalenderViewModel,
        viewModelStore: ViewModelStore
    ) {
        calenderViewModel = sharedViewModel
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (parent != null) {
                parent.onKeyDown(keyCode, event)
                return true
            } else if (maToolBar.isSearchViewVisible) {
                maToolBar.cancelSearchView()
                return true
            } else if (mMenuDrawer != null) {
                if (mMenuDrawer.drawerState != 8 && mMenuDrawer.drawerState != 4) {
                    val prefs = PulsePreferencesUtility.get(CalendarUtils.getActivityOrThrow(this) as Context)
                    val domainLandingPage = prefs.getString("domain_landing_page", "D")

                    if ((screenType.equals("rooster", ignoreCase = true) && !domainLandingPage.equals("WORK_SCHEDULE", ignoreCase = true))
                        || (screenType.equals("calendar", ignoreCase = true) && !domainLandingPage.equals("CALENDAR", ignoreCase = true))
                    ) {
                        val landingPageIndex = prefs.getInt(
                            "landing_page_index",
                            Constants.DEFAULT_MODEL_POSITION
                        )
                        MenuDrawer.setSelectedIndex(landingPageIndex)
                        Utility.setActiveScreenPosition(instance.get(), landingPageIndex)
                        isActivityPerformed = true
                    }
                    finish()
                    return true
                }
                mMenuDrawer.closeMenu()
                return true
            } else {
                isActivityPerformed = true
                finish()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    fun hideBottomNavi() {
        binding!!.bottomNav.animate()
            .translationY(binding!!.bottomNav.height * 1.2f)
            .setInterpolator(OvershootInterpolator(1.5f))
            .setDuration(350)
            .start()
    }

    override fun updateUniversalComposeOptions() {
        val moduleType = if (screenType.equals("calendar", ignoreCase = true)) {
            "Calendar"
        } else if (screenType.trim { it <= ' ' }.equals("calendarproject", ignoreCase = true)) {
            "Calendar"
        } else "Schedules"

        val shareActionArray = Utility.getAppsRelatedShareActions(instance.get(), moduleType, false)
        shareActions = ArrayList(listOf(*shareActionArray))
        val showAddButton = !(eventDetailScreen || screenType == "setreminder" || screenType == "eventedit"
                || screenType == "reminderedit" || screenType == "createevent" || screenType == "locationcalendar"
                || screenType == "setreminderforevent" || screenType == "editreminderforevent"
                || screenType == "showeventdetails")

        if (showAddButton && shareActions!!.isNotEmpty()) {
            showComposeBtn()
            Utility.setComposeBtnColor(instance.get(), binding!!.composeLayout.composeBtn)
            binding!!.composeLayout.composeBtn.setOnTouchListener(instance.get() as View.OnTouchListener?)
        } else {
            hideComposeBtn()
        }
    }

    override fun updateCalendarTabIndex(calendarTabID: Int) {
        calendarMode = calendarTabID
        val preferences = PulsePreferencesUtility.get(CalendarUtils.getActivityOrThrow(this) as Context).edit()
        preferences.putInt("calendar_mode", calendarTabID)
        preferences.apply()
    }

    override fun updateMoreMenuFlagsForEventDetails(
        showEditButton: Boolean,
        showCancelButton: Boolean,
        showRSVPButton: Boolean,
        showRSVPJoinButton: Boolean,
        showRSVPJoinRequestButton: Boolean,
        showisqueuedButton: Boolean,
        strRSVPButtonCaption: String,
        associated_feed_id: String,
        showSetReminder: Boolean,
        showEditReminder: Boolean,
        eventTitle: String,
        eventLocation: String,
        stripedHtml: String,
        startDateForAddCalendar: String,
        endDateForAddCalendar: String,
        showOnTheBehalfOfRSVPButton: Boolean,
        reccurenceRule: String,
        showIsPastButton: Boolean,
        meetingLink: String,
        showViewComment: Boolean,
        reminder_id: String
    ) {
        this.showEditButton = showEditButton
        this.showCancelButton = showCancelButton
        showRsvpButton = showRSVPButton
        showRsvpJoinButton = showRSVPJoinButton
        showRsvpJoinRequestButton = showRSVPJoinRequestButton
        showQueuedButton = showisqueuedButton
        this.showSetReminder = showSetReminder
        showOnBehalfOfRsvpButton = showOnTheBehalfOfRSVPButton
        this.showEditReminder = showEditReminder
        showPastButton = showIsPastButton
        rsvpButtonCaption = strRSVPButtonCaption
        reminderID = reminder_id
        // The details shown over the list: their event is the one Edit, Get link and the reminder options act on (eventID came only from the intent).
        (calenderViewModel?.stateExpose?.value as? com.ms.masharemodule.ui.calendar.viewmodel.CalendarListState.ShowEventDetailsUI)?.data?.id?.let { eventID = it }
        associatedFeedId = associated_feed_id
        moreMenuFlagsSet = true
        mEventTitle = eventTitle
        mEventLocation = eventLocation
        mStripedHtml = stripedHtml
        mStartDateForAddCalendar = startDateForAddCalendar
        mEndDateForAddCalendar = endDateForAddCalendar
        mRecurrenceRule = reccurenceRule
        mMeetingLink = meetingLink
        showComment = showViewComment
        updateToolbarForScreen(this)
    }

    inner class CustomItemClickListener : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            var requestIdentifier = ""
            if (parent.id == R.id.more_option_list) {
                val payloadId = view.tag as Int
               if(payloadId==R.string.str_rsvp_now || payloadId==R.string.str_change_rsvp){
                   requestIdentifier =  "RSVPNOW"
               }else if(payloadId==R.string.str_event_send_join_request){
                   requestIdentifier = "SendJoinRequest"
               }else if(payloadId==R.string.str_rsvp_onbehalf_of){
                   requestIdentifier ="RSVPOnBehalfOf"
               }else if(payloadId==R.string.str_join){
                   requestIdentifier = "Join"
               }else if(payloadId==R.string.str_join_request_sent){
                   requestIdentifier = "JoinRequestSent"
               }else if(payloadId==R.string.str_edit_event_details){
                   requestIdentifier ="EditEvent"
               }else if(payloadId==R.string.str_set_reminder){
                   requestIdentifier = "SetReminder"
               }else if(payloadId==R.string.str_edit_reminder){
                   requestIdentifier = "EditReminder"
               }else if(payloadId==R.string.str_cancel_event){
                   requestIdentifier ="CancelEvent"
               }else if(payloadId==R.string.str_view_comments){
                   if (associatedFeedId.isNotEmpty()) {
                       val intent = Intent(instance.get(), PostCommentListView::class.java)

                       intent.putExtra("feedId", associatedFeedId)

                       intent.putExtra("isPostRefreshed", true)

                       CalendarUtils.getActivityOrThrow(this@CalendarActivity).isActivityPerformed = true
                       CalendarUtils.getActivityOrThrow(this@CalendarActivity).startActivity(intent)
                   }
                   return
               }else if(payloadId==R.string.str_add_to_calendar){
                   val intent = UiHelper.createIntent(
                       Intent.ACTION_EDIT,
                       "vnd.android.cursor.item/event"
                   )

                   intent.putExtra(Events.TITLE, mEventTitle)

                   intent.putExtra(Events.EVENT_LOCATION, mEventLocation)

                   intent.putExtra(Events.DESCRIPTION, mStripedHtml)
                   if (mStartDateForAddCalendar.isNotEmpty()) {
                       val beginTime = mStartDateForAddCalendar.toLong()
                       intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime)
                   }
                   if (mEndDateForAddCalendar.isNotEmpty()) {
                       val endTime = mEndDateForAddCalendar.toLong()
                       intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime)
                   }

                   if (mEventLocation.isEmpty()) {
                       intent.putExtra(Events.EVENT_LOCATION, mMeetingLink)
                   }

                   val recurringProperty = StringBuilder()
                   if (mRecurrenceRule.isNotEmpty()) {
                       try {
                           val jObj = JSONObject(mRecurrenceRule)

                           if (jObj.getString("remind_recurrence_type") == "day") {
                               recurringProperty.append("FREQ=DAILY")
                           } else if (jObj.getString("remind_recurrence_type") == "week") {
                               recurringProperty.append("FREQ=WEEKLY")

                               val weekArray = jObj.getJSONArray("remind_recurrence_weekly_day")
                               if (weekArray.length() > 0) {
                                   for (k in 0 until weekArray.length()) {
                                       if (k == 0) {
                                           recurringProperty.append(";")
                                           recurringProperty.append("BYDAY=")
                                           recurringProperty.append(weekArray.getString(k)
                                               .substring(0, 2).uppercase(Locale.getDefault())
                                           )
                                       } else {
                                           recurringProperty.append(",")
                                           recurringProperty.append(weekArray.getString(k)
                                               .substring(0, 2).uppercase(Locale.getDefault())
                                           )
                                       }
                                   }
                               }
                           } else if (jObj.getString("remind_recurrence_type") == "month") {
                               recurringProperty.append("FREQ=MONTHLY")
                               var str = ";BYDAY="
                               if (jObj.getString("remind_recurrence_monthly_type") == "monthDay") {
                                   val dayObj = JSONObject(jObj.getString("day_of_week"))
                                   if (dayObj.has("monday")) {
                                       str = ";BYDAY=" + dayObj.getJSONArray("monday").getInt(0) + "MO"
                                   } else if (dayObj.has("tuesday")) {
                                       str =
                                           ";BYDAY=" + dayObj.getJSONArray("tuesday").getInt(0) + "TU"
                                   } else if (dayObj.has("wednesday")) {
                                       str =
                                           ";BYDAY=" + dayObj.getJSONArray("wednesday")
                                               .getInt(0) + "WE"
                                   } else if (dayObj.has("thursday")) {
                                       str =
                                           ";BYDAY=" + dayObj.getJSONArray("thursday").getInt(0) + "TH"
                                   } else if (dayObj.has("friday")) {
                                       str = ";BYDAY=" + dayObj.getJSONArray("friday").getInt(0) + "FR"
                                   } else if (dayObj.has("saturday")) {
                                       str =
                                           ";BYDAY=" + dayObj.getJSONArray("saturday").getInt(0) + "SA"
                                   } else if (dayObj.has("sunday")) {
                                       str =
                                           ";BYDAY=" + dayObj.getJSONArray("sunday").getInt(0) + "SU"
                                   }
                                   recurringProperty.append(str)
                               } else if (jObj.getString("remind_recurrence_monthly_type") == "monthLastDay") {
                                   val dayObj = JSONObject(jObj.getString("day_of_week"))
                                   if (dayObj.has("monday")) {
                                       recurringProperty.append(";BYDAY=-1MO")
                                   } else if (dayObj.has("tuesday")) {
                                       recurringProperty.append(";BYDAY=-1TU")
                                   } else if (dayObj.has("wednesday")) {
                                       recurringProperty.append(";BYDAY=-1WE")
                                   } else if (dayObj.has("thursday")) {
                                       recurringProperty.append(";BYDAY=-1TH")
                                   } else if (dayObj.has("friday")) {
                                       recurringProperty.append(";BYDAY=-1FR")
                                   } else if (dayObj.has("saturday")) {
                                       recurringProperty.append(";BYDAY=-1SA")
                                   } else if (dayObj.has("sunday")) {
                                       recurringProperty.append(";BYDAY=-1SU")
                                   } else {
                                       recurringProperty.append(";BYDAY=")
                                   }
                               } else if (jObj.getString("remind_recurrence_monthly_type") == "monthDate") {
                                   val milliSeconds = mStartDateForAddCalendar.toLong()
                                   val date = Date(milliSeconds)

                                   val calendar = Calendar.getInstance()
                                   calendar.time = date
                                   val dateOfMonth = calendar[Calendar.DAY_OF_MONTH]
                                   recurringProperty.append(";BYMONTHDAY=")
                                   recurringProperty.append(dateOfMonth)
                               }
                           } else if (jObj.getString("remind_recurrence_type") == "year") {
                               recurringProperty.append("FREQ=YEARLY")
                           }

                           if (jObj.getString("remind_recurrence_count_type") == "after") {
                               recurringProperty.append(";COUNT=")
                               recurringProperty.append(jObj.getString("remind_recurrence_count"))
                           } else if (jObj.getString("remind_recurrence_count_type") == "on") {
                               var str = ""
                               val localeFormat =
                                   SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ENGLISH)
                               val formatterNew =
                                   SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.ENGLISH)
                               localeFormat.setTimeZone(DesugarTimeZone.getTimeZone("UTC"))
                               formatterNew.setTimeZone(DesugarTimeZone.getTimeZone("UTC"))
                               try {
                                   val local =
                                       localeFormat.parse(jObj.getString("remind_recurrence_end"))
                                   if (local != null) {
                                       str = formatterNew.format(local)
                                   }
                               } catch (_: Exception) {
                                   str = ""
                               }
                               recurringProperty.append(";UNTIL=")
                               recurringProperty.append(str)
                           }

                           val recurringInterval =
                               jObj.getString("remind_recurrence_type_interval")
                           if (recurringInterval.isNotEmpty()) {
                               recurringProperty.append(";INTERVAL=")
                               recurringProperty.append(jObj.getString("remind_recurrence_type_interval"))
                           }
                       } catch (e: Exception) {
                           e.printStackTrace()
                       }

                       intent.putExtra("rrule", recurringProperty.toString())
                   }

                   CalendarUtils.getActivityOrThrow(this@CalendarActivity).isActivityPerformed = true
                   try {
                       instance.get()!!.startActivity(intent)
                   } catch (e: Exception) {
                       MAToast.makeText(CalendarUtils.getActivityOrThrow(this@CalendarActivity) as Context,
                           CalendarUtils.getActivityOrThrow(this@CalendarActivity).getString(R.string.url_app_not_available), Toast.LENGTH_SHORT)
                   }
               }else if(payloadId==R.string.str_get_link){
                   val Organization = Engage.domain
                   val Server = Engage.url
                   val mWebUrl = ("https://" + Organization + "." + Server + "/" + "mlink"
                           + "/" + "event" + "/")

                   val data = eventID.toByteArray(charset("UTF-8"))
                   val base64 = Base64.encodeToString(data, Base64.DEFAULT)

                   Utility.copytext(mWebUrl + base64, instance.get())
                   MAToast.makeText(instance.get(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT)
               }
                moreOptionPopup!!.dismiss()
            }

            var intent: Intent? = null

            if (requestIdentifier.isNotEmpty()) {
                when (requestIdentifier) {
                    "EditReminder" -> {
                        intent = Intent(instance.get(), AddEditReminderActivity::class.java)
                        intent.putExtra("eventID", eventID)
                        intent.putExtra("screenType", "reminderedit")
                        intent.putExtra("isNetworkAvailable", Utility.isNetworkAvailable(this@CalendarActivity).toString())
                        if (reminderID.isEmpty()) {
                            intent.putExtra("screenType", "setreminder")
                        } else {
                            intent.putExtra("reminderID", reminderID)
                            intent.putExtra("screenType", "reminderedit")
                        }
                    }

                    "RSVPNOW" -> {
                        CalendarUtils.getActivityOrThrow(this@CalendarActivity).setActionFromNative(requestIdentifier)
                    }

                    "SetReminder" -> {
                        intent = Intent(instance.get(), AddEditReminderActivity::class.java)
                        intent.putExtra("eventID", eventID)
                        if(mEventTitle.isNotEmpty()){
                            intent.putExtra("eventTitle", mEventTitle)
                        }
                        intent.putExtra("screenType", "setreminder")
                        intent.putExtra("isNetworkAvailable", Utility.isNetworkAvailable(this@CalendarActivity).toString())
                    }

                    "SendJoinRequest" -> {
                        CalendarUtils.getActivityOrThrow(this@CalendarActivity).setActionFromNative(requestIdentifier)
                    }

                    "CancelEvent" -> {
                        CalendarUtils.getActivityOrThrow(this@CalendarActivity).setActionFromNative(requestIdentifier)
                    }

                    "EditEvent" -> {
                        intent = Intent(instance.get(), AddEditCalendarActivity::class.java)
                        intent.putExtra("eventID", eventID)
                        if(mEventTitle.isNotEmpty()){
                            intent.putExtra("eventTitle", mEventTitle)
                        }
                        intent.putExtra("screenType", "eventedit")
                    }

                    "RSVPOnBehalfOf" -> {
                        CalendarUtils.getActivityOrThrow(this@CalendarActivity).setActionFromNative(requestIdentifier)
                    }
                }
            }
            if (intent != null) {
                CalendarUtils.getActivityOrThrow(this@CalendarActivity).isActivityPerformed = true
                mPlanEventLauncher.launch(intent)
            }
        }
    }

    override fun performNativeTask(data: String) {
    }

    override fun onMoreClick() {
        val module = if (screenType.trim { it <= ' ' }.equals("calendarproject", ignoreCase = true))
            "Calendar"
        else
            "Schedules"

        val shareActionArray = Utility.getAppsRelatedShareActions(instance.get(), module, true)
        Utility.openComposeDialog(instance.get() as Activity, ArrayList(listOf(*shareActionArray))).show()
    }

    companion object {
        const val EVERYTHING = 0
        const val SPECIAL_DATES = 1
        const val BIRTHDAY = 2
        const val REMINDER = 3
        const val EVENTS = 4
        const val ALLEVENTS = 5
        const val CUSTOMEVENTS = 6
        const val PROJECT_EVENT = 7
        const val RESOURCE_RESERVATION = 8
        const val COMPANY_EVENTS_ONLY = 10

        var showComment = false

        var moreOptionPopup: PopupWindow? = null
        var associatedFeedId = ""
        var reminderID = ""

        var mEventTitle = ""
        var mEventLocation = ""
        var mStripedHtml = ""
        var mStartDateForAddCalendar = ""
        var mEndDateForAddCalendar = ""
        var mRecurrenceRule = ""
        var mMeetingLink = ""

        var eventID = ""

        @JvmStatic
        fun updateToolbarForScreen(activity: CalendarActivity) {
            activity.maToolBar.removeAllActionViews()
            val iList = activity.iconList
            iList.clear()

            if (activity.screenType.equals("rooster", ignoreCase = true)) {
                activity.maToolBar.setActivityName(
                    ConfigurationCache.WorkSchedulesLabel,
                    activity.instance.get(), false, false, true
                )
            } else if (activity.screenType.equals("search", ignoreCase = true)) {
                activity.maToolBar.hide()
            } else if (activity.screenType.trim { it <= ' ' }
                    .equals("eventedit", ignoreCase = true)
            ) {
                activity.maToolBar.setActivityName(
                    activity.getString(R.string.str_edit_event_details),
                    activity.instance.get(), true, true
                )
            } else if (activity.screenType.trim { it <= ' ' }
                    .equals("reminderedit", ignoreCase = true)
            ) {
                activity.maToolBar.setActivityName(
                    activity.getString(R.string.str_edit_reminder_details),
                    activity.instance.get(), true, true
                )
            } else if (activity.screenType.trim { it <= ' ' }
                    .equals("editreminderforevent", ignoreCase = true)
            ) {
                activity.maToolBar.setActivityName(
                    activity.getString(R.string.str_edit_reminder_details),
                    activity.instance.get(), true, true
                )
            } else if (activity.screenType.trim { it <= ' ' }
                    .equals("setreminder", ignoreCase = true)
            ) {
                activity.maToolBar.setActivityName(
                    activity.getString(R.string.str_set_reminder),
                    activity.instance.get(), true, true
                )
            } else if (activity.screenType.trim { it <= ' ' }
                    .equals("setreminderforevent", ignoreCase = true)
            ) {
                activity.maToolBar.setActivityName(
                    activity.getString(R.string.str_set_reminder),
                    activity.instance.get(), true, true
                )
            } else if (activity.screenType.trim { it <= ' ' }
                    .equals("calendarproject", ignoreCase = true)
            ) {
                activity.maToolBar.setActivityName(
                    activity.title,
                    activity.instance.get(), true
                )
                if (activity.project != null && Cache.isFromProject) {
                    activity.maToolBar.updateToolBarImage(
                        activity.project!!.name, activity.project!!.profileImageUrl,
                        activity.project
                    )
                    if (!ConfigurationCache.isBottomBarEnabledForInnerViews || activity.eventDetailScreen) {
                        activity.hideBottomNav()
                    }
                }
                activity.maToolBar.setTextAwesomeButtonAction(
                    R.drawable.main_menu_logo,
                    KUtility.fetchProjectMenuIcon(),
                    activity.instance.get()
                )
            } else if (activity.screenType.trim { it <= ' ' }
                    .equals("locationcalendar", ignoreCase = true)) {
                activity.maToolBar.setActivityName(
                    activity.getString(R.string.str_holidays),
                    activity.instance.get(),
                    true
                )
            } else {
                if (!activity.eventDetailScreen) {
                    activity.maToolBar.setActivityName(
                        activity.title,
                        activity.instance.get(), false, false, true
                    )
                    activity.maToolBar.setTextAwesomeButtonAction(
                        R.drawable.feed_filter,
                        R.string.far_fa_filter,
                        activity.instance.get()
                    )
                    iList.add("FILTER")
                    // An event's details shown over the list (updateMoreMenuFlagsForEventDetails) offer their options (RSVP, reminder, ...).
                    if (activity.moreMenuFlagsSet) activity.maToolBar.setTextAwesomeButtonAction(R.drawable.more_action, R.string.far_fa_ellipsis_v, activity.instance.get())
                    activity.maToolBar.getActionBtnTextByTag(R.drawable.feed_filter).setTextColor(
                        ContextCompat.getColor(
                            CalendarUtils.getActivityOrThrow(activity) as Context,
                            Utility.getHeaderBarFilterColor(activity.instance.get())
                        )
                    )
                } else if (activity.screenType.trim { it <= ' ' }.equals("createevent", ignoreCase = true)) {
                    activity.maToolBar.setActivityName(
                        activity.getString(R.string.str_plan_an_event),
                        activity.instance.get(),
                        true,
                        true
                    )
                } else {
                    activity.maToolBar.setActivityName(
                        activity.getString(R.string.str_event_details_header),
                        activity.instance.get(),
                        true
                    )
                    if (CalendarActivity.showComment) {
                        activity.maToolBar.setTextAwesomeButtonAction(
                            R.drawable.compose_comment,
                            R.string.far_fa_comments,
                            activity.instance.get()
                        )
                    }
                    activity.maToolBar.setTextAwesomeButtonAction(
                        R.drawable.more_action,
                        R.string.far_fa_ellipsis_v,
                        activity.instance.get()
                    )
                    activity.hideBottomNav()
                }
            }

            if (activity.maToolBar.setWhatsNewIcon(
                    activity.instance.get(),
                    Cache.allUnreadNotifyCount,
                    MAConversationCache.convUnreadCount
                )
            ) {
                iList.add("Chat")
            }

            if (iList.size < 3) {
                if (ConfigurationCache.isSolrBaseSearch && iList.size == 2) {
                    val arrayList = ArrayList<HeaderIconModel>()
                    HeaderIconUtility.addUniversalMenuItems(
                        iList,
                        arrayList,
                        "",
                        "",
                        CalendarUtils.getActivityOrThrow(activity) as BaseActivity
                    )
                    HeaderIconUtility.showMoreDialog(
                        arrayList,
                        activity.maToolBar,
                        CalendarUtils.getActivityOrThrow(activity) as BaseActivity
                    )
                }
            }
        }
    }


    /** The team drawer's search choice: network-wide (true) or within the team (enableNetworkSearch). */
    fun enableNetworkSearch(enabled: Boolean, moduleCode: Int) = com.ms.engage.ui.enableNetworkSearch(this, enabled, moduleCode)
}
