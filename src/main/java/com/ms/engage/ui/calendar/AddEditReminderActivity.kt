/*
 * Hosts the screen for setting or editing a calendar reminder, drawn by a shared Compose calendar
 * UI. onMAMCreate reads string extras from the launching intent, preselects the team named in them
 * and packs session data, permissions, theme colors and callbacks into a ColorModel. That model
 * goes to CalendarComposeContent with this activity as the NativeMethodHandler. The Compose side
 * later hands back its shared CalenderViewModel through updateViewModelData. Picker callbacks and
 * network messages in handleUI push changes into that view model, so they depend on it being set
 * first; the back key and toolbar home close the screen.
 */
package com.ms.engage.ui.calendar

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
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
import com.ms.engage.utils.showAnimation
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
 * Acts as the native handler for the Compose calendar and as the callback target of the people and
 * team pickers.
 */
@Suppress("NAME_SHADOWING", "DEPRECATION")
class AddEditReminderActivity : EngageBaseActivity(),
        NativeMethodHandler,
        SelectPeopleCallBack, SelectProjectCallBack {
    /**
     * Assigned in onMAMCreate; every later access uses !!, so views must not be touched before
     * creation.
     */
    private var binding: CalendarActivityBinding? = null
    val TAG = "AddEditReminderActivity"
    var title: String = ConfigurationCache.CalendarLabel
    lateinit var maToolBar: MAToolBar

    /**
     * Filled from intent extras as plain strings; each stays empty when its extra is missing, and
     * flags such as isSecretTeam are later compared with the text "true".
     */
    var screenType=""
    var conv_id=""
    var conv_name=""
    var isSecretTeam=""
    var eventTitle=""
    var reminderID=""
    var reminderTitle=""
    var isNetworkAvailable=""
    /**
     * Null until the Compose content calls updateViewModelData; the picker callbacks dereference
     * it with !!, while handleUI uses ?. and so drops network updates that arrive earlier.
     */
    private var calenderViewModel: CalenderViewModel? = null
    private lateinit var colorModel:ColorModel
    val iconList: ArrayList<String> = ArrayList()
    /**
     * The picker selections are kept both as cache objects and as attendee models; the id lists
     * only serve as a non-empty check before the models are pushed to the view model.
     */
    private var selectedList: ArrayList<EngageUser> = ArrayList()
    private val selectedUserIds: ArrayList<String> = ArrayList()
    private var selectedProjectList: ArrayList<Project> = ArrayList()
    private val selectedTeamIds: ArrayList<String> = ArrayList()
    private val selectedUserModels: ArrayList<AttendeesUserModel> = ArrayList()
    private val selectedTeamModels: ArrayList<AttendeesTeamModel> = ArrayList()

    companion object{
        // Reassigned on every onMAMCreate, so it refers to the most recently created screen;
        // creation uses it as the Context for colors and preferences.
        lateinit var instance: SoftReference<AddEditReminderActivity>
        // Shared by all instances and overwritten on each creation; it is empty when the intent
        // carries no eventID.
        var eventID: String = ""
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        binding= CalendarActivityBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        showAnimation(R.anim.slide_left_in, R.anim.slide_left_out)

        // Must be set before the instance.get()!! calls below, which would fail on an unset
        // lateinit.
        instance = SoftReference(this)
        if (intent != null && intent.extras != null) {
            val intent = intent
            val bundle = intent.extras
            // getString(key, default) returns the default when the key is absent; the !! cannot
            // fail here because extras were checked for null above.
            eventID = bundle!!.getString("eventID","")
            screenType = bundle.getString("screenType","")
            eventTitle = bundle.getString("eventTitle","")
            reminderID = bundle.getString("reminderID","")
            reminderTitle = bundle.getString("reminderTitle","")
            conv_id = bundle.getString("conv_id","")
            conv_name = bundle.getString("conv_name","")
            isSecretTeam = bundle.getString("isSecretTeam","")
            // Unlike the other extras, this defaults to "true" rather than empty.
            isNetworkAvailable = bundle.getString("isNetworkAvailable","true")

        }
        // A conversation id preselects that team as an attendee; an uncached team gets a
        // placeholder Project with the default photo, which is also stored in MATeamsCache.master
        // so later lookups by id find it.
        if(conv_id.isNotEmpty()){
            this.selectedTeamIds.add (conv_id)
            this.selectedTeamModels.add ( AttendeesTeamModel(conv_id, conv_name, isSecretTeam == "true"))
            val project = MATeamsCache.getProject(conv_id)
            if (project != null) {
                this.selectedProjectList.add(project)
            } else {
                val model = Project(conv_id, conv_name)
                model.hasDefaultPhoto = true
                this.selectedProjectList.add(model)
                MATeamsCache.master[model.id] = model
            }
        }

        // Calendar-enabled teams, each as "name#:#id#:#creatorID#:#isSecret"
        val calendarTeams = ArrayList<String>()
        // An exception while iterating is swallowed, leaving whatever entries were added before
        // it.
        try {
            for (entry in MATeamsCache.master.entries) {
                val team = entry.value
                if (team != null && team.isCalendarEnabled) {
                    calendarTeams.add(team.name + "#:#" + team.id + "#:#" + team.creatorID + "#:#" + team.isSecret)
                }
            }
        } catch (e: Exception) {
        }

        val searchBar = binding!!.searchBar
        searchBar.hide()

        /* Set up the toolbar */
        val toolbar = binding!!.toolbar
        maToolBar = MAToolBar(this, toolbar)
        // Starts from a toolbar with no action views and an empty icon list.
        maToolBar.removeAllActionViews()
        iconList.clear()

        // screenType is trimmed of control and space characters and compared case-insensitively:
        // ReminderEdit or editReminderForEvent gives the edit title, SetReminder or
        // SetReminderForEvent the set title, and any other value leaves the toolbar name unset.
        if ((screenType.trim { it <= ' ' }.equals("ReminderEdit", ignoreCase = true)) || (screenType.trim { it <= ' ' }.equals("editReminderForEvent", ignoreCase = true))) {
            maToolBar.setActivityName(
                getString(R.string.str_edit_reminder_details),
                Companion.instance.get() as AppCompatActivity?,
                true,
                true
            )
        } else if ((screenType.trim { it <= ' '}.equals("SetReminder", ignoreCase = true)) || (screenType.trim { it <= ' ' }.equals("SetReminderForEvent", ignoreCase = true))) {
            maToolBar.setActivityName(
                getString(R.string.str_set_reminder),
                Companion.instance.get() as AppCompatActivity?,
                true,
                true
            )
        }

        val calendarRepo= RepoProvider.calendarRepo
        // Defaults to "0.0" when no version is stored; it is later passed with !! into ColorModel.
        val version=PulsePreferencesUtility.get(this).getString("mangoapps_current_version","0.0")

        val devicePlatform = "android"
        // Masking with 0xFFFFFF drops the alpha byte so %06X always yields six hex digits, e.g.
        // 0xFF3366CC becomes "3366CC".
        val color_theme_color = String.format("%06X", 0xFFFFFF and ContextCompat.getColor(instance.get()!!, R.color.theme_color))
        val color_theme_color_dark = String.format("%06X", 0xFFFFFF and (ContextCompat.getColor(instance.get()!!, R.color.theme_color_dark)))
        // Unlike the neighbouring colors, these two go through MAThemeUtil.getBGColorRGBWithAlpha
        // instead of the six-digit hex format.
        val color_selected_tab_text_color = MAThemeUtil.getBGColorRGBWithAlpha(ContextCompat.getColor(instance.get()!!, R.color.selected_tab_text_color))
        val color_default_tab_text_color = MAThemeUtil.getBGColorRGBWithAlpha(ContextCompat.getColor(instance.get()!!, R.color.default_tab_text_color))
        val color_tab_indicator_color = String.format("%06X", 0xFFFFFF and ContextCompat.getColor(instance.get()!!, R.color.tab_indicator_color))

        val preferences: SharedPreferences = SettingPreferencesUtility.get(instance.get()!!)
        // Falls back to the default_lang resource when no locale is stored, and to "en-US" below
        // if the stored value is null.
        val userLocale = preferences.getString("user_locale", instance.get()!!.getString(R.string.default_lang))

        colorModel= ColorModel(
            conv_id,
            conv_name,
            isSecretTeam,
            eventID,
            reminderID,
            reminderTitle,
            eventTitle,
            Utility.getCookie(),
            "https://" + Engage.domain + "." + Engage.url,
            screenType,
            Engage.orignalDateFormat,
            Engage.orignalTimeFormat,
            Engage.timeZone,
            Engage.canCreatePrivateEvent,
            Engage.canCreatePublicEvent,
            Engage.canInviteOONUsersToEvent,
            String.format("%06X", 0xFFFFFF and ContextCompat.getColor(instance.get()!!, R.color.theme_color_dark)),
            String.format("%06X", 0xFFFFFF and ContextCompat.getColor(instance.get()!!, R.color.selected_tab_text_color)),
            String.format("%06X", 0xFFFFFF and ContextCompat.getColor(instance.get()!!, R.color.default_tab_text_color)),
            String.format("%06X", 0xFFFFFF and ContextCompat.getColor(instance.get()!!, R.color.tab_indicator_color)),
            ConfigurationCache.fontAwesomeIconStyle.toString(),
            Utility.getPhotoShape(instance.get()!!) == 1,
            ColorConfigureUtil.getPalettesColor(
                instance.get()!!
            ),
            ConfigurationCache.enableResourceReservation,
            String.format("%06X", 0xFFFFFF and ContextCompat.getColor(instance.get()!!, R.color.cardWhite)),
            String.format("%06X", 0xFFFFFF and ContextCompat.getColor(instance.get()!!, R.color.screen_bg)),
            String.format("%06X", 0xFFFFFF and ContextCompat.getColor(instance.get()!!, R.color.dark_gray)),
            String.format("%06X", 0xFFFFFF and ContextCompat.getColor(instance.get()!!, R.color.black_dark)),
            "0",
            Cache.isZoomMeetingEnabled,
            Cache.isMicrosoftTeamMeetingEnabled,
            ConfigurationCache.googleTranslationEnabled,
            Utility.isRestrictedUser(),
            version!!,
            ConfigurationCache.userChangeEventColor,
            Utility.getPhotoShape(instance.get()).toString(),
            "",
            "",
            Cache.customEventSettings,
            Cache.streamingProviderList,
            KUtility.isDarkModeOn(instance.get()!!),
            color_theme_color,
            color_theme_color_dark,
            color_selected_tab_text_color,
            color_default_tab_text_color,
            color_tab_indicator_color,
            Engage.felixId,
            userLocale ?: "en-US",
            "",
            null,
            ConfigurationCache.enableResourceReservation,
            Utility.isDomainAdmin(instance.get()),
            calendarTeams,
            TimeUtility.getTimeZoneObjectDisplayName(),
            ConfigurationCache.CalenderFirstDay,
            ConfigurationCache.CalendarSingularName,
            // A reminder set or changed: the calendar that opened the form reloads its list.
            { setResult(RESULT_OK, Intent().putExtra("REFRESHCALENDAR", true)); finish() },
            { message: String -> showToast(message) },
            { message: String -> showToast(message) },
            { data: String -> performNativeTask(data) },
            { finish() },
            { data: String -> performNativeTask(data) },
            { _, _, _, _ -> },
            { _, _, _, _ -> },
            { _, _ -> },
            { _, _, _, _ -> },
            { data: String -> performNativeTask(data) },
            devicePlatform,
            {}
        )

        // isFromReminderActivity tells the shared calendar UI to show its reminder form rather
        // than the full calendar.
        binding!!.composeView.setContent {
            CalendarComposeContent(
                colorModel = colorModel,
                nativeMethodHandler = this,
                isFromReminderActivity = true,
                calendarRepo = calendarRepo,
            )
        }
    }

    /**
     * Only passes the result through to the base class.
     */
    override fun onMAMActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onMAMActivityResult(requestCode, resultCode, data)
    }

    /**
     * Replaces the held selection and rebuilds the user models from it, then pushes them on an IO
     * coroutine; it must only be called after updateViewModelData has supplied the view model,
     * since that is dereferenced with !!.
     */
    override fun setSelectedList(selectedList: ArrayList<EngageUser>, number: Int) {
        this.selectedList = selectedList
        val userModels = this.selectedUserModels
        userModels.clear()

        for (user in selectedList) {
            // Ids are appended on every call while the models are rebuilt from scratch.
            this.selectedUserIds.add(user.id)
            userModels.add(AttendeesUserModel(user.id, user.name))

        }
        if(this.selectedUserIds.isNotEmpty()) {
            // Launched in lifecycleScope, so the update is cancelled if the activity is destroyed
            // first.
            lifecycleScope.launch(Dispatchers.IO) {
                calenderViewModel!!.updateSelectedUserList(userModels)
            }
        }
    }

    override fun getSelectedList(): ArrayList<EngageUser> {
        return selectedList
    }

    /**
     * Mirrors setSelectedList for teams, carrying each team's secret flag into its attendee model;
     * the same view model precondition applies.
     */
    override fun setSelectedProjectList(selectedProjectList: ArrayList<Project>, value: Boolean) {
        this.selectedProjectList = selectedProjectList

        val teamModels=this.selectedTeamModels
        teamModels.clear()
        for (team in selectedProjectList) {
            this.selectedTeamIds.add(team.id)
            teamModels.add(AttendeesTeamModel(team.id, team.name, team.isSecret))
        }
        if(this.selectedTeamIds.isNotEmpty()) {
            lifecycleScope.launch(Dispatchers.IO) {
                calenderViewModel!!.updateSelectedTeamList(teamModels)
            }
        }
    }

    /**
     * Empties only the Project list; the team ids and attendee models are left as they are.
     */
    fun clearSelectedProjectList() {
        selectedProjectList.clear()
    }

    override fun getSelectedProjectList(): ArrayList<Project> {
        return selectedProjectList
    }

    /**
     * Back is handled in order: a parent activity, an open search view, the menu drawer, and
     * otherwise the screen simply closes; each branch consumes the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When hosted inside a parent activity, the parent decides what back does.
            if (parent != null) {
                parent.onKeyDown(keyCode, event)
                return true
            } else {
                /* Below condition has been added for search functionality start*/
                if (maToolBar.isSearchViewVisible) {
                    maToolBar.cancelSearchView()
                    return true
                }

                @Suppress("DEPRECATION")
                if (mMenuDrawer != null) {
                    // An open or opening drawer is closed and the screen stays.
                    if (mMenuDrawer.drawerState == MenuDrawer.STATE_OPEN || mMenuDrawer.drawerState == MenuDrawer.STATE_OPENING) {
                        mMenuDrawer.closeMenu()
                    } else {
                        val preferences = PulsePreferencesUtility
                                .get(instance.get()!!)

                        val domain_landing_page = preferences.getString(
                                "domain_landing_page", "D"
                        )
                        // For example, screenType "calendar" with landing page "FEEDS" resets the
                        // drawer selection to the saved landing index before closing; a missing
                        // landing page reads as "D", which matches neither value.
                        if ((((screenType.equals(
                                        "rooster", ignoreCase = true
                                ) && !domain_landing_page.equals(
                                        "WORK_SCHEDULE", ignoreCase = true
                                ))) || (screenType.equals(
                                        "calendar", ignoreCase = true
                                ) && !domain_landing_page.equals("CALENDAR", ignoreCase = true)))
                        ) {
                            val defaultPosition = preferences.getInt(
                                    "landing_page_index", Constants.DEFAULT_MODEL_POSITION
                            )
                            @Suppress("DEPRECATION") MenuDrawer.setSelectedIndex(defaultPosition)
                            Utility.setActiveScreenPosition(
                                    instance.get(), defaultPosition
                            )
                            isActivityPerformed = true
                        }
                        finish()
                    }

                    return true
                } else {
                    // Without a menu drawer the screen closes directly.
                    isActivityPerformed = true
                    finish()
                    return true
                }
            }
        }
        // Keys other than back go to the base class.
        return super.onKeyDown(keyCode, event)
    }

    override fun onClick(v: View?) {
        // The two layout ids are accepted without any action; unlisted ids go to the base class.
        when (v!!.id) {
            R.id.image_action_btn -> {
                val value1 = v.tag as Int
                value1.javaClass
            }
            R.id.set_reminder_layout->{

            }
            R.id.create_event_layout->{

            }
            else -> super.onClick(v)
        }
    }

    /**
     * Event detail menu flags do not apply to the reminder form, so this is left empty.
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
        showViewComment: Boolean,
        reminder_id: String
    ) {
    }

    override fun updateViewModelData(
        sharedViewModel: CalenderViewModel,
        viewModelStore: ViewModelStore
    ) {
        // The only place the view model is assigned; the picker callbacks and handleUI rely on it.
        calenderViewModel=sharedViewModel
    }

    override fun updateCalendarTabIndex(calendarTabID: Int) {
    }

    /**
     * Empty, so every ColorModel callback routed here has no effect on this screen.
     */
    override fun performNativeTask(data: String) {

    }

    override fun handleUI(msg: Message?) {
        // Only what 2 is handled: arg1 -170 marks the UI offline and shows the no-network message,
        // -171 marks it online and hides both no-network views, and any other value is ignored.
        when (msg!!.what) {
            2 -> when (msg.arg1) {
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

    override fun showToast(message: String) {
        // Shows a short toast.
        MAToast.makeText(this, message, Toast.LENGTH_SHORT)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The first branch ignores the item, so on a rooster or calendar screen any selection,
        // home included, toggles the drawer instead of closing.
        when {
            (screenType.isNotEmpty()) and (screenType.equals("rooster", true).or(
                screenType.equals(
                    "calendar",
                    ignoreCase = true
                )
            ))  -> {
                @Suppress("DEPRECATION") mMenuDrawer.toggleMenu()
            }
            item.itemId==android.R.id.home -> {
                isActivityPerformed=true

                // A parent is treated as a ProjectDetailsView and told to handle back.
                if (parent != null) {
                    (parent as ProjectDetailsView).handleBackKey(true)
                }
                // RESULT_OK is set only when a UAC action marked the data dirty; otherwise the
                // caller gets the default result.
                if (UACRepoProvider.uacActionIsDirty) {
                    setResult(Activity.RESULT_OK)
                }
                finish()
            }
        }

        // Every item is reported as handled, including ones neither branch matched.
        return true
    }

}
