package com.ms.masharemodule.ui.common

import androidx.compose.ui.graphics.Color
import com.ms.masharemodule.CalendarRepo
import com.ms.masharemodule.model.CustomEventSettingItemModel
import com.ms.masharemodule.model.StreamingProviderItemModel
import kotlinx.coroutines.CoroutineScope

/**
 * What the host app hands the shared calendar and schedule screens: the opened team, event or
 * reminder, the session, the user's formats and settings, the theme's colours (hex "RRGGBB"
 * strings) and the callbacks into the app. The app passes it positionally, or by these parameter
 * names; the screens read it under the property names below.
 */
class ColorModel(
    morFolder: String,
    lblWork: String,
    lblHome: String,
    lblAddress1: String,
    lblAddress2: String,
    lblCity: String,
    lblCountry: String,
    sessionCookie: String,
    serverURL: String,
    localDataFilesPath: String,
    dateFormat: String,
    timeFormat: String,
    timeZone: String,
    allowCreatePrivateEvent: Boolean,
    allowCreatePublicEvent: Boolean,
    allowOONInviteToEvent: Boolean,
    greenColor: String,
    orangeColor: String,
    grayColor: String,
    redColor: String,
    fontStyle: String,
    isRounded: Boolean,
    paletteList: String,
    roomResourceEnabled: Boolean,
    cardWhiteColor: String,
    screenBgColor: String,
    darkGrayColor: String,
    darkColor: String,
    zoomClientId: String,
    isZoomMeetingEnabled: Boolean,
    isMicrosoftTeamMeetingEnabled: Boolean,
    isTranslationEnabled: Boolean,
    isRestrictEnabled: Boolean,
    appVersionName: String,
    allowCustomEventColor: Boolean,
    photoShape: String,
    fileUploadPath: String,
    encryptionKey: String,
    customEventSettings: List<CustomEventSettingItemModel>,
    streamingProviders: List<StreamingProviderItemModel>,
    isDarkThemeOn: Boolean,
    themeColor: String,
    darkThemeColor: String,
    selectedTabTextColor: String,
    defaultTabTextColor: String,
    tabIndicatorColor: String,
    loggedInFelixId: String,
    userLanguage: String,
    assistantPath: String,
    currentDate: String?,
    isSELaunch: Boolean,
    isTabletDevice: Boolean,
    tabsEnabledList: List<*>,
    timeZoneId: String,
    firstDayOfWeek: String,
    eventsName: String,
    viewAllEventsHandler: (String) -> Unit,
    callAfterEventCardDataLoaded: (String) -> Unit,
    openReminderIdEventHandler: (String) -> Unit,
    nativeExecutor: (String) -> Unit,
    openEventsHelperHandler: (Boolean) -> Unit,
    dateAndTimeFormat: (String) -> Unit,
    openDeletedAudioPathHandler: (String, String, String, String) -> Unit,
    uploadFailureHandler: (String, String, String, String) -> Unit,
    handleWorkshopGroup: (Boolean, String) -> Unit,
    connectionStatus: (String, String, String, String) -> Unit,
    engageNativeExecutor: (String) -> Unit,
    val platformName: String,
    viewallEvents: ((String) -> Unit)?
) {
    // The opened event or reminder (empty when none).
    val originalEventID = lblAddress1
    val reminderID = lblAddress2
    val reminderTitle = lblCity
    val eventTitle = lblCountry
    val mangodomainURL = serverURL
    val screenType = localDataFilesPath
    val dateformat = dateFormat
    val timeformat = timeFormat
    val timeZone = timeZone
    val canInviteOONUsersToEvent = allowOONInviteToEvent
    val header_bar_title_txt_color = orangeColor
    val ColorText = darkColor
    val ColorSubText = darkGrayColor
    val ColorTextWhite = cardWhiteColor
    val photoStyleSquare = isRounded
    val brandingColorArray = paletteList
    val enableResourceReservation = roomResourceEnabled
    val cardWhiteColor = cardWhiteColor
    val feedListBGColor = screenBgColor
    val dark_gray = darkGrayColor
    val black_dark = darkColor
    val userChangeEventColorSetting = allowCustomEventColor
    val customEventArray = customEventSettings
    val isDarkMode = isDarkThemeOn

    // The call form of the screens that ask it as a function.
    @JvmName("isDarkModeNow")
    fun isDarkMode(): Boolean = isDarkMode

    val themeColor = themeColor
    val dark = darkThemeColor
    val loginUserID = loggedInFelixId
    val userLocale = userLanguage
    // The team whose calendar is shown (empty for the whole calendar).
    val projectId = assistantPath
    val isAdmin = isTabletDevice
    val timeZoneAbbreviation = timeZoneId
    val calendarModuleName = eventsName

    val closeAddEditScreen = viewAllEventsHandler
    val showToastMessage = callAfterEventCardDataLoaded
    val handleLink = openReminderIdEventHandler
    val openURL = nativeExecutor
    val hideStoreScheduleTab = openEventsHelperHandler
    val openWebView = dateAndTimeFormat
    val showTeamSelectionDialog = openDeletedAudioPathHandler
    val showColleagueSelectionDialog = uploadFailureHandler
    val showUserProfile = handleWorkshopGroup
    val openSetAReminderScreen = connectionStatus
    val navigateToEmployeeUacPage = engageNativeExecutor
    val setEmployeeClick = viewallEvents

    /**
     * Opens the teams of an event (its feed and conversation; the organizer may manage them). No
     * constructor argument carries it: the host sets it where it can open them, and until then a
     * request opens nothing.
     */
    var openMultipleTeamScreen: (feedId: String, conversationId: String, isOrganizer: Boolean) -> Unit = { _, _, _ -> }

    /**
     * Fetches the calendar's schedule for a day range (epoch millis, and the day as the screen shows
     * it) in the given scope, on a calendar refresh. The host sets it where it keeps the schedule;
     * until then a refresh fetches nothing.
     */
    var calendarScheduleFetch: (scope: CoroutineScope, repo: CalendarRepo, startEpochMillis: Long, endEpochMillis: Long, formattedDate: String) -> Unit =
        { _, _, _, _, _ -> }
}

/** A colour of the model ("RRGGBB" or "AARRGGBB", with or without "#") as a Compose colour. */
@JvmName("toComposeColor")
fun String.toComposeColor(): Color {
    val hex = removePrefix("#")
    val argb = hex.toLong(16)
    return Color(if (hex.length <= 6) argb or 0xFF000000L else argb)
}

// The call form of the screens that pass the colour as an argument.
@JvmName("toComposeColorOf")
fun toComposeColor(hex: String): Color = hex.toComposeColor()
