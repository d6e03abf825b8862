/*
 * Runs a schedule screen whose body is Compose content and whose header actions depend on the
 * schedule tab stored in preferences. onMAMCreate must run first. It sets instance, inflates the
 * binding, reads preferences, scans the configured schedule tabs into two flags, builds the
 * ColorModel of colors, settings and handlers, and sets the Compose content. When the screen hands
 * over its toolbar through setToolbar, setHeaderBar rebuilds the actions for the stored tab. The
 * sort action opens a dialog whose option views route back into onClick, which stores the chosen
 * order and refreshes the availability list.
 */
package com.ms.engage.ui.watsonline

import a5.ComposeTitleWatcher
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.MAConversationCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.databinding.ScheduleAcitivityBinding
import com.ms.engage.storage.ConfigurationPreferencesManager
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.engage.ui.calendar.ReminderIntentLauncher
import com.ms.engage.ui.calendar.ActionLabelProvider
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack
import com.ms.engage.ui.schedule.AddMyAvailabilityActivity
import com.ms.engage.ui.schedule.CreateAttendanceActivity
import com.ms.engage.ui.schedule.viewmodel.AvailabilityViewModel
import com.ms.engage.ui.uac.composeui.DefaultItemLabelProvider
import com.ms.engage.utils.ColorConfigureUtil
import com.ms.engage.utils.HeaderIconModel
import com.ms.engage.utils.HeaderIconUtility
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.OnComposeActionTouch
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.SettingPreferencesUtility
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.PressEffectHelper
import com.ms.masharemodule.model.CustomEventSettingItemModel
import com.ms.masharemodule.model.StreamingProviderItemModel
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.NativeMethodHandler
import com.ms.masharemodule.ui.common.toComposeColor
import java.lang.ref.SoftReference
import java.util.Locale
import A6.CalendarActionHandler
import ui.compose.LevelItemContent

/**
 * Listens for compose-button touches, serves the shared module as its NativeMethodHandler, and
 * takes people-picker results through SelectPeopleCallBack.
 */
