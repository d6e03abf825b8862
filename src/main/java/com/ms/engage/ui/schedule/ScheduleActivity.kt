/*
 * Hosts the schedule area: a Compose screen with a toolbar whose tabs (attendance, own schedule,
 * location shifts, availability, open shifts) come from ConfigurationCache.ScheduleTabsArraylist
 * and the bottom navigation items. onMAMCreate fills the shared state (instance, binding,
 * preferences, selectedTab, the tab flags) before setContent, and the composition reaches
 * setHeaderBar through getMAToolBar, so that order must hold. A tab tap sets activeIndex and
 * selectedTab, saves the tab in both preference stores and rebuilds the toolbar actions. The sort
 * action opens a dialog whose choices onClick caches, persists and hands to the matching view
 * model.
 */
package com.ms.engage.ui.schedule

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.provider.Browser
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.ms.engage.R
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.MAConversationCache
import com.ms.engage.databinding.RewardActivityBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.storage.ConfigurationPreferencesManager
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.schedule.viewmodel.AvailabilityViewModel
import com.ms.engage.ui.schedule.viewmodel.MyStoreScheduleViewModel
import com.ms.engage.utils.Constants
import com.ms.engage.utils.HeaderIconModel
import com.ms.engage.utils.HeaderIconUtility
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.OnComposeActionTouch
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.LinkifyWithMangoApps
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.PressEffectHelper
import com.ms.engage.widget.menudrawer.MenuDrawer
import java.lang.ref.SoftReference
import java.util.Locale

/**
 * The activity is itself the click listener for the sort dialog rows and the touch listener for
 * the compose button; ids and views it does not handle are passed to EngageBaseActivity.
 */
class ScheduleActivity : EngageBaseActivity(), OnComposeActionTouch, View.OnClickListener {

    companion object {
        const val TAG = "ScheduleActivity"
    }

    /**
     * Null until onMAMCreate inflates the layout; the binding getter throws before that, so
     * nothing that touches binding may run earlier.
     */
    private var _binding: RewardActivityBinding? = null
    val binding: RewardActivityBinding
        get() = _binding!!
    /**
     * Set once by getMAToolBar; onTouch, the tab callbacks and AvailabilityScreen read it
     * directly, so they rely on the composition having asked for the toolbar first.
     */
    lateinit var maToolBar: MAToolBar
    /**
     * Compose-dialog actions for "Schedules", refilled by updateUniversalComposeOptions; whether
     * it is empty decides if the compose button shows, and onTouch passes it to the dialog.
     */
    private var shareActions: ArrayList<String>? = null
    /**
     * Read once in onMAMCreate and passed unchanged to each tab screen.
     */
    var isServerVersion17_2 = false
    /**
     * Both flags start false and are set in onMAMCreate when a configured tab has a matching
     * source; they gate the opening-tab choice, the availability toolbar actions, and are passed
     * to the my-store and open-shift screens.
     */
    private var hasAttendanceTab = false
    private var hasAvailabilityTab = false

    /**
     * Session preferences from PulsePreferencesUtility, set in onMAMCreate; setHeaderBar,
     * onKeyDown and the composition read them with !!, so they all need onMAMCreate to have run.
     */
    private var preferences: SharedPreferences? = null
    /**
     * Taken from the FROM_LINK extra; stays false when the extra is missing.
     */
    var isFromLink = false
    var moreOptionsPopup: PopupWindow? = null
    /**
     * The sort dialog last built by the sort action; every row handler dismisses it with !!, so
     * rows can only be tapped after the dialog has been built.
     */
    private var sortDialog: AlertDialog? = null
    /**
     * Set first in onMAMCreate; the many instance.get() calls pass the activity as context or
     * listener and need this set.
     */
    lateinit var instance: SoftReference<ScheduleActivity>

    /**
     * Each view model is made through ScheduleViewModelFactory on first use, not when the activity
     * is built; the availability and location-shift ones are also refreshed from onClick after a
     * sort change.
     */
    private val primaryViewModel: ScheduleScreenPrimaryViewModel by lazy {
        ViewModelProvider(this,ScheduleViewModelFactory)[ScheduleScreenPrimaryViewModel::class.java]
    }

    private val availabilityViewModel: AvailabilityViewModel by lazy {
        ViewModelProvider(this,ScheduleViewModelFactory)[AvailabilityViewModel::class.java]
    }

    private val myStoreViewModel: MyStoreScheduleViewModel by lazy {
        ViewModelProvider(this,ScheduleViewModelFactory)[MyStoreScheduleViewModel::class.java]
    }

    /**
     * onKeyDown handles back only while this is true; it starts true.
     */
    private var closeOnBack = true
    /**
     * Source of the shown tab: loaded in onMAMCreate, replaced by setHeaderBar with the first
     * configured tab when empty, and set on each tab tap; onClick picks the sort dialog from it.
     */
    private var selectedTab = ""
    /** The source of the tab on show, for the add actions. */
    val selectedTabSource: String
        get() = selectedTab
    /** The user whose availability is listed: the signed-in user. */
    val availabilityUserId: String
        get() = felixId
    var closePermissionFlag = true
    /**
     * Filled in onMAMCreate from Utility.getFelixID and passed to availability refreshes and
     * AvailabilityScreen.
     */
    private var felixId = ""
    /**
     * Keys of the toolbar icons setHeaderBar placed on the bar; cleared at the start of each call
     * and then handed to HeaderIconUtility.addUniversalMenuItems.
     */
    val iconList = ArrayList<String>()

