/*
 * Hosts a Compose screen for creating or editing a calendar event, set up from intent extras.
 * onMAMCreate reads the extras and preselects the conversation's team. It then gathers the
 * calendar-enabled teams, theme colours as hex strings, and server and configuration flags into
 * one ColorModel, together with callback objects, and hands rendering to CalendarComposeContent.
 * The Compose side passes back its shared CalenderViewModel through updateViewModelData. After
 * that, picker results from setSelectedList and setSelectedProjectList and network messages from
 * handleUI are pushed into that view model, so the view model must be supplied before a non-empty
 * picker result arrives.
 */
package com.ms.engage.ui.calendar

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.AppBarLayout
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Cache.Project
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.communication.RepoProvider
import com.ms.engage.databinding.CalendarActivityBinding
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.ProjectDetailsView
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack
import com.ms.engage.ui.uac.UACRepoProvider
import com.ms.engage.utils.ColorConfigureUtil
import com.ms.engage.utils.Constants
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.SettingPreferencesUtility
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.menudrawer.MenuDrawer
import com.ms.masharemodule.model.AttendeesTeamModel
import com.ms.masharemodule.model.AttendeesUserModel
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.NativeMethodHandler
import java.lang.ref.SoftReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as the native bridge for the Compose calendar UI through NativeMethodHandler, and receives
 * people and team picker results through the two picker callback interfaces.
 */