class CustomScheduleActivity: EngageBaseActivity(), OnComposeActionTouch,
    NativeMethodHandler, SelectPeopleCallBack {
    val TAG: String = "ScheduleActivity"
    private var _binding: ScheduleAcitivityBinding? = null
    /**
     * The getter throws a NullPointerException if read before onMAMCreate inflates _binding, so no
     * view access may happen earlier.
     */
    val binding: ScheduleAcitivityBinding
        get() = _binding!!

    private var toolBar: MAToolBar? = null
    var isFromLink: Boolean = false
    /**
     * Both tab flags start false and are only switched on in onMAMCreate, so anything read before
     * that sees no attendance or availability tab.
     */
    private var hasAttendanceTab: Boolean = false
    /**
     * This flag gates the sort and add actions of the availability branch in setHeaderBar.
     */
    private var hasAvailabilityTab: Boolean = false
    private var preferences: SharedPreferences? = null
    /**
     * Serves as the preference default and as the blank value for the ColorModel fields that this
     * screen leaves empty.
     */
    val emptyValue: String = ""
    val loadingState: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Mirrors the SELECTED_SCHEDULE_TAB preference. setHeaderBar reads it again on every call, so
     * the header follows the last stored tab rather than the value from creation.
     */
    private var selectedTab: String = emptyValue
    lateinit var colorModel: ColorModel
    /**
     * Both view models are created on first access and kept in this activity's ViewModelStore, so
     * repeated accesses return the same instance.
     */
    private val calenderViewModel by lazy { ViewModelProvider(this)[CalenderViewModel::class.java] }
    private val availabilityViewModel by lazy { ViewModelProvider(this)[AvailabilityViewModel::class.java] }
    /**
     * Holds the most recent sort dialog so that the option branches of onClick can dismiss it.
     * Those branches use !!, so they rely on the dialog having been built by the sort action
     * first.
     */
    var sortDialog: AlertDialog? = null

    /**
     * Filled in onMAMCreate, then used as the logged-in id in ColorModel and in every availability
     * refresh.
     */
    private var felixId: String = ""
    /**
     * Assigned at the start of onMAMCreate, and reading it before then throws
     * UninitializedPropertyAccessException. The activity itself is the referent, so instance.get()
     * is passed wherever an activity or listener is needed.
     */
    lateinit var instance: SoftReference<CustomScheduleActivity>

    /**
     * Holds the tags of the header icons currently shown, such as ADD_CO_WORKER, Chat and
     * NOTIFICATION. HeaderIconUtility reads it to build the universal more menu.
     */
    val iconList: ArrayList<String> = ArrayList()
    /**
     * Both launchers are registered while the activity is being constructed, as the Activity
     * Result API requires before the activity starts. Their result callbacks are empty, so
     * returning from the add screens changes nothing here.
     */
    private val availabilityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }
    private val attendanceLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }
    /**
     * setSelectedList replaces this list as a whole, and getSelectedList returns that same
     * reference rather than a copy.
     */
    private var selectedList: ArrayList<EngageUser> = ArrayList()
    override fun getSelectedList() = selectedList
    /**
     * Kept in step with selectedList: setSelectedList clears it and refills it in the list's
     * order.
     */
    private val selectedIds = ArrayList<String>()

    /** The schedule screen hands its toolbar over: it becomes the header bar and gets the tab's actions. */
    fun setToolbar(toolbar: Toolbar) {
        // Wraps the given toolbar, keeps it for showAddOption, and builds its actions straight
        // away.
        val bar = MAToolBar(this, toolbar)
        toolBar = bar
        setHeaderBar(bar)
    }

    /** The add action of the header bar is shown on tabs that add (availability, attendance). */
    fun showAddOption(show: Boolean) {
        // The add action is found by its drawable tag. If setToolbar has not run yet, or the
        // lookup finds nothing, the call does nothing.
        toolBar?.getActionBtnTextByTag(R.drawable.add_icon)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    // Rebuilds the toolbar actions for the currently selected schedule tab
    private fun setHeaderBar(bar: MAToolBar) {
        // Uses preferences!!, so this throws unless onMAMCreate has already loaded the
        // preferences. A missing key yields an empty tab, which falls into the generic branch
        // below.
        selectedTab = preferences!!.getString("SELECTED_SCHEDULE_TAB", "").toString()
        // Clearing the action views and iconList before adding again keeps repeated calls from
        // duplicating buttons or tags.
        bar.removeAllActionViews()
        iconList.clear()
        bar.setActivityName(ConfigurationCache.WorkSchedulesLabel, instance.get(), false, false, true)
        // The availability branch needs both the configured tab and the stored selection. If
        // either is missing, the bar gets the attendance or notification actions instead.
        if (hasAvailabilityTab && selectedTab == "availability") {
            // Adds the sort action once for each configured tab whose source is availability; with
            // one such tab it is added once.
            for (scheduleTabs in ConfigurationCache.ScheduleTabsArraylist) {
                if (scheduleTabs.source == "availability") {
                    bar.setTextAwesomeButtonAction(R.drawable.sort_action, R.string.far_fa_exchange, instance.get())
                }
            }
            bar.setTextAwesomeButtonAction(R.drawable.add_icon, R.string.far_fa_plus_circle, instance.get())
            // The click handler can only be attached after the button exists, because it is looked
            // up by the same add_icon tag it was created with.
            bar.getActionBtnTextByTag(R.drawable.add_icon).setOnClickListener { availabilityLauncher.launch(Intent(this, AddMyAvailabilityActivity::class.java)) }
            // Records the add action in iconList so that the more menu built below knows it is
            // already shown.
            iconList.add("ADD_CO_WORKER")
            hideComposeBtn()
        } else {
            // Only the my_attendance selection gets an add action, which opens
            // CreateAttendanceActivity. Other tabs get only the what's-new and notification icons.
            if (selectedTab == "my_attendance") {
                bar.setTextAwesomeButtonAction(R.drawable.add_icon, R.string.far_fa_plus_circle, instance.get())
                bar.getActionBtnTextByTag(R.drawable.add_icon).setOnClickListener { attendanceLauncher.launch(Intent(this, CreateAttendanceActivity::class.java)) }
                iconList.add("ADD_CO_WORKER")
            }
            // The what's-new icon is added, and recorded as Chat, only when setWhatsNewIcon
            // reports true. It is given the unread counts from Cache and MAConversationCache.
            if (bar.setWhatsNewIcon(instance.get(), Cache.allUnreadNotifyCount, MAConversationCache.convUnreadCount)) {
                iconList.add("Chat")
            }
            if (bar.showNotificationIcon(instance.get())) {
                iconList.add("NOTIFICATION")
            }
            // Both branches hide the compose button after the bar is rebuilt, so it stays hidden
            // until showComposeBtn or updateUniversalComposeOptions shows it again.
            hideComposeBtn()
        }
        // With Solr-based search, extra header items are gathered into moreItems from the icons
        // already in iconList, then shown through the bar's more dialog.
        if (ConfigurationCache.isSolrBaseSearch) {
            val moreItems = ArrayList<HeaderIconModel>()
            HeaderIconUtility.addUniversalMenuItems(iconList, moreItems, "", "", CalendarUtils.getScheduleActivityOrThrow(this))
            HeaderIconUtility.showMoreDialog(moreItems, bar, CalendarUtils.getScheduleActivityOrThrow(this))
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        // Must come first, because the Felix id, the menu drawer and the listeners below all go
        // through instance.get().
        instance = SoftReference(this)
        _binding = ScheduleAcitivityBinding.inflate(layoutInflater)
        felixId = Utility.getFelixID(instance.get())
        // The menu drawer is given the inflated root, so the binding must exist before this call.
        super.setMenuDrawer(binding.root)
        binding.bottomNavigation.show()
        // This layout's own toolbar is hidden; the header comes from the toolbar that the schedule
        // screen passes to setToolbar.
        binding.toolBar.hide()

        preferences = PulsePreferencesUtility.get(this)
        selectedTab =
            preferences!!.getString("SELECTED_SCHEDULE_TAB", emptyValue).toString()
        val threeDot = ContextCompat.getString(this, R.color.theme_color)
        // Scans the configured tabs. my_attendance or my_team_attendance sets hasAttendanceTab,
        // and availability sets hasAvailabilityTab. An empty list leaves both flags false.
        with(ConfigurationCache.ScheduleTabsArraylist) {
            if (isNotEmpty()) {
                if (!hasAttendanceTab) {
                    for (scheduleTabs in this) {
                        if (scheduleTabs.source == "my_attendance"
                            || scheduleTabs.source == "my_team_attendance"
                        )
                            hasAttendanceTab = true
                    }
                }
                if (!hasAvailabilityTab) {
                    for (scheduleTabs in this) {
                        if (scheduleTabs.source == "availability")
                            hasAvailabilityTab = true
                    }
                }
            }
        }

        // Falls back to the default_lang resource when no user_locale is stored. If the result is
        // still null, ColorModel uses en-US.
        val userLanguage = SettingPreferencesUtility.get(CalendarUtils.getScheduleActivityOrThrow(this)).getString("user_locale", CalendarUtils.getScheduleActivityOrThrow(this).getString(R.string.default_lang))
        // Masking with 0xffffff drops the alpha byte before formatting as six uppercase hex
        // digits. For example, 0xFF3366CC becomes 0x3366CC, which formats to "3366CC".
        val themeColor = String.format("%06X", ContextCompat.getColor(CalendarUtils.getScheduleActivityOrThrow(this), R.color.theme_color) and 0xffffff)
        val darkThemeColor = String.format("%06X", ContextCompat.getColor(CalendarUtils.getScheduleActivityOrThrow(this), R.color.theme_color_dark) and 0xffffff)
        // The two tab-text colors go through MAThemeUtil.getBGColorRGBWithAlpha rather than the
        // masked six-digit format used for the other colors.
        val selectedTabTextColorHex = MAThemeUtil.getBGColorRGBWithAlpha(ContextCompat.getColor(CalendarUtils.getScheduleActivityOrThrow(this), R.color.selected_tab_text_color))
        val defaultTextColorHex = MAThemeUtil.getBGColorRGBWithAlpha(ContextCompat.getColor(CalendarUtils.getScheduleActivityOrThrow(this), R.color.default_tab_text_color))
        val tabIndicatorColorHex = String.format("%06X", ContextCompat.getColor(CalendarUtils.getScheduleActivityOrThrow(this), R.color.tab_indicator_color) and 0xffffff)

        // Passed as tabsEnabledList. Nothing is added to it here, so the list stays empty.
        val codes = ArrayList<String>()

        colorModel = ColorModel(
            morFolder = emptyValue,
            lblWork = emptyValue,
            lblHome = emptyValue,
            lblAddress1 = emptyValue,
            lblAddress2 = emptyValue,
            lblCity = emptyValue,
            lblCountry = emptyValue,
            sessionCookie = Utility.getSessionCookie(CalendarUtils.getScheduleActivityOrThrow(this)),
            serverURL = "https://" + Engage.domain+"."+Engage.url,
            localDataFilesPath = emptyValue,
            dateFormat = Engage.orignalDateFormat,
            timeFormat = Engage.orignalTimeFormat,
            timeZone = Engage.timeZone,
            allowCreatePrivateEvent = Engage.canCreatePrivateEvent,
            allowCreatePublicEvent = Engage.canCreatePublicEvent,
            allowOONInviteToEvent = Engage.canInviteOONUsersToEvent,
            greenColor = String.format("%06X", ContextCompat.getColor(CalendarUtils.getScheduleActivityOrThrow(this), R.color.theme_color_dark) and 0xffffff),
            orangeColor = String.format("%06X", ContextCompat.getColor(CalendarUtils.getScheduleActivityOrThrow(this), R.color.selected_tab_text_color) and 0xffffff),
            grayColor = String.format("%06X", ContextCompat.getColor(CalendarUtils.getScheduleActivityOrThrow(this), R.color.default_tab_text_color) and 0xffffff),
            redColor = String.format("%06X", ContextCompat.getColor(CalendarUtils.getScheduleActivityOrThrow(this), R.color.tab_indicator_color) and 0xffffff),
            fontStyle = ConfigurationCache.fontAwesomeIconStyle.toString(),
            isRounded = Utility.getPhotoShape(CalendarUtils.getScheduleActivityOrThrow(this)) == 1,
            paletteList = ColorConfigureUtil.getPalettesColor(CalendarUtils.getScheduleActivityOrThrow(this)),
            roomResourceEnabled = ConfigurationCache.enableResourceReservation,
            cardWhiteColor = String.format("%06X", ContextCompat.getColor(CalendarUtils.getScheduleActivityOrThrow(this), R.color.cardWhite) and 0xffffff),
            screenBgColor = String.format("%06X", ContextCompat.getColor(CalendarUtils.getScheduleActivityOrThrow(this), R.color.screen_bg) and 0xffffff),
            darkGrayColor = String.format("%06X", ContextCompat.getColor(CalendarUtils.getScheduleActivityOrThrow(this), R.color.dark_gray) and 0xffffff),
            darkColor = String.format("%06X", ContextCompat.getColor(CalendarUtils.getScheduleActivityOrThrow(this), R.color.black_dark) and 0xffffff),
            zoomClientId = emptyValue,
            isZoomMeetingEnabled = Cache.isZoomMeetingEnabled,
            isMicrosoftTeamMeetingEnabled = Cache.isMicrosoftTeamMeetingEnabled,
            isTranslationEnabled = ConfigurationCache.googleTranslationEnabled,
            isRestrictEnabled = Utility.isRestrictedUser(),
            appVersionName = PulsePreferencesUtility.get(this).getString("mangoapps_current_version", "0.0")!!,
            allowCustomEventColor = ConfigurationCache.userChangeEventColor,
            photoShape = Utility.getPhotoShape(instance.get()).toString(),
            fileUploadPath = emptyValue,
            encryptionKey = emptyValue,
            customEventSettings = ArrayList<CustomEventSettingItemModel>(),
            streamingProviders = ArrayList<StreamingProviderItemModel>(),
            isDarkThemeOn = KUtility.isDarkModeOn(CalendarUtils.getScheduleActivityOrThrow(this)),
            themeColor = themeColor,
            darkThemeColor = darkThemeColor,
            selectedTabTextColor = selectedTabTextColorHex,
            defaultTabTextColor = defaultTextColorHex,
            tabIndicatorColor = tabIndicatorColorHex,
            loggedInFelixId = felixId,
            userLanguage = userLanguage?:"en-US",
            assistantPath = emptyValue,
            currentDate = null,
            isSELaunch = false,
            isTabletDevice = false,
            tabsEnabledList = codes,
            timeZoneId = TimeUtility.getTimeZoneObjectDisplayName(),
            firstDayOfWeek = ConfigurationCache.CalenderFirstDay,
            eventsName = ConfigurationCache.CalendarSingularName,
            viewAllEventsHandler = CalendarActionHandler(this, 2),
            callAfterEventCardDataLoaded = ScheduleClickHandler(this),
            openReminderIdEventHandler = ReminderIntentLauncher(3),
            nativeExecutor = ActivityCallbackAdapter(this, 1),
            openEventsHelperHandler = ComposeTitleWatcher(19),
            dateAndTimeFormat = DefaultItemLabelProvider(6),
            openDeletedAudioPathHandler = ReminderIntentLauncher(4),
            uploadFailureHandler = ActionLabelProvider(2),
            handleWorkshopGroup = DefaultItemLabelProvider(3),
            connectionStatus = ActivityCallbackAdapter(this, 0),
            engageNativeExecutor = DefaultItemLabelProvider(4),
            platformName = "android",
            viewallEvents = DefaultItemLabelProvider(5)
        )
        System.out.println("toComposeColor themeColor>>>>"+threeDot +"::"+threeDot+"::"+toComposeColor(threeDot).toString())

        // The custom schedule's tabs and the tab shown (CustomScheduleContent).
        binding.composeView.setContent(LevelItemContent(this, 11) as @Composable () -> Unit)
        // The first call sets the button's visibility from the share actions; the second call
        // below runs after the forced show().
        updateUniversalComposeOptions()

        // The compose button is shown first and then rechecked at the end of onMAMCreate. That
        // recheck hides it again when the Schedules share actions are empty.
        val composeBtn: View = binding.composeLayout.composeBtn
        composeBtn.show()
        Utility.setComposeBtnColor(instance.get(), composeBtn)
        // The activity itself handles touches on the button through its OnComposeActionTouch role.
        composeBtn.setOnTouchListener(instance.get())
        updateUniversalComposeOptions()
    }

    /**
     * One handler serves the toolbar's sort action and all four sort-dialog options, because the
     * dialog views register this activity as their listener. Any other id goes to the base class.
     */
    override fun onClick(view: View?) {
        when {
            view!!.id == R.id.image_action_btn -> {
                // Toolbar action views carry their drawable id as the tag, so the sort action is
                // recognised by R.drawable.sort_action. A tag that is not an Int would throw here.
                if ((view.tag as Int) == R.drawable.sort_action) {
                    val layout = LayoutInflater.from(instance.get()).inflate(R.layout.availability_sort_layout, null)

                    // Each tap builds a fresh dialog and replaces sortDialog, so later dismiss
                    // calls reach only the newest one.
                    sortDialog = AlertDialog.Builder(this).setView(layout).create()
                    sortDialog!!.setCanceledOnTouchOutside(true)

                    val sortByHeader = layout.findViewById<View>(R.id.availability_sortByNameHeader) as TextView
                    val orderHeader = layout.findViewById<View>(R.id.availability_orderHeader) as TextView
                    val nameSortTxt = layout.findViewById<View>(R.id.availability_byName) as TextView
                    val availableSortTxt = layout.findViewById<View>(R.id.availability_txtAvailability) as TextView
                    val ascendingTxt = layout.findViewById<View>(R.id.availability_ascending) as TextView
                    val descendingTxt = layout.findViewById<View>(R.id.availability_descending) as TextView
                    val nameIcon = layout.findViewById<View>(R.id.availability_nameCheck) as TextView
                    val availableIcon = layout.findViewById<View>(R.id.availability_txtCheck) as TextView
                    val ascendingIcon = layout.findViewById<View>(R.id.availability_ascendingCheck) as TextView
                    val descendingIcon = layout.findViewById<View>(R.id.availability_descendingCheck) as TextView

                    // All four check marks start hidden, and then exactly one is shown in the
                    // sort-by group and one in the order group.
                    nameIcon.visibility = View.GONE
                    availableIcon.visibility = View.GONE
                    ascendingIcon.visibility = View.GONE
                    descendingIcon.visibility = View.GONE

                    sortByHeader.text = getString(R.string.str_sort_by).uppercase(Locale.ROOT)
                    orderHeader.text = getString(R.string.str_order).uppercase(Locale.ROOT)
                    // Removes the colon from the name label, so "Name:" becomes "Name".
                    nameSortTxt.text = getString(R.string.lbl_name).replace(":", "")
                    ascendingTxt.setText(R.string.sort_by_asc)
                    descendingTxt.setText(R.string.sort_by_desc)
                    descendingTxt.visibility = View.VISIBLE

                    nameSortTxt.setOnClickListener(this)
                    availableSortTxt.setOnClickListener(this)
                    ascendingTxt.setOnClickListener(this)
                    descendingTxt.setOnClickListener(this)

                    PressEffectHelper.attach(nameSortTxt)
                    PressEffectHelper.attach(availableSortTxt)
                    PressEffectHelper.attach(ascendingTxt)
                    PressEffectHelper.attach(descendingTxt)

                    // A filter value of 0 marks sort by name, and any other value marks sort by
                    // availability. For the order, 0 marks ascending and any other value
                    // descending.
                    if (ConfigurationCache.availabilityFilter == 0) {
                        nameIcon.visibility = View.VISIBLE
                    } else {
                        availableIcon.visibility = View.VISIBLE
                    }

                    if (ConfigurationCache.availabilityFilterOrder == 0) {
                        ascendingIcon.visibility = View.VISIBLE
                    } else {
                        descendingIcon.visibility = View.VISIBLE
                    }

                    sortDialog!!.setOnDismissListener{}

                    val window = sortDialog!!.window
                    window?.setBackgroundDrawableResource(R.drawable.round_rect_doc)
                    // The dialog is shown through UiUtility's themed helper instead of
                    // sortDialog.show().
                    UiUtility.showThemeAlertDialog(sortDialog, instance.get(),null)
                }
            }

            // Name maps to filter 0 and availability to filter 1. Choosing the current value only
            // closes the dialog. A new value updates the cache, saves it under
            // default_availability_filter and reloads the availability list.
            view.id == R.id.availability_byName || view.id == R.id.availability_txtAvailability -> {
                val nameSort = view.id == R.id.availability_byName
                val filter = if (nameSort) 0 else 1
                if (filter != ConfigurationCache.availabilityFilter) {
                    ConfigurationCache.availabilityFilter = filter
                    val preference = ConfigurationPreferencesManager.getInstance(baseContext)
                    preference.setValue("default_availability_filter", ConfigurationCache.availabilityFilter)
                    availabilityViewModel.refreshList(true, felixId)
                }
                sortDialog!!.dismiss()
            }

            // Ascending maps to order 0 and descending to order 1. A new value is saved under
            // default_availability_filter_order and triggers a refresh, while picking the current
            // one just dismisses.
            view.id == R.id.availability_ascending || view.id == R.id.availability_descending -> {
                val ascendingSort = view.id == R.id.availability_ascending
                val filterOrder = if (ascendingSort) 0 else 1
                if (filterOrder != ConfigurationCache.availabilityFilterOrder) {
                    ConfigurationCache.availabilityFilterOrder = filterOrder
                    val preference = ConfigurationPreferencesManager.getInstance(baseContext)
                    preference.setValue("default_availability_filter_order", ConfigurationCache.availabilityFilterOrder)
                    availabilityViewModel.refreshList(true, felixId)
                }
                sortDialog!!.dismiss()
            }

            else -> super.onClick(view)
        }
    }

    override fun performNativeTask(data: String) {
    }

    override fun showToast(message: String) {
    }

    override fun updateCalendarTabIndex(calendarTabID: Int) {
    }

    /**
     * Sets alpha to 0 as well as hiding, so showComposeBtn has to restore alpha 1 for the button
     * to become visible again.
     */
    override fun hideComposeBtn() {
        binding.composeLayout.composeBtn.alpha = 0f
        binding.composeLayout.composeBtn.hide()
    }

    /**
     * Asks for the Schedules share actions with the flag set to true and opens them as a compose
     * dialog. Both the actions and the dialog are unwrapped with !!, so a null from either call
     * throws.
     */
    override fun onMoreClick() {
        val shareActions = Utility.getAppsRelatedShareActions(instance.get(), "Schedules",true)
        val activity = instance.get() as Activity
        val fabOptionData = shareActions?.toList()
        Utility.openComposeDialog(activity,
            ArrayList(fabOptionData!!)
        )!!.show()
    }

    override fun showComposeBtn() {
        binding.composeLayout.composeBtn.alpha = 1f
        binding.composeLayout.composeBtn.show()
    }

    /**
     * Asks for the Schedules share actions with the flag set to false, only to decide visibility.
     * An empty array hides the compose button, and any entry shows it.
     */
    override fun updateUniversalComposeOptions() {
        val shareActions = Utility.getAppsRelatedShareActions(instance.get(),"Schedules",false)
        val shareActionList = ArrayList(listOf(*shareActions))
        if (shareActionList.isEmpty()) {
            binding.composeLayout.composeBtn.hide()
        } else {
            binding.composeLayout.composeBtn.show()
        }
    }

    override fun updateViewModelData(sharedViewModel: CalenderViewModel, viewModelStore: ViewModelStore) {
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
        reminder_id: String,
    ) {
    }

    /**
     * Keeps the picker's list as given and rebuilds selectedIds from it in the same order; the tag
     * is not used. For example, users with ids a and b give [a, b], and an empty list clears the
     * ids.
     */
    override fun setSelectedList(list: ArrayList<EngageUser>, tag: Int) {
        selectedList = list
        selectedIds.clear()
        for (user in list) {
            selectedIds.add(user.id)
        }
    }
}