    /**
     * Registered as a field so it exists before the activity starts, as the activity result API
     * requires. On RESULT_OK with a ROUTE extra, the route goes to primaryViewModel and the screen
     * finishes; a missing ROUTE or any other result code leaves the screen open.
     */
    private val firstResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                 val intent = result.data
                 val route = intent?.getStringExtra("ROUTE") ?: return@registerForActivityResult
                 primaryViewModel.setParamValues(route)
                 finish()
            }
        }

    // The create screens' results reload the attendance or the availability list.
    val attendanceLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ScheduleResultCallback(this, 0))
    /**
     * Differs from attendanceLauncher only in the number handed to ScheduleResultCallback: 0
     * there, 1 here.
     */
    val availabilityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ScheduleResultCallback(this, 1))

    /**
     * Like firstResultLauncher, but the route reaches primaryViewModel only when isFive is true.
     * Example: RESULT_OK with ROUTE set and isFive absent (read as false) skips setParamValues yet
     * still finishes the screen.
     */
    private val secondResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val intent = result.data
                val route = intent?.getStringExtra("ROUTE") ?: return@registerForActivityResult
                val isFive = intent.getBooleanExtra("isFive",false)
                if (isFive) {
                    primaryViewModel.setParamValues(route)
                }
                finish()
            }
        }

    /**
     * Rebuilds the toolbar for the current tab: clears all actions and iconList, sets the title,
     * then adds that tab's sort and add actions and, off the availability tab, the what's-new and
     * notification icons. Needs preferences and instance set, so it may only run after
     * onMAMCreate.
     */
    fun setHeaderBar(bar: MAToolBar) {
        // Re-read from preferences on each call, so a caller changing tabs must save the new tab
        // there first, as the tab callbacks do.
        selectedTab = preferences!!.getString("SELECTED_SCHEDULE_TAB", "").toString()
        // With no saved tab the first configured one is taken; with no configured tabs selectedTab
        // stays empty and only the shared icons below are added.
        if (selectedTab.isEmpty() && ConfigurationCache.ScheduleTabsArraylist.size > 0) {
            selectedTab = ConfigurationCache.ScheduleTabsArraylist[0].source
        }
        bar.removeAllActionViews()
        iconList.clear()
        bar.setActivityName(ConfigurationCache.WorkSchedulesLabel, instance.get(), false, false, true)
        // hasAvailabilityTab says such a tab is configured; the literal "availability" match says
        // it is the one shown.
        if (hasAvailabilityTab && selectedTab == "availability") {
            // hasAvailabilityTab already guarantees a match, so the sort action is added here; a
            // list holding that source twice would add it twice.
            ConfigurationCache.ScheduleTabsArraylist.forEach {
                if (it.source == "availability") {
                    bar.setTextAwesomeButtonAction(R.drawable.sort_action, R.string.far_fa_exchange, instance.get())
                }
            }
            bar.setTextAwesomeButtonAction(R.drawable.add_icon, R.string.far_fa_plus_circle, instance.get())
            // The add button's listener is attached by looking up its drawable tag;
            // AddActionClickListener gets 0 here and 1 on the attendance tab.
            bar.getActionBtnTextByTag(R.drawable.add_icon).setOnClickListener(AddActionClickListener(this, 0))
            iconList.add("ADD_CO_WORKER")
            hideComposeBtn()
        } else {
            // sorting of location shifts is only offered for these data sources on newer servers
            val showShiftSort = selectedTab == "my_location_shift"
                    && ConfigurationCache.ScheduleDataSource.isNotEmpty()
                    && (ConfigurationCache.ScheduleDataSource.equals("PDI WORKFORCE", true)
                    || ConfigurationCache.ScheduleDataSource.equals("KRONOS", true))
                    && Utility.isServerVersion18_3(instance.get()!!)
            if (showShiftSort) {
                bar.setTextAwesomeButtonAction(R.drawable.sort_action, R.string.far_fa_exchange, instance.get())
            } else if (selectedTab == "my_attendance") {
                bar.setTextAwesomeButtonAction(R.drawable.add_icon, R.string.far_fa_plus_circle, instance.get())
                bar.getActionBtnTextByTag(R.drawable.add_icon).setOnClickListener(AddActionClickListener(this, 1))
                iconList.add("ADD_CO_WORKER")
            }
            // Icons are recorded in iconList only when the bar reports that it added them.
            if (bar.setWhatsNewIcon(instance.get(), Cache.allUnreadNotifyCount, MAConversationCache.convUnreadCount)) {
                iconList.add("Chat")
            }
            if (bar.showNotificationIcon(instance.get())) {
                iconList.add("NOTIFICATION")
            }
            // The compose button is hidden on both paths, whatever the tab.
            hideComposeBtn()
        }
        // With Solr-based search, the collected iconList feeds addUniversalMenuItems, and the
        // items it fills become the bar's more dialog.
        if (ConfigurationCache.isSolrBaseSearch) {
            val moreItems = ArrayList<HeaderIconModel>()
            HeaderIconUtility.addUniversalMenuItems(iconList, moreItems, "", "", instance.get()!!)
            HeaderIconUtility.showMoreDialog(moreItems, bar, instance.get()!!)
        }
    }

    /** The screen's toolbar, made on the layout's toolbar the first time it is asked for. */
    fun getMAToolBar(): MAToolBar {
        // Built once; later calls return the same bar without rebuilding its actions, so tab
        // changes must call setHeaderBar themselves.
        if (!::maToolBar.isInitialized) {
            maToolBar = MAToolBar(this, binding.toolBar)
            setHeaderBar(maToolBar)
        }
        return maToolBar
    }

    /** Finishes hiding the bottom navigation once its fade-out ends. */
    inner class BottomNavigationAnimationListener(private val activity: ScheduleActivity) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            activity.binding.bottomNavigation.hide()
        }
    }

    /**
     * Alpha goes to 0 along with hiding and showComposeBtn sets it back to 1, so the two calls
     * restore each other's state.
     */
    override fun hideComposeBtn() {
        binding.composeLayout.composeBtn.alpha = 0f
        binding.composeLayout.composeBtn.hide()
    }

    override fun showComposeBtn() {
        binding.composeLayout.composeBtn.alpha = 1f
        binding.composeLayout.composeBtn.show()
    }

    /**
     * Handles the toolbar sort action and the rows of both sort dialogs. Each row stores a code (0
     * for name or ascending, 1 for availability, shift or descending) in ConfigurationCache and
     * the configuration preferences, refreshes the list only when the code changed, then dismisses
     * the dialog.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.image_action_btn -> {
                // Toolbar action views carry their drawable id as an Int tag; only the sort tag is
                // acted on here, and any other tag does nothing.
                val action = v.tag as Int
                if (action == R.drawable.sort_action) {
                    // setHeaderBar adds the sort action only on the location-shift and
                    // availability tabs, so any tab other than location shift gets the
                    // availability dialog.
                    if (selectedTab == "my_location_shift") {
                        val sortDialogLayout = LayoutInflater.from(instance.get()).inflate(R.layout.mylocation_sort_menu_layout,null)
                        sortDialog = AlertDialog.Builder(this).setView(sortDialogLayout).create()
                        sortDialog!!.setCanceledOnTouchOutside(true)
                        val sortByNameHeader = sortDialogLayout.findViewById<TextView>(R.id.sortByNameHeader)
                        val sortByOrderHeaderTxtView = sortDialogLayout.findViewById<TextView>(R.id.orderHeader)
                        val nameTxtView = sortDialogLayout.findViewById<TextView>(R.id.byName)
                        val shiftTxtView = sortDialogLayout.findViewById<TextView>(R.id.txtShift)
                        val ascendingTxtView = sortDialogLayout.findViewById<TextView>(R.id.ascending)
                        val descendingTxtView = sortDialogLayout.findViewById<TextView>(R.id.descending)
                        val nameCheck = sortDialogLayout.findViewById<TextView>(R.id.nameCheck)
                        val shiftCheck = sortDialogLayout.findViewById<TextView>(R.id.txtShiftCheck)
                        val ascendingCheck = sortDialogLayout.findViewById<TextView>(R.id.ascendingCheck)
                        val descendingCheck = sortDialogLayout.findViewById<TextView>(R.id.descendingCheck)
                        // All checks start hidden, then one sort-by and one order check is shown
                        // from the cached codes: type 0 marks name and any other value marks
                        // shift; order 0 marks ascending and any other value descending.
                        nameCheck.visibility = View.GONE
                        shiftCheck.visibility = View.GONE
                        ascendingCheck.visibility = View.GONE
                        descendingCheck.visibility = View.GONE
                        sortByNameHeader.text = this.getString(R.string.str_sort_by).uppercase(Locale.ROOT)
                        sortByOrderHeaderTxtView.text = this.getString(R.string.str_order).uppercase(Locale.ROOT)
                        // The name label is reused with its colons removed.
                        nameTxtView.text = this.getString(R.string.lbl_name).replace(":", "")
                        ascendingTxtView.setText(R.string.sort_by_asc)
                        descendingTxtView.setText(R.string.sort_by_desc)
                        descendingTxtView.visibility = View.VISIBLE
                        // The activity handles the rows; each row id routes the tap to its branch
                        // further down in this method.
                        nameTxtView.setOnClickListener(this)
                        shiftTxtView.setOnClickListener(this)
                        ascendingTxtView.setOnClickListener(this)
                        descendingTxtView.setOnClickListener(this)
                        PressEffectHelper.attach(nameTxtView)
                        PressEffectHelper.attach(shiftTxtView)
                        PressEffectHelper.attach(ascendingTxtView)
                        PressEffectHelper.attach(descendingTxtView)
                        if(ConfigurationCache.mylocationShiftFilterType == 0) {
                            nameCheck.visibility = View.VISIBLE
                        } else {
                            shiftCheck.visibility = View.VISIBLE
                        }
                        if(ConfigurationCache.mylocationShiftFilterOrder == 0) {
                            ascendingCheck.visibility = View.VISIBLE
                        } else {
                            descendingCheck.visibility = View.VISIBLE
                        }
                        // The dismiss listener gets 1 for this dialog and 0 for the availability
                        // one.
                        sortDialog!!.setOnDismissListener(SortDialogDismissListener(1))
                        val window = sortDialog!!.window
                        // The window can be null, so the rounded background is set only when it
                        // exists.
                        window?.setBackgroundDrawableResource(R.drawable.round_rect_doc)
                        UiUtility.showThemeAlertDialog(sortDialog,instance.get(),null)
                    } else {
                        // Same steps as the location-shift dialog, using the availability ids and
                        // the availability codes in ConfigurationCache.
                        val sortDialogLayout = LayoutInflater.from(instance.get()).inflate(R.layout.availability_sort_layout, null)
                        sortDialog = AlertDialog.Builder(this).setView(sortDialogLayout).create()
                        sortDialog!!.setCanceledOnTouchOutside(true)
                        val sortByNameHeader = sortDialogLayout.findViewById<TextView>(R.id.availability_sortByNameHeader)
                        val sortByOrderHeaderTV =
                            sortDialogLayout.findViewById<TextView>(R.id.availability_orderHeader)
                        val nameTV = sortDialogLayout.findViewById<TextView>(R.id.availability_byName)
                        val availabilityTV =
                            sortDialogLayout.findViewById<TextView>(R.id.availability_txtAvailability)
                        val ascendingTV =
                            sortDialogLayout.findViewById<TextView>(R.id.availability_ascending)
                        val descendingTV =
                            sortDialogLayout.findViewById<TextView>(R.id.availability_descending)
                        val nameCheck =
                            sortDialogLayout.findViewById<TextView>(R.id.availability_nameCheck)
                        val availabilityCheck =
                            sortDialogLayout.findViewById<TextView>(R.id.availability_txtCheck)
                        val ascendingCheck =
                            sortDialogLayout.findViewById<TextView>(R.id.availability_ascendingCheck)
                        val descendingCheck =
                            sortDialogLayout.findViewById<TextView>(R.id.availability_descendingCheck)
                        nameCheck.visibility = View.GONE
                        availabilityCheck.visibility = View.GONE
                        ascendingCheck.visibility = View.GONE
                        descendingCheck.visibility = View.GONE
                        sortByNameHeader.text = this.getString(R.string.str_sort_by).uppercase(Locale.ROOT)
                        sortByOrderHeaderTV.text = this.getString(R.string.str_order).uppercase(Locale.ROOT)
                        nameTV.text = this.getString(R.string.lbl_name).replace(":", "")
                        ascendingTV.setText(R.string.sort_by_asc)
                        descendingTV.setText(R.string.sort_by_desc)
                        descendingTV.visibility = View.VISIBLE
                        nameTV.setOnClickListener(this)
                        availabilityTV.setOnClickListener(this)
                        ascendingTV.setOnClickListener(this)
                        descendingTV.setOnClickListener(this)
                        PressEffectHelper.attach(nameTV)
                        PressEffectHelper.attach(availabilityTV)
                        PressEffectHelper.attach(ascendingTV)
                        PressEffectHelper.attach(descendingTV)
                        if(ConfigurationCache.availabilityFilter == 0) {
                            nameCheck.visibility = View.VISIBLE
                        } else {
                            availabilityCheck.visibility = View.VISIBLE
                        }
                        if(ConfigurationCache.availabilityFilterOrder == 0) {
                            ascendingCheck.visibility = View.VISIBLE
                        } else {
                            descendingCheck.visibility = View.VISIBLE
                        }
                        sortDialog!!.setOnDismissListener(SortDialogDismissListener(0))
                        val window = sortDialog!!.window
                        window?.setBackgroundDrawableResource(R.drawable.round_rect_doc)
                        UiUtility.showThemeAlertDialog(sortDialog, instance.get(), null)
                    }
                }
            }
            R.id.availability_byName,
            R.id.availability_txtAvailability -> {
                        // Example: with availabilityFilter at 0, tapping the availability row
                        // gives 1, which differs, so 1 is cached, saved under
                        // default_availability_filter and the list refreshed for felixId; tapping
                        // the name row gives 0 and only dismisses.
                        val type = when (v.id) {
                            R.id.availability_byName -> {
                                0
                            }

                            R.id.availability_txtAvailability -> {
                                1
                            }

                            else -> {
                                0
                            }
                        }

                        if (type != ConfigurationCache.availabilityFilter) {
                            ConfigurationCache.availabilityFilter = type
                            ConfigurationPreferencesManager.getInstance(baseContext)
                                .setValue("default_availability_filter", ConfigurationCache.availabilityFilter)
                            availabilityViewModel.refreshList(true,felixId)
                        }
                        // Dismissed on every row tap, whether the code changed or not.
                        sortDialog!!.dismiss()
            }
            R.id.availability_ascending,
            R.id.availability_descending -> {
                // Same pattern for the order: ascending gives 0, descending 1, saved under
                // default_availability_filter_order.
                val type = when (v.id) {
                    R.id.availability_ascending -> {
                        0
                    }

                    R.id.availability_descending -> {
                        1
                    }

                    else -> {
                        0
                    }
                }

                if (type != ConfigurationCache.availabilityFilterOrder) {
                    ConfigurationCache.availabilityFilterOrder = type
                    ConfigurationPreferencesManager.getInstance(baseContext)
                        .setValue("default_availability_filter_order", ConfigurationCache.availabilityFilterOrder)
                    availabilityViewModel.refreshList(true,felixId)
                }
                sortDialog!!.dismiss()
            }
            R.id.byName,
            R.id.txtShift -> {
                        // The location-shift rows follow the availability pattern but refresh
                        // myStoreViewModel, which is given no user id.
                        val type = when (v.id) {
                            R.id.byName -> {
                                0
                            }

                            R.id.txtShift -> {
                                1
                            }

                            else -> {
                                0
                            }
                        }

                        if (type != ConfigurationCache.mylocationShiftFilterType) {
                            ConfigurationCache.mylocationShiftFilterType = type
                            ConfigurationPreferencesManager.getInstance(baseContext)
                                .setValue("default_mylocation_filter_type", ConfigurationCache.mylocationShiftFilterType)
                            myStoreViewModel.refreshList(true)
                        }
                        sortDialog!!.dismiss()
            }
            R.id.ascending,
            R.id.descending -> {
                        // Example: with mylocationShiftFilterOrder at 0, tapping descending gives
                        // 1, so 1 is cached, saved under default_mylocation_filter_order and the
                        // list refreshed.
                        val type = when (v.id) {
                            R.id.ascending -> {
                                0
                            }

                            R.id.descending -> {
                                1
                            }

                            else -> {
                                0
                            }
                        }

                        if (type != ConfigurationCache.mylocationShiftFilterOrder) {
                            ConfigurationCache.mylocationShiftFilterOrder = type
                            ConfigurationPreferencesManager.getInstance(baseContext)
                                .setValue("default_mylocation_filter_order", ConfigurationCache.mylocationShiftFilterOrder)
                            myStoreViewModel.refreshList(true)
                            }
                        sortDialog!!.dismiss()
            }
            else -> {
                // Ids not handled here go to the base class handler.
                super.onClick(v)
            }
        }
    }
    /**
     * Only the back key is consumed, and only while closeOnBack is true; every other key returns
     * false without reaching the base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(keyCode == KeyEvent.KEYCODE_BACK && closeOnBack) {
            val drawerState = mMenuDrawer?.drawerState ?: -1
            // a drawer in one of these states is closed instead of leaving the screen
            if (drawerState == 4 || drawerState == 8) {
                mMenuDrawer.closeMenu()
            } else {
                // Before finishing, the menu drawer selection and active screen position are reset
                // to the saved landing page index, or Constants.DEFAULT_MODEL_POSITION when none
                // is saved.
                val defaultIndex = preferences!!.getInt("landing_page_index", Constants.DEFAULT_MODEL_POSITION)
                MenuDrawer.setSelectedIndex(defaultIndex)
                Utility.setActiveScreenPosition(instance.get(),defaultIndex)
                isActivityPerformed = true
                finish()
            }
            return true
        }
        return false
    }
    /**
     * Order matters: instance, binding and preferences are set before anything that calls
     * instance.get(), binding or preferences!!, including setHeaderBar, which the composition
     * reaches through getMAToolBar.
     */
    public override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        instance = SoftReference(this)
        _binding = RewardActivityBinding.inflate(layoutInflater)
        preferences = PulsePreferencesUtility.get(this)
        // The saved tab is read here for the opening-tab choice; setHeaderBar reads it again on
        // its own.
        selectedTab = preferences!!.getString("SELECTED_SCHEDULE_TAB", "").toString()
        isServerVersion17_2 = Utility.isServerVersion17_2(instance.get())
        felixId = Utility.getFelixID(instance.get())
        var tabSourceName = ""
        // The tabSourceName extra, when present, picks the opening tab; a present key must hold a
        // string because of the !!.
        if(intent.extras != null && intent.extras!!.containsKey("tabSourceName")) {
            tabSourceName = intent.extras!!.getString("tabSourceName")!!
        }
        if(intent.extras != null && intent.extras!!.containsKey("FROM_LINK")) {
            isFromLink = intent.extras!!.getBoolean("FROM_LINK")
            if(isFromLink) {
                closeOnBack = true
            }
        }

        // Both flags are computed before setContent, since the first LaunchedEffect and
        // setHeaderBar read them.
        if(ConfigurationCache.ScheduleTabsArraylist.isNotEmpty()) {
            if(!hasAttendanceTab) {
                ConfigurationCache.ScheduleTabsArraylist.forEach {
                    if(it.source == "my_attendance" || it.source == "my_team_attendance") {
                        hasAttendanceTab = true
                    }
                }
            }

            if(!hasAvailabilityTab) {
                ConfigurationCache.ScheduleTabsArraylist.forEach {
                    if(it.source == "availability") {
                        hasAvailabilityTab = true
                    }
                }
            }
        }

        // The layout toolbar view is hidden, yet getMAToolBar still wraps it and hands that
        // MAToolBar to DashboardActionTopBar.
        setMenuDrawer(binding.root)
        binding.toolBar.hide()
        binding.bottomNavigation.show()
        binding.composeView.setContent {
            NewHomeTheme {
                // Starts at POSITION_SHIFTS only when that was the last active screen, otherwise
                // at -1, until the first effect or a tab tap sets a position.
                var activeIndex by remember {
                    if(Utility.getActiveScreenPosition(this) == Constants.POSITION_SHIFTS) {
                        mutableIntStateOf(Constants.POSITION_SHIFTS)
                    } else {
                        mutableIntStateOf(-1)
                    }
                }
                // Limits the opening-tab choice to the first run of the effect below.
                var firstLoad by remember { mutableStateOf(true) }
                LaunchedEffect(Unit) {
                    if(firstLoad) {
                        // Without an attendance or availability tab configured, activeIndex keeps
                        // its starting value.
                        if(hasAttendanceTab || hasAvailabilityTab) {
                            // Both attendance sources open on the my-attendance position; the team
                            // position is reached only by tapping its tab.
                            if(tabSourceName == "my_attendance" ||
                                tabSourceName == "my_team_attendance") {
                                    activeIndex = Constants.POSITION_MY_ATTENDANCE
                            } else if(tabSourceName == "availability") {
                                activeIndex = Constants.POSITION_AVAILABILITY
                            } else {
                                // The saved tab (else the first configured one, as setHeaderBar takes
                                // it) opens at its position (Constants.POSITION_*), as a tap on it
                                // sets; its place in the list drew no tab content.
                                activeIndex = (ConfigurationCache.ScheduleTabsArraylist.firstOrNull { model ->
                                    model.source == selectedTab
                                } ?: ConfigurationCache.ScheduleTabsArraylist.firstOrNull())?.position ?: -1
                            }
                        }
                        firstLoad = false
                    }
                }

                // While null, the tabs and tab content are drawn; a non-null value replaces them
                // with ErrorScreen, which receives this state.
                val errorMessage = remember { mutableStateOf<String?>(null) } // Error tracking

                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(NewHomeTheme.colors.homeBackground)
                ) {
                    Box {
                        // Drawn again for each tab, whose actions setHeaderBar puts on the toolbar.
                        key(activeIndex) {
                        // The search icon shows on the my-attendance position when either
                        // attendance permission is non-empty, and always on the my-store position;
                        // on availability, for example, it is hidden.
                        DashboardActionTopBar(
                            maToolBar = getMAToolBar(),
                            isBackEnabled = false,
                            header = getString(R.string.str_schedule),
                            isComposeVisible = false,
                            isSearchPageVisible = false,
                            isSearchIconVisible = ((activeIndex == Constants.POSITION_MY_ATTENDANCE)
                                    && ((ConfigurationCache.SCHEDULE_ATTENDANCE_PERMISSION.isNotEmpty())
                                    || ConfigurationCache.SCHEDULE_TEAM_ATTENDANCE_PERMISSION.isNotEmpty()))
                                    || activeIndex == Constants.POSITION_MY_STORE
                        )
                        }

                        if(errorMessage.value == null) {
                            // Only bottom navigation items whose source is one of these become
                            // tabs, kept in the order getBottomNavItems returns; if none match,
                            // the tab list is empty.
                            val allActions = arrayOf("my_attendance",
                                "my_team_attendance",
                                AppConstants.MY_SCHEDULE,
                                AppConstants.MANAGER_VIEW,
                                "my_location_shift",
                                AppConstants.MY_AVAILABILTY,
                                AppConstants.OPEN_SHIFT,
                                AppConstants.SHIFT_VALET)

                            val bottomNavItems = getBottomNavItems()

                            val listOfScheduleScreenBottomNavItem = ArrayList<BottomNavAction>()

                            if(bottomNavItems.isNotEmpty()) {
                                bottomNavItems.forEach {
                                    if(allActions.contains(it.source)) {
                                        listOfScheduleScreenBottomNavItem.add(it)
                                    }
                                }
                            }

                            Column {
                                // Tabs span the full screen width in dp, pixels divided by
                                // density: 1080 px at density 3.0 gives 360.dp.
                                ScreenTabs(
                                    width = (resources.displayMetrics.widthPixels /
                                            resources.displayMetrics.density).dp,
                                    height = 90.dp,
                                    getTabItemList(this@ScheduleActivity, listOfScheduleScreenBottomNavItem as List<BottomNavAction>) { selectedString ->
                                        when (selectedString) {
                                            // The tapped tab arrives as its label: three labels
                                            // open my attendance and two open my store. A label
                                            // matching none of them leaves activeIndex and
                                            // selectedTab unchanged, though the saves and
                                            // setHeaderBar below still run.
                                            getString(R.string.attendance),
                                            getString(R.string.myAttendanceHeader),
                                            getString(R.string.main_tab_home_attendance_label) -> {
                                                if(activeIndex != Constants.POSITION_MY_ATTENDANCE) {
                                                    activeIndex = Constants.POSITION_MY_ATTENDANCE
                                                }
                                                selectedTab = "my_attendance"
                                            }
                                            getString(R.string.scheduleHeader) -> {
                                                if(activeIndex != Constants.POSITION_MY_SCHEDULE) {
                                                    activeIndex = Constants.POSITION_MY_SCHEDULE
                                                }
                                                selectedTab = AppConstants.MY_SCHEDULE
                                            }
                                            getString(R.string.main_tab_home_my_store_label),
                                            getString(R.string.my_location_shift) -> {
                                                if(activeIndex != Constants.POSITION_MY_STORE) {
                                                    activeIndex = Constants.POSITION_MY_STORE
                                                }
                                                selectedTab = "my_location_shift"
                                            }
                                            getString(R.string.teamAttendanceHeader) -> {
                                                if(activeIndex != Constants.POSITION_MY_TEAM_ATTENDANCE) {
                                                    activeIndex = Constants.POSITION_MY_TEAM_ATTENDANCE
                                                }
                                                selectedTab = "my_team_attendance"
                                            }
                                            getString(R.string.availability) -> {
                                                if(activeIndex != Constants.POSITION_AVAILABILITY) {
                                                    activeIndex = Constants.POSITION_AVAILABILITY
                                                }
                                                selectedTab = AppConstants.MY_AVAILABILTY
                                            }
                                            getString(R.string.open_shift_header) -> {
                                                if(activeIndex != Constants.POSITION_OPEN_SHIFT) {
                                                    activeIndex = Constants.POSITION_OPEN_SHIFT
                                                }
                                                selectedTab = AppConstants.OPEN_SHIFT
                                            }
                                        }

                                        // Saved in ConfigurationPreferencesManager as well as in
                                        // the session preferences below.
                                        ConfigurationPreferencesManager.getInstance(instance.get())
                                            .setValue("SELECTED_SCHEDULE_TAB", selectedTab)
                                        // setHeaderBar reads the tab from the session's preferences: the
                                        // tab's add and sort actions follow the tab shown.
                                        preferences!!.edit().putString("SELECTED_SCHEDULE_TAB", selectedTab).apply()
                                        setHeaderBar(maToolBar)
                                    },
                                    (resources.displayMetrics.density)
                                )

                                val screenName = AppConstants.SCHEDULE_SCREEN

                                // Each position draws one screen; the team attendance position
                                // reuses Attendance with the team source.
                                when(activeIndex) {
                                    Constants.POSITION_MY_ATTENDANCE,
                                    Constants.POSITION_MY_TEAM_ATTENDANCE -> {
                                        val sourceName2: String = if(activeIndex == Constants.POSITION_MY_ATTENDANCE) {
                                            "my_attendance"
                                        } else {
                                            "my_team_attendance"
                                        }
                                        // Handed the activity's finish and compose-button hide and
                                        // show methods and both result launchers, as the other tab
                                        // screens are.
                                        Attendance().ScreenContent(
                                            instance.get() as ComponentActivity,
                                            screenName,
                                            sourceName2,
                                            isServerVersion17_2,
                                            this@ScheduleActivity::finish,
                                            this@ScheduleActivity::hideComposeBtn,
                                            this@ScheduleActivity::showComposeBtn,
                                            firstResultLauncher,
                                            secondResultLauncher)
                                    }
                                    Constants.POSITION_MY_SCHEDULE -> {
                                        MyScheduleScreen(
                                            primaryViewModel,
                                            this@ScheduleActivity,
                                            screenName,
                                            firstResultLauncher,
                                            secondResultLauncher
                                        ) { _ , hasSubmittedTab ->
                                            val isTabPresent = ConfigurationCache.ScheduleTabsArraylist.any { it.source == "availability" }
                                            // When the schedule screen reports a submitted tab and
                                            // an availability tab is configured, the screen moves
                                            // to availability with the same saves and toolbar
                                            // rebuild as a tab tap.
                                            if (hasSubmittedTab && isTabPresent) {
                                                activeIndex = Constants.POSITION_AVAILABILITY
                                                selectedTab = AppConstants.MY_AVAILABILTY
                                                ConfigurationPreferencesManager.getInstance(instance.get()).setValue("SELECTED_SCHEDULE_TAB", selectedTab)
                                                preferences!!.edit().putString("SELECTED_SCHEDULE_TAB", selectedTab).apply()
                                                setHeaderBar(maToolBar)
                                            }
                                        }
                                    }
                                    Constants.POSITION_MY_STORE -> {
                                        // initializeFilterType runs on each recomposition of this
                                        // branch, before the screen draws.
                                        myStoreViewModel.initializeFilterType()
                                        MyStoreScreen(
                                            instance.get() as ComponentActivity,
                                            hasAttendanceTab,
                                            isServerVersion17_2,
                                            screenName,
                                            this@ScheduleActivity::finish,
                                            this@ScheduleActivity::hideComposeBtn,
                                            this@ScheduleActivity::showComposeBtn,
                                            firstResultLauncher,
                                            secondResultLauncher,
                                            myStoreViewModel
                                        )
                                    }
                                    Constants.POSITION_AVAILABILITY -> {
                                        // Same order as the my-store branch: the view model's
                                        // filter type is set up before AvailabilityScreen draws.
                                        availabilityViewModel.initializeFilterType()
                                        AvailabilityScreen(
                                            maToolBar,
                                            felixId,
                                            isServerVersion17_2,
                                            screenName,
                                            availabilityViewModel,
                                            this@ScheduleActivity::finish,
                                            this@ScheduleActivity::hideComposeBtn,
                                            this@ScheduleActivity::showComposeBtn,
                                            firstResultLauncher,
                                            secondResultLauncher
                                        )
                                    }
                                    Constants.POSITION_OPEN_SHIFT -> {
                                        OpenShiftScreen(
                                            instance.get(),
                                            hasAttendanceTab,
                                            isServerVersion17_2,
                                            screenName,
                                            this@ScheduleActivity::finish,
                                            this@ScheduleActivity::hideComposeBtn,
                                            this@ScheduleActivity::showComposeBtn,
                                            firstResultLauncher,
                                            secondResultLauncher
                                        )
                                    }
                                }

                                // Runs each time errorMessage changes; a non-empty message becomes
                                // an error toast when the index found for activeIndex is not below
                                // the index found for the landing page.
                                LaunchedEffect(errorMessage.value) {
                                    if(errorMessage.value.isNullOrEmpty().not()) {
                                        val selectedIndex = ConfigurationCache.ScheduleTabsArraylist.indexOfFirst {
                                            it.source.equals(activeIndex)
                                        }

                                        val landingPage = preferences!!.getInt("landing_page_index", Constants.DEFAULT_MODEL_POSITION)
                                        val landingPageIndex = ConfigurationCache.ScheduleTabsArraylist.indexOfFirst {
                                            it.source.equals(landingPage)
                                        }

                                        if (selectedIndex >= landingPageIndex) {
                                            Utility.showToast(errorMessage.value,Constants.TOAST_TYPE_ERROR)
                                        }
                                    }
                                }
                            }
                        } else {
                            // Retry re-initialises primaryViewModel, except on the my-attendance
                            // position when both the attendance permission and the calendar config
                            // are empty.
                            ErrorScreen(errorMessage) {
                                if((activeIndex != Constants.POSITION_MY_ATTENDANCE) ||
                                    ((activeIndex == Constants.POSITION_MY_ATTENDANCE)
                                            && ((ConfigurationCache.SCHEDULE_ATTENDANCE_PERMISSION.isNotEmpty())
                                            || ConfigurationCache.SCHEDULE_MY_ATTENDANCE_CALENDAR_CONFIG.isNotEmpty()))) {
                                    primaryViewModel.initializeScreenWithUpdatedState()
                                }
                            }
                        }
                    }
                }
            }
        }
        // Share actions are loaded before the compose button is shown; the closing call sets its
        // visibility again from those actions, after the unconditional show.
        updateUniversalComposeOptions()
        binding.composeLayout.composeBtn.show()
        Utility.setComposeBtnColor(instance.get(), binding.composeLayout.composeBtn)
        // The activity is the touch listener, so presses on the compose button reach onTouch.
        binding.composeLayout.composeBtn.setOnTouchListener(instance.get())
        updateUniversalComposeOptions()
    }

    override fun onMoreClick() {
        // Opens the compose dialog with the "Schedules" share actions fetched with true, whereas
        // shareActions is fetched with false.
        Utility.openComposeDialog(
            instance.get(),
            ArrayList(Utility.getAppsRelatedShareActions(instance.get(), "Schedules", true)?.toList()!!)
        ).show()
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Always returns true, so every touch routed here, compose button or not, counts as handled.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if(v.id == binding.composeLayout.composeBtn.id) {
            when(event.action) {
                MotionEvent.ACTION_DOWN -> {
                    CommonHelper.startViewAnimation(0.5f, 1f, v)
                }
                MotionEvent.ACTION_UP -> {
                    // The dialog opens only when the release animation reports the compose button
                    // and no toolbar search is active; shareActions is refreshed first to match
                    // the current state.
                    val viewId = CommonHelper.startViewAnimationAndGetId(1f, 0.5f, v)
                    if (viewId == binding.composeLayout.composeBtn.id) {
                        if (!KUtility.isSearchActive(maToolBar)) {
                            updateUniversalComposeOptions()
                            Utility.openComposeDialog(instance.get(), shareActions).show()
                        }
                    }
                    // performClick is called on release so accessibility click handling still
                    // fires for the touched view.
                    v.performClick()
                }
                MotionEvent.ACTION_CANCEL -> {
                    CommonHelper.startViewAnimation(1f, 0.5f, v)
                }
            }
        } else {
            super.onTouch(v,event)
        }
        return true
    }

    /**
     * ACTION_VIEW intents whose Browser.EXTRA_APPLICATION_ID is this app's package go to
     * LinkifyWithMangoApps, carrying this screen's title extra; when it reports the link handled,
     * nothing is launched. Any other intent launches normally, and an exception from the launch is
     * caught and dropped.
     */
    override fun startActivity(intent: Intent) {
        var hasLink = false
        if (intent.action == Intent.ACTION_VIEW) {
            val value = intent.getStringExtra(Browser.EXTRA_APPLICATION_ID)
            if(this.intent != null && this.intent.extras?.getString("title") != null) {
                intent.putExtra("title",this.intent.extras?.getString("title"))
            }
            hasLink = if (TextUtils.equals(applicationContext.packageName, value)) {
                LinkifyWithMangoApps(instance.get(), intent).handleLinkifyText()
            } else {
                false
            }
        }

        if(!hasLink) {
            try {
                super.startActivity(intent)
            } catch (e:Exception) { }
        }
    }

    override fun updateUniversalComposeOptions() {
        // Fetches the share actions with false and shows the compose button only when there is at
        // least one.
        shareActions = ArrayList(listOf(*Utility.getAppsRelatedShareActions(instance.get(), "Schedules", false)))
        if (shareActions!!.isNotEmpty()) binding.composeLayout.composeBtn.show() else binding.composeLayout.composeBtn.hide()
    }
}