class AddEditCalendarActivity : EngageBaseActivity(), NativeMethodHandler, SelectPeopleCallBack,
    SelectProjectCallBack {
    private lateinit var binding: CalendarActivityBinding
    lateinit var maToolBar: MAToolBar
    val TAG = "AddEditCalendarActivity"
    /**
     * Trimmed and compared case-insensitively: "eventedit" and "createevent" pick the toolbar
     * title, while "rooster" and "calendar" change back-key and menu handling. It stays empty when
     * the extra is absent.
     */
    var screenType: String = ""
    var eventTitle: String = ""
    /**
     * Read once from ConfigurationCache when the activity object is constructed, not when
     * onMAMCreate runs.
     */
    var title: String = ConfigurationCache.CalendarLabel
    /**
     * Stays null until the Compose side calls updateViewModelData, so the handleUI calls use a
     * safe call on it.
     */
    var calendarViewModel: CalenderViewModel? = null
    /**
     * When non-empty, the team with this id is preselected as an attendee team in onMAMCreate.
     */
    var conv_id: String = ""
    var conv_name: String = ""
    /**
     * Kept as text; only the exact value "true" marks the preselected team as secret.
     */
    var isSecretTeam: String = ""
    /**
     * Registered in onMAMCreate, since the activity-result API requires registration before the
     * activity is started.
     */
    lateinit var mLauncher: ActivityResultLauncher<Intent>
    val iconList: ArrayList<String> = ArrayList()
    lateinit var colorModel: ColorModel
    /**
     * Replaced wholesale by each people-picker result and returned through getSelectedList so the
     * picker can show the current choice.
     */
    private var selectedList: ArrayList<EngageUser> = ArrayList<EngageUser>()
    override fun getSelectedList() = selectedList
    /**
     * User ids are appended for every picked user; whether this list is empty decides if the view
     * model is updated.
     */
    private val selectedUserIds = ArrayList<String>()
    private var selectedProjectList: ArrayList<Project> = ArrayList<Project>()
    override fun getSelectedProjectList() = selectedProjectList
    private val selectedProjectIds = ArrayList<String>()
    /**
     * Rebuilt from scratch on each people-picker result and sent to the view model as the attendee
     * list.
     */
    private val selectedUserModels = ArrayList<AttendeesUserModel>()
    /**
     * Holds the preselected conversation team at first, then is rebuilt by each team-picker
     * result.
     */
    private val selectedTeamModels = ArrayList<AttendeesTeamModel>()
    var isLatestServer_13_00: Boolean = false

    /**
     * Empties only the list returned by getSelectedProjectList; selectedTeamModels and
     * selectedProjectIds are left as they are.
     */
    fun clearSelectedProjectList() {
        selectedProjectList.clear()
    }

    /**
     * Order matters here: the binding is set as content first, then the result launcher is
     * registered, and then instance is assigned before any of the instance.get() calls below.
     */
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        binding = CalendarActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        mLauncher = this.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            CalendarResultCallback(this, 3)
        )

        // Must precede every instance.get()!! below, because reading the lateinit property before
        // this assignment throws UninitializedPropertyAccessException.
        instance = SoftReference(this)
        // With a default of "", a missing key leaves each field empty instead of null.
        if (intent != null && intent.extras != null) {
            val extras = intent.extras!!
            eventID = extras.getString("eventID", "")
            eventTitle = extras.getString("eventTitle", "")
            screenType = extras.getString("screenType", "")
            conv_id = extras.getString("conv_id", "")
            conv_name = extras.getString("conv_name", "")
            isSecretTeam = extras.getString("isSecretTeam", "")
        }
        // The safe cast skips this step when the toolbar is not inside an AppBarLayout; setting
        // the flags to 0 keeps the toolbar from scrolling away.
        val params = binding.mtoolbar.getLayoutParams() as? AppBarLayout.LayoutParams
        params?.setScrollFlags(0)
        if (conv_id.isNotEmpty()) {
            selectedProjectIds.add(conv_id)
            selectedTeamModels.add(
                AttendeesTeamModel(
                    conv_id,
                    conv_name,
                    isSecretTeam == "true"
                )
            )
            // Reuses the cached team when one exists. Otherwise it builds a minimal Project from
            // the id and name with a default photo and stores it in MATeamsCache.master, so later
            // lookups by that id find it.
            val project = MATeamsCache.getProject(conv_id)
            if (project != null) {
                selectedProjectList.add(project)
            } else {
                val project = Project(conv_id, conv_name)
                project.hasDefaultPhoto = true
                selectedProjectList.add(project)
                val tempMatemsCache = MATeamsCache.master
                tempMatemsCache[project.id] = project
            }
        }

        binding.searchBar.hide()
        maToolBar = MAToolBar(this, binding.toolbar)

        val repo = RepoProvider.getCalendarRepo()
        maToolBar.removeAllActionViews()
        iconList.clear()
        // trim { it <= ' ' } removes leading and trailing whitespace and control characters, so "
        // EventEdit " still matches. Any other value leaves the toolbar title unset.
        if (screenType.trim { it <= ' ' }.equals("eventedit", ignoreCase = true)) {
            maToolBar.setActivityName(
                getString(R.string.str_edit_event_details),
                instance.get(),
                true, true
            )
        } else if (screenType.trim { it <= ' ' }.equals("createevent", ignoreCase = true)) {
            maToolBar.setActivityName(
                getString(R.string.str_plan_an_event),
                instance.get(),
                true, true
            )
        }
        // Each calendar-enabled team is encoded as name#:#id#:#creatorID#:#isSecret, for example
        // "Design#:#42#:#7#:#false". The list is passed to ColorModel as extras. An exception
        // while iterating is swallowed, which keeps whatever entries were already added.
        val inputProjects = ArrayList<String>()
        try {
            val project_hashMap = MATeamsCache.master
            for (entry in project_hashMap.entries) {
                val project = entry.value
                if (project != null) {
                    if (project.isCalendarEnabled) inputProjects.add(
                        project.name + "#:#" + project.id + "#:#" + project.creatorID + "#:#" + project.isSecret
                    )
                }
            }
        } catch (_: Exception) {
        }
        // Falls back to "0.0" when no server version has been stored.
        val mangoappsCurrenVersion = PulsePreferencesUtility.get(this).getString(
            "mangoapps_current_version",
            "0.0"
        )

        isLatestServer_13_00 = Utility.isServerVersion13_00(instance.get())
        // Masking with 0xFFFFFF drops the alpha byte, and %06X prints six upper-case hex digits.
        // For example, 0xFF1A73E8 becomes "1A73E8".
        val theme_color = String.format(
            "%06X", (0xFFFFFF and ContextCompat.getColor(instance.get()!!, R.color.theme_color))
        )
        val theme_color_dark = String.format(
            "%06X", (0xFFFFFF and ContextCompat.getColor(instance.get()!!, R.color.theme_color_dark))
        )
        val selected_tab_text_color =
            MAThemeUtil.getBGColorRGBWithAlpha(ContextCompat.getColor(instance.get()!!, R.color.selected_tab_text_color))
        val calendar_default_tab_text_color =
            MAThemeUtil.getBGColorRGBWithAlpha(ContextCompat.getColor(instance.get()!!, R.color.default_tab_text_color))
        val tab_indicator_color = String.format(
            "%06X", (0xFFFFFF and ContextCompat.getColor(instance.get()!!, R.color.tab_indicator_color))
        )

        // Falls back to the default_lang resource, and language below falls back again to "en-US"
        // if the stored value is null.
        val locale = SettingPreferencesUtility.get(instance.get())
            .getString(
                "user_locale",
                instance.get()!!.getString(R.string.default_lang)
            )

        val convId = conv_id
        val convTitle = conv_name
        val isSecretTeam = this.isSecretTeam
        val eventId = eventID
        val eventTitle = this.eventTitle
        val cookies = Utility.getCookie()
        // Built by joining Engage.domain and Engage.url after an https scheme. The Compose side
        // gets this base together with the session cookies from Utility.getCookie.
        val domainString = "https://" + Engage.domain + "." + Engage.url
        val screenType = this.screenType
        val orignalDateFormat = Engage.orignalDateFormat
        val orignalTimeFormat = Engage.orignalTimeFormat
        val timeZone = Engage.timeZone
        val canCreatePrivateEvent = Engage.canCreatePrivateEvent
        val canCreatePublicEvent = Engage.canCreatePublicEvent
        val canInviteOONUsersToEvent = Engage.canInviteOONUsersToEvent
        // Uses the same alpha-stripping hex format as the theme colours above. Some of these
        // colours repeat values computed earlier under other names.
        val fontColor = String.format(
            "%06X",
            (0xFFFFFF and ContextCompat.getColor(instance.get()!!, R.color.theme_color_dark))
        )
        val fontHighlightColor = String.format(
            "%06X",
            (0xFFFFFF and ContextCompat.getColor(instance.get()!!, R.color.selected_tab_text_color))
        )
        val fontNormalColor = String.format(
            "%06X",
            (0xFFFFFF and ContextCompat.getColor(instance.get()!!, R.color.default_tab_text_color))
        )
        val indicatorColor = String.format(
            "%06X",
            (0xFFFFFF and ContextCompat.getColor(instance.get()!!, R.color.tab_indicator_color))
        )
        val fontawesomeIconStyle = ConfigurationCache.fontAwesomeIconStyle.toString()
        // True only when Utility.getPhotoShape returns exactly 1.
        val photo_shape_value = Utility.getPhotoShape(instance.get()) == 1
        val pallettes = ColorConfigureUtil.getPalettesColor(instance.get()!!)
        val enableResourceReservation = ConfigurationCache.enableResourceReservation
        val textFieldContainerColor = String.format(
            "%06X",
            (0xFFFFFF and ContextCompat.getColor(instance.get()!!, R.color.cardWhite))
        )
        val cardBackgroundColor = String.format(
            "%06X",
            (0xFFFFFF and ContextCompat.getColor(instance.get()!!, R.color.screen_bg))
        )
        val titleTextColor = String.format(
            "%06X",
            (0xFFFFFF and ContextCompat.getColor(instance.get()!!, R.color.dark_gray))
        )
        val subTitleTextColor = String.format(
            "%06X",
            (0xFFFFFF and ContextCompat.getColor(instance.get()!!, R.color.black_dark))
        )
        val defaultCalendarView = 0.toString()
        val isZoomMeetingPluginAvailable = Cache.isZoomMeetingEnabled
        val isTeamsMeetingPluginAvailable = Cache.isMicrosoftTeamMeetingEnabled
        val googleTranslationsServiceEnabled =
            ConfigurationCache.googleTranslationEnabled
        val isAdminSupport = Utility.isRestrictedUser()
        val userCanModifyColor = ConfigurationCache.userChangeEventColor
        val isMicrosoftTeamsIntegrated = Utility.getPhotoShape(instance.get()).toString()
        val customEventSettingModels =
            Cache.customEventSettings

        val streamingProviderItemModels =
            Cache.streamingProviderList
        val isDarkMode = KUtility.isDarkModeOn(instance.get()!!)
        val felixId = Engage.felixId
        // Covers the case where the stored locale is null.
        val language = locale ?: "en-US"
        val anotherColor = ""
        val videoUrl: String? = null
        val isRoomBookingAdmin = ConfigurationCache.enableResourceReservation
        val isAdmin = Utility.isDomainAdmin(instance.get())
        val extras = inputProjects
        val currentTimeZone = TimeUtility.getTimeZoneObjectDisplayName()
        val calendarFirstDay = ConfigurationCache.CalenderFirstDay
        val calendarLabel = ConfigurationCache.CalendarSingularName

        // Arguments are positional, so their order must match the ColorModel constructor exactly.
        // Several callbacks share a class and differ only by the integer they are given, and the
        // activity-based callbacks also receive this activity.
        colorModel = ColorModel(
            convId, convTitle, isSecretTeam, eventId, anotherColor,
            anotherColor, eventTitle, cookies, domainString, screenType, orignalDateFormat,
            orignalTimeFormat, timeZone, canCreatePrivateEvent, canCreatePublicEvent,
            canInviteOONUsersToEvent, fontColor, fontHighlightColor, fontNormalColor,
            indicatorColor, fontawesomeIconStyle, photo_shape_value, pallettes,
            enableResourceReservation, textFieldContainerColor, cardBackgroundColor,
            titleTextColor, subTitleTextColor,
            defaultCalendarView, isZoomMeetingPluginAvailable,
            isTeamsMeetingPluginAvailable,
            googleTranslationsServiceEnabled,
            isAdminSupport,
            mangoappsCurrenVersion,
            userCanModifyColor,
            isMicrosoftTeamsIntegrated,
            anotherColor,
            anotherColor,
            customEventSettingModels,
            streamingProviderItemModels,
            isDarkMode, theme_color, theme_color_dark,
            selected_tab_text_color, calendar_default_tab_text_color, tab_indicator_color, felixId, language, anotherColor,
            videoUrl, isRoomBookingAdmin, isAdmin,
            extras, currentTimeZone, calendarFirstDay, calendarLabel,
            CalendarCallback(
                this,
                0
            ),
            ToastOrLinkCallback(this, 0),
            ToastOrLinkCallback(this, 1),
            AddEditCalendarCallback(this, 2),
            CalendarCallback(
                this,
                1
            ),
            AddEditCalendarCallback(this, 3),
            ColleaguePickerCallback(1),
            ColleaguePickerCallback(0),
            ColorModelCallback(19),
            ColorModelCallback(20),
            AddEditCalendarCallback(this, 0),
            "android",
            AddEditCalendarCallback(this, 1)
        )

        // CalendarComposeContent receives the calendar repository and this activity; the cast lets
        // the lambda instance be passed to setContent.
        binding.composeView.setContent(
            composableLambdaInstance(
                1615391763, true,
                CalendarComposeContent(
                    repo,
                    this, 1
                )
            ) as @Composable () -> Unit
        )
    }

    /**
     * Ids that no branch handles fall through to the base activity's onClick.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.image_action_btn -> {
                val bundle = v.tag as Int
                when (bundle) {
                }
            }

            R.id.set_reminder_layout -> {}

            R.id.create_event_layout -> {}
            else -> super.onClick(v)
        }
    }

    /**
     * Only messages with what == 2 are handled. An arg1 of -171 tells Compose the network is back
     * and hides the no-network views, while -170 tells Compose it is lost and shows the no-network
     * message. Before the view model arrives, only the native views change.
     */
    override fun handleUI(message: Message?) {
        when (message!!.what) {
            2 -> {
                when (message.arg1) {
                    -171 -> {
                        calendarViewModel?.updateNetworkStateToCompose(true)
                        hideNoNetworkMsgView()
                        hideNoNetworkLayout()
                    }

                    -170 -> {
                        calendarViewModel?.updateNetworkStateToCompose(false)
                        handleNoNetworkMessage(getString(R.string.no_network_connection))
                    }
                }
            }
        }
    }

    /**
     * When there is a parent activity, the back key is delegated to it. Otherwise an open search
     * view is closed first, then an open drawer, and only after that does the activity finish. The
     * method returns true for every back press, so default back handling never runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (parent != null) {
                parent.onKeyDown(keyCode, event)
            } else {
                if (maToolBar.isSearchViewVisible()) {
                    maToolBar.cancelSearchView()
                    return true
                }
                if (mMenuDrawer != null) {
                    if (mMenuDrawer.getDrawerState() == 8 || mMenuDrawer.getDrawerState() == 4) {
                        mMenuDrawer.closeMenu()
                        return true
                    }
                    val preferences = PulsePreferencesUtility.get(instance.get())
                    val landing_page_domain =
                        preferences.getString("domain_landing_page", "D")
                    // For the calendar or rota screen types, the drawer selection is restored to
                    // the stored landing page before finishing, unless that page is the same
                    // screen. For example, screenType "calendar" with the default "D" resets the
                    // selection to landing_page_index.
                    if ((screenType.equals(
                            "rooster",
                            ignoreCase = true
                        ) && !landing_page_domain.equals("WORK_SCHEDULE", ignoreCase = true)) ||
                        (screenType.equals(
                            "calendar",
                            ignoreCase = true
                        ) && !landing_page_domain.equals("CALENDAR", ignoreCase = true))
                    ) {
                        val currentpage = preferences.getInt(
                            "landing_page_index",
                            Constants.DEFAULT_MODEL_POSITION
                        )
                        MenuDrawer.setSelectedIndex(currentpage)
                        Utility.setActiveScreenPosition(
                            instance.get(),
                            currentpage
                        )
                        isActivityPerformed = true
                    }
                    finish()
                } else {
                    // Without a drawer, the activity finishes straight away with no landing-page
                    // restore.
                    isActivityPerformed = true
                    finish()
                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * For the "rooster" and "calendar" screen types, any menu item toggles the drawer. Otherwise
     * only the home item acts: it tells a parent ProjectDetailsView to handle back, returns
     * RESULT_OK when the UAC action is dirty, and finishes. The method always reports the event as
     * consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (screenType.isNotEmpty() && (screenType.equals(
                "rooster",
                ignoreCase = true
            ) || screenType.equals("calendar", ignoreCase = true))
        ) {
            mMenuDrawer.toggleMenu()
        } else {
            if (item.itemId == android.R.id.home) {
                isActivityPerformed = true

                val activity = parent
                if (activity != null) {
                    (activity as ProjectDetailsView).handleBackKey(true)
                }
                if (UACRepoProvider.uacActionIsDirty) setResult(RESULT_OK)
                finish()
            }
        }
        return true
    }

    /**
     * Part of NativeMethodHandler; this screen does nothing with a tab change.
     */
    override fun updateCalendarTabIndex(calendarTabID: Int) {
    }

    /**
     * Part of NativeMethodHandler; no native task is run here.
     */
    override fun performNativeTask(data: String) {
    }

    /**
     * Replaces the selection and rebuilds the attendee models, then pushes them on an IO coroutine
     * in lifecycleScope, which is cancelled when the activity is destroyed. For example, picking
     * two users sends two AttendeesUserModel entries. updateViewModelData must already have run,
     * because the view model is read with !!.
     */
    override fun setSelectedList(list: ArrayList<EngageUser>, tag: Int) {
        selectedList = list
        selectedUserModels.clear()
        for (user in list) {
            selectedUserIds.add(user.id)
            selectedUserModels.add(AttendeesUserModel(user.id, user.name))
        }
        if (selectedUserIds.isNotEmpty())
            lifecycleScope.launch(Dispatchers.IO) {
                calendarViewModel!!.updateSelectedUserList(selectedUserModels)
            }
    }

    /**
     * Mirrors setSelectedList for teams: one AttendeesTeamModel is built per project using its
     * secret flag, and the rebuilt list is sent on an IO coroutine with the same requirement that
     * the view model is already set.
     */
    override fun setSelectedProjectList(list: ArrayList<Project>, ccTeam: Boolean) {
        selectedProjectList = list
        selectedTeamModels.clear()
        for (project in list) {
            selectedProjectIds.add(project.id)
            selectedTeamModels.add(
                AttendeesTeamModel(
                    project.id,
                    project.name,
                    project.isSecret
                )
            )
        }
        if (selectedProjectIds.isNotEmpty()) lifecycleScope.launch(Dispatchers.IO) {
            calendarViewModel!!.updateSelectedTeamList(selectedTeamModels)
        }
    }

    /**
     * Shows the message as a short toast through MAToast.
     */
    override fun showToast(message: String) {
        MAToast.makeText(this, message, Toast.LENGTH_SHORT)
    }

    /**
     * Part of NativeMethodHandler; none of these event-detail menu flags are used on this screen.
     */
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
        showViewComment: Boolean, reminder_id: String
    ) {
    }

    /**
     * Called from the Compose side to hand over the shared view model, which the handleUI and
     * picker callbacks then use.
     */
    override fun updateViewModelData(
        sharedViewModel: CalenderViewModel,
        viewModelStore: ViewModelStore
    ) {
        this.calendarViewModel = sharedViewModel
    }

    /**
     * Both values are shared by every instance and overwritten on each create. The SoftReference's
     * get() returns null once the activity has been garbage-collected.
     */
    companion object {
        var eventID: String = ""
        lateinit var instance: SoftReference<AddEditCalendarActivity>
    }
}
