/*
 * Builds the reminder create/edit form in Compose and sends the finished request.
 * ShowSetReminderScreen gives the repo, colorUtil and handler to the view model and resolves its
 * localized strings. On first composition it either fetches the stored reminder (when
 * colorUtil.reminderID is non-empty) or goes straight to the UI state. It then shows a shimmer
 * placeholder while loading, an error text on failure, or the form, seeded from the fetched
 * reminder or from colorUtil defaults and passed as remembered state to AddEditEventContent.
 * submitReminderRequest builds a SetEditReminderRequest, sends it through the view model's repo,
 * and reports the outcome through colorUtil callbacks.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ms.masharemodule.CalendarRepo
import com.ms.masharemodule.model.ColorItem
import com.ms.masharemodule.model.ReminderMessage
import com.ms.masharemodule.model.ReminderResponseDetails
import com.ms.masharemodule.model.SetEditReminderModel
import com.ms.masharemodule.model.SetEditReminderRequest
import com.ms.masharemodule.model.SetReminderRequestData
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.calendar.viewmodel.ReminderAddEditState
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.NativeMethodHandler
import com.ms.masharemodule.ui.common.toComposeColor
import com.ms.masharemodule.ui.utility.StringUtil
import com.ms.masharemodule.ui.utility.decodeTags
import com.ms.masharemodule.ui.utility.getFormattedTime
import com.ms.masharemodule.ui.utility.getTimeIndex
import com.ms.masharemodule.ui.utility.getTodayDateFormatted
import com.ms.masharemodule.ui.utility.parseReminderDateToFormattedDate
import com.ms.masharemodule.ui.utility.formatToUserFormattedDate
import com.ms.masharemodule.ui.utility.getRoundedTime
import com.ms.masharemodule.ui.utility.getEventTimeObject
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import masharemodule.shared.generated.resources.*
import network.chaintech.kmp_date_time_picker.utils.timeToString
import org.jetbrains.compose.resources.Font

/**
 * Placeholder shown while the state is Progress: an 8dp top gap, a 50dp bar, a 100dp block, then
 * two 50dp bars each followed by a 16dp gap.
 */
@Composable
fun ShimmerReminderForm() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(8.dp))
        ShimmerBox(modifier = Modifier.fillMaxWidth().height(50.dp))
        Spacer(modifier = Modifier.height(16.dp))
        ShimmerBox(modifier = Modifier.fillMaxWidth().height(100.dp))
        repeat(2) {
            ShimmerBox(modifier = Modifier.fillMaxWidth().height(50.dp))
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
/**
 * colorUtil is typed nullable but is dereferenced with !! on first use, so callers must pass a
 * non-null value. modelInj defaults to a view model created through the viewModel factory.
 */
@Composable
fun ShowSetReminderScreen(
    repo: CalendarRepo,
    colorUtil: ColorModel?,
    isNetworkAvailableStr: String,
    handler: NativeMethodHandler?,
    modelInj: CalenderViewModel = viewModel { CalenderViewModel() }
) {
    // remember keeps the first instance it receives across recompositions. repo and colorUtil are
    // reassigned on that instance during every composition, while handler is written to modelInj
    // by SideEffect only after each composition commits.
    val viewModel = remember { modelInj }
    SideEffect { modelInj.nativeMethodHandler = handler }
    viewModel.repo = repo
    viewModel.colorUtil = colorUtil
    val scrollState = rememberScrollState()
    val isUpdateReminder = remember { mutableStateOf(false) }
    // Only ever set to true here or at the relative-reminder branch below and never reset, so once
    // an original event ID is present the flag stays on for this screen's lifetime.
    if (colorUtil!!.originalEventID.isNotEmpty()) {
        isUpdateReminder.value = true
    }
    val isEditReminder = remember { mutableStateOf(false) }
    // This flag decides whether the reminder details are fetched, whether fetched details are
    // copied into the form, and whether a missing title blocks deletion.
    if (colorUtil.reminderID.isNotEmpty()) {
        isEditReminder.value = true
    }
    // Any value except the exact string "false" counts as online, so "" or "true" both give true.
    // Because the state is remembered, later changes to the parameter are ignored, and only native
    // messages update it afterwards.
    val isNetworkAvailable = remember{ mutableStateOf(isNetworkAvailableStr != "false") }
    // Holds the fetched reminder for the form. It is filled only in edit mode, so in create mode
    // every reminder-derived branch below falls back to colorUtil defaults.
    var reminderDetailsResponse = remember { mutableStateOf<ReminderResponseDetails?>( null) }

// strings
    val strSomethingWentWrong =
        StringUtil.getMAString(
            Res.string.str_something_went_wrong_error,
            colorUtil.userLocale
        )
    val strLeftMinutes =
        StringUtil.getMAString(
            Res.string.minutes,
            colorUtil.userLocale
        )
    val strHours =
        StringUtil.getMAString(
            Res.string.hours,
            colorUtil.userLocale
        )
    val strShortNote =
        StringUtil.getMAString(
            Res.string.str_shortnote,
            colorUtil.userLocale
        )
    val strEnterNote =
        StringUtil.getMAString(
            Res.string.str_enter_note,
            colorUtil.userLocale
        )
    val strCharLeft =
        StringUtil.getMAString(
            Res.string.str_char_left,
            colorUtil.userLocale
        )
    val strDateTime =
        StringUtil.getMAString(
            Res.string.str_datetime,
            colorUtil.userLocale
        )
    val strStarts =
        StringUtil.getMAString(
            Res.string.str_starts,
            colorUtil.userLocale
        )
    val strSelectFirstDate =
        StringUtil.getMAString(
            Res.string.str_select_starttime,
            colorUtil.userLocale
        )
    val strStartTime =
        StringUtil.getMAString(
            Res.string.str_select_time,
            colorUtil.userLocale
        )
    val strBeforeStartTime =
        StringUtil.getMAString(
            Res.string.str_before_start_time,
            colorUtil.userLocale
        )
    val strSelectColor =
        StringUtil.getMAString(
            Res.string.str_select_color,
            colorUtil.userLocale
        )
    // The literal "%d" in the localized text is replaced with the calendar module name by plain
    // string replacement, not by format substitution.
    val tooltipcontent =
        StringUtil.getMAString(
            Res.string.str_reminder_tooltip,
            colorUtil.userLocale
        ).replace("%d", colorUtil.calendarModuleName)
    val reminderNote =
        StringUtil.getMAString(
            Res.string.str_reminder_note,
            colorUtil.userLocale
        ).replace("%d", colorUtil.calendarModuleName)
    val shortNoteErrorMessage =
        StringUtil.getMAString(
            Res.string.str_shortnote_empty_error,
            colorUtil.userLocale
        )
    val strRemindOn =
        StringUtil.getMAString(
            Res.string.str_start_date,
            colorUtil.userLocale
        )
    val strDone =
        StringUtil.getMAString(
            Res.string.str_done,
            colorUtil.userLocale
        )
    val strEditReminderSuccessfull =
        StringUtil.getMAString(
            Res.string.str_reminder_update_message,
            colorUtil.userLocale
        )
    val strNewReminderSuccessfull =
        StringUtil.getMAString(
            Res.string.str_reminder_create_message,
            colorUtil.userLocale
        )
    val strSave =
        StringUtil.getMAString(
            Res.string.str_save,
            colorUtil.userLocale
        )

    // API call
    LaunchedEffect(false) {
        // The key is the constant false, so this effect runs once when the screen enters
        // composition and is not restarted by recomposition.
        if (isEditReminder.value) {
            viewModel.getReminderDetails(repo, colorUtil.reminderID)
        } else {
            viewModel.setEditReminderStateToShowUI()
        }
    }
    // Reading the collected value here makes the screen recompose whenever the view model emits a
    // new add/edit state.
    val setEditReminderState = viewModel.setEditReminderStateExpose.collectAsState().value

    when (val state = setEditReminderState) {
        ReminderAddEditState.Progress -> {
            // show loader
            ShimmerReminderForm()

        }

        is ReminderAddEditState.ShowUI -> {
            // The reminder object carried by ShowUI is copied during composition, before any of
            // the reads below, so the first ShowUI composition already sees the stored values.
            if (state.reminderObj != null && isEditReminder.value) {
                reminderDetailsResponse.value = state.reminderObj
            }

            val noNetworkText = StringUtil.getMAString(
                Res.string.str_no_network_connection,
                viewModel.colorUtil!!.userLocale
            )
// title
            var eventTitle = ""
            var isDeleteAllowed = true
            var hiddenBtnTxt = false

            // Title precedence is the fetched reminder title, then colorUtil.eventTitle, then
            // colorUtil.reminderTitle, and only the last branch sets hiddenBtnTxt. For example, an
            // empty reminder title with eventTitle "Standup" gives "Standup" and leaves
            // hiddenBtnTxt false.
            if (reminderDetailsResponse.value?.title.isNullOrEmpty() == false) {
                eventTitle = decodeTags(reminderDetailsResponse.value!!.title!!)
            } else if (colorUtil.eventTitle.isNotEmpty()) {
                eventTitle =
                    decodeTags(colorUtil.eventTitle)
            } else if (colorUtil.reminderTitle.isNotEmpty()) {
                eventTitle =
                    decodeTags(colorUtil.reminderTitle)
                hiddenBtnTxt = true
            }

            // A fetched reminder whose source is "event" also sets hiddenBtnTxt, no matter which
            // branch supplied the title.
            if (reminderDetailsResponse.value?.source.isNullOrEmpty() == false) {
                if (reminderDetailsResponse.value?.source == "event") hiddenBtnTxt = true
            }

            // In edit mode, a reminder for which no title could be resolved from any of the three
            // sources cannot be deleted.
            if (isEditReminder.value && eventTitle.isEmpty()) {
                isDeleteAllowed = false
            }

            // The remembered state captures the title only on its first composition in this
            // branch, so the user's later edits are not overwritten when the resolved title is
            // recomputed.
            val eventTitleVal = remember { mutableStateOf(eventTitle) }

            val showEventFromScreen = remember { mutableStateOf(false) }

            if (reminderDetailsResponse.value?.title.isNullOrEmpty() == false) {
                decodeTags(reminderDetailsResponse.value!!.title!!)
            }

// reminder set
            var reminderStartDate = getTodayDateFormatted(colorUtil.timeZone)
            if (!reminderDetailsResponse.value?.reminder_date.isNullOrEmpty()) {
                reminderStartDate = parseReminderDateToFormattedDate(
                    reminderDetailsResponse.value?.reminder_date!!,
                    colorUtil.timeZone,
                    "YYYY-MM-DD"
                )
            }
            // These are remembered, so the date computed on the first ShowUI composition wins.
            // selectedFormattedDate is derived once from selectedDate in colorUtil.dateformat and
            // is not recomputed here when selectedDate changes.
            var selectedDate = remember { mutableStateOf(reminderStartDate) }
            var currentDate = remember { mutableStateOf(getTodayDateFormatted(colorUtil.timeZone)) }
            var selectedFormattedDate = remember { mutableStateOf(
                formatToUserFormattedDate(
                    selectedDate.value,
                    colorUtil.dateformat
                )
            ) }

// Index of the current rounded time
            var timeIndex = getTimeIndex(
                timeToString(
                    getRoundedTime(colorUtil.timeZone),
                    if (colorUtil.timeformat == "hh:mm A") "hh:mm a" else "HH:mm"
                ), colorUtil.timeformat
            )
            // A lookup result of -1 means the time is not among the choices, so the first choice
            // is used.
            if (timeIndex == -1) {
                timeIndex = 0 // Default to the first value if not found
            }

            // When the reminder stores an hour, that hour and reminder_min replace the
            // current-time index. reminder_min is dereferenced with !!, so it must be present
            // whenever reminder_hour is non-empty.
            if (!reminderDetailsResponse.value?.reminder_hour.isNullOrEmpty()) {
                var modifiedHours = reminderDetailsResponse.value?.reminder_hour
                timeIndex = getTimeIndex(
                    getFormattedTime(
                        modifiedHours!!,
                        reminderDetailsResponse.value?.reminder_min!!,
                        colorUtil.timeformat
                    ), colorUtil.timeformat
                )
                if (timeIndex == -1) {
                    timeIndex = 0 // Default to the first value if not found
                }
            }

            // Guards every write of stored reminder values into remembered state, so they are
            // applied only on the first composition that has details. Once it is set true below,
            // the user's changes survive recomposition.
            val storedValuesApplied = remember { mutableStateOf(false) }
            val selectedEventTimeIndex = remember { mutableStateOf(timeIndex) }
            // The selected time object and index are both seeded from the same timeIndex, so they
            // start out pointing at the same choice.
            var selectedEventTime = remember { mutableStateOf(getEventTimeObject(timeIndex, colorUtil.timeformat)) }
            // A 24-hour string with seconds appended; for example, a rounded time of 14:30 gives
            // "14:30:00".
            var selectedEventTime2 = remember { mutableStateOf(timeToString(
                getRoundedTime(colorUtil.timeZone)
                ,
                "HH:mm"
            ) + ":00") }
            // Replaces the seconds string with the stored hour and minute, also formatted as
            // "HH:mm" with ":00" appended.
            if (!storedValuesApplied.value && !reminderDetailsResponse.value?.reminder_hour.isNullOrEmpty()) {
                var modifiedHours = reminderDetailsResponse.value?.reminder_hour!!
                val formattedTime = getFormattedTime(
                    modifiedHours,
                    reminderDetailsResponse.value?.reminder_min!!,
                    "HH:mm"
                )
                selectedEventTime2.value = "$formattedTime:00"

            }
            val scheduledPost = remember { mutableStateOf(false) }

            // Predefined event color
            var themeColor = colorUtil.themeColor
            // The theme color may arrive without a leading hash, e.g. "FF0000" becomes "#FF0000";
            // the same value is also appended to the branding palette below.
            if (!themeColor.startsWith("#")) {
                themeColor = "#$themeColor"
            }
            val selectedEventColor = remember { mutableStateOf(themeColor) }
            // A color stored on the reminder replaces the theme color when the form is first shown.
            if (!storedValuesApplied.value && reminderDetailsResponse.value?.color.isNullOrEmpty() == false) {
                selectedEventColor.value = reminderDetailsResponse.value?.color!!
            }


            val isFieldEnabled = remember { mutableStateOf(false) }
            val canShowProgress = remember { mutableStateOf(false) }

            // Network state sent from the native side as "isNetworkAvailable::<true|false>"
            val actionResponse = viewModel.actionFromNativeState.collectAsState().value
            // Only the exact text "true" after the separator marks the network as available; any
            // other value marks it unavailable.
            if (actionResponse.startsWith("isNetworkAvailable::")) {
                val items = viewModel.actionFromNativeState.collectAsState().value.split("::")
                if (items.isNotEmpty()) {
                    when (items[1]) {
                        "true" -> {
                            isNetworkAvailable.value = true
                        }

                        else -> {
                            isNetworkAvailable.value = false
                        }
                    }
                }
                // Clearing the native action stops the same network message from being handled
                // again on the next composition.
                viewModel.actionFromNative.value = ""
            }

            val enableRepeatEvents = remember { mutableStateOf(false) }
            val repeatEventInterval = remember { mutableStateOf("5") }

            // The offset choices are the strings "1" to "60" for minutes and "1" to "24" for
            // hours.
            val minutesOptions = (1..60).map { it.toString() }

            val hourOptions = (1..24).map { it.toString() }

            // This is a plain local variable, so it is recomputed on every composition: it starts
            // as the minute list and is switched to the hour list whenever the stored reminder
            // uses hours.
            var timeOptions: List<String> = minutesOptions

            val valuesViewOptions = listOf(
                strLeftMinutes,
                strHours
            )

            // Index 0 pairs with the minutes label and index 1 with the hours label; the option
            // and its index are always set together.
            var selectedOption = remember { mutableStateOf(valuesViewOptions[0]) }
            var selectedOptionIndex = remember { mutableStateOf(0) }

            // A stored reminder of type "relative" marks the form as an update, and an "hour"
            // occurrence type switches both the choices and the selected unit to hours. The
            // interval is copied only once, as text.
            if (reminderDetailsResponse.value != null && isEditReminder.value) {
                if (reminderDetailsResponse.value?.remind_date_type.isNullOrEmpty() == false) {
                    if (reminderDetailsResponse.value?.remind_date_type == "relative") {
                        isUpdateReminder.value = true
                        if (reminderDetailsResponse.value?.remind_occurrence_type == "hour") {
                            timeOptions = hourOptions
                            if (!storedValuesApplied.value) {
                                selectedOption.value = valuesViewOptions[1]
                                selectedOptionIndex.value = 1
                            }
                        }
                        if (!storedValuesApplied.value) {
                            repeatEventInterval.value =
                                reminderDetailsResponse.value?.remind_occurrence_type_interval.toString()
                        }
                    }
                }
                // Set on the first composition that has edit details, even when the reminder is
                // not relative, which locks out all the guarded writes above.
                storedValuesApplied.value = true
            }



            val controller = LocalSoftwareKeyboardController.current

            val json = Json
            // The palette is decoded from colorUtil's JSON text on every composition, and the
            // theme color is appended as the last entry with an empty first field.
            var brandingColorArray =
                json.decodeFromString<ArrayList<ColorItem>>(viewModel.colorUtil!!.brandingColorArray)
            brandingColorArray.add(ColorItem("", themeColor))

            // Font
            val fontFamilyVal =
                FontFamily(Font(Res.font.fa_regular_400))

            // imePadding keeps the form content above the on-screen keyboard.
            Scaffold(
                modifier = Modifier
                    .fillMaxSize()
                    .imePadding(),
                backgroundColor = colorUtil.feedListBGColor.toComposeColor()
            ) { innerPadding ->
                AddEditEventContent(
                    scrollState = scrollState,
                    showEventFromScreen = showEventFromScreen,
                    strShortNote = strShortNote,
                    model = viewModel,
                    isFieldEnabled = isFieldEnabled,
                    colorUtil = colorUtil,
                    eventTitle = eventTitleVal,
                    controller = controller,
                    strCharLeft = strCharLeft,
                    strDateTime = strDateTime,
                    isUpdateReminder = isUpdateReminder,
                    reminderNote = reminderNote,
                    scheduledPost = scheduledPost,
                    brandingColorArray = brandingColorArray,
                    selectedColor = selectedEventColor,
                    isDeleteAllowed = isDeleteAllowed,
                    strRemindOn = strRemindOn,
                    strDone = strDone,
                    latitude = "",
                    longitude = "",
                    strEnterNote = strEnterNote,
                    strSelectFirstDate = strSelectFirstDate,
                    imageURLNameInCache = "",
                    strStarts = strStarts,
                    selectedEventTime = selectedEventTime,
                    selectedFormattedDate = selectedFormattedDate,
                    selectedEventTimeIndex = selectedEventTimeIndex,
                    selectedEventTime2 = selectedEventTime2,
                    strStartTime = strStartTime,
                    hiddenBtnTxt = hiddenBtnTxt,
                    selectedDate = selectedDate,
                    enableRepeatEvents = enableRepeatEvents,
                    selectedOptionIndex = selectedOptionIndex,
                    selectedOption = selectedOption,
                    strBeforeStartTime = strBeforeStartTime,
                    minutesOptions = minutesOptions,
                    hourOptions = hourOptions,
                    repeatEventInterval = repeatEventInterval,
                    timeOptions = timeOptions,
                    valuesViewOptions = valuesViewOptions,
                    strSelectColor = strSelectColor,
                    fontFamilyVal = fontFamilyVal,
                    tooltipcontent = tooltipcontent,
                    isNetworkAvailable = isNetworkAvailable,
                    reminderDetailsResponse = reminderDetailsResponse,
                    shortNoteErrorMessage = shortNoteErrorMessage,
                    isEditEvent = isEditReminder,
                    nativeMethodHandler = handler,
                    noNetworkText = noNetworkText,
                    showProgressAnimation = canShowProgress,
                    strEditReminderSuccessfull = strEditReminderSuccessfull,
                    strNewReminderSuccessfull = strNewReminderSuccessfull,
                    strSave = strSave,
                    innerPadding = innerPadding

                )
            }
        }
        is ReminderAddEditState.Failed -> {
            // Failure view that shows the state's message centered on the screen.
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                    val apiError = state.msg
                   // The server message is shown as is, except the exact text "Internal Server
                   // Error", which is replaced by the localized something-went-wrong string.
                   Text(
                       text = if (state.msg != "Internal Server Error") apiError else strSomethingWentWrong,
                       modifier = Modifier.align(Alignment.Center)
                   )
            }
        }
    }

}
/**
 * Sends a create or edit request. An empty reminderID selects the create message and a non-empty
 * one the update message. group_ID is always "new". The progress flag is cleared on an error, on
 * a server message, on success, or on a null response (which shows something went wrong); a
 * reminder without a success_message leaves it set.
 */
suspend fun submitReminderRequest(
    viewModel: CalenderViewModel,
    originalEventID: String,
    sourceData: String,
    shortNote: String,
    timeType: String,
    reminderStartDate: String,
    reminderStartTime: String,
    selectedEventColor: String,
    isRecurring: Boolean,
    repeatEventInterval: String,
    repeatTypeValue: String,
    endRecurrenceOption: String,
    eventAfterOccurrences: String,
    eventRecurrenceEndDate: String,
    weekDaysSelected: List<String>,
    monthlyRecurringOptionSelected: String,
    timeDuration: String,
    timeunit: String,
    showProgressAnimation: MutableState<Boolean>,
    reminderID: String,
    str_reminder_update_message: String,
    str_reminder_create_message: String,

) {
    // The repo must already be set on the view model; ShowSetReminderScreen assigns it on every
    // composition.
    val repo = viewModel.repo!!
    // Create the request object
    val request = SetEditReminderRequest(
        data = SetReminderRequestData(
            original_event_ID = originalEventID,
            reminder_ID = reminderID,
            source = sourceData,
            group_ID = "new",
            remind_note = shortNote,
            timezone_type = timeType,
            remind_date = reminderStartDate,
            remind_time = reminderStartTime,
            calendar_color = selectedEventColor,
            recurring_reminder = isRecurring.toString(),
            repeat_every_interval = repeatEventInterval,
            repeat_event_type = repeatTypeValue,
            end_recurrence_option = endRecurrenceOption,
            no_of_events_after = eventAfterOccurrences,
            result = eventRecurrenceEndDate,
            duration = timeDuration,
            timeunit = timeunit
        )
    )

    // Make the API call
    val response = repo.setReminderEvent(reminderID, SetEditReminderModel(request = request))

    // Handle the response
    if (response == null) {
        showProgressAnimation.value = false
        viewModel.colorUtil!!.showToastMessage.invoke(StringUtil.getMAString(Res.string.str_something_went_wrong_error, viewModel.colorUtil!!.userLocale))
    }
    // Errors take precedence: the reminder payload is examined only when ms_errors has no error.
    // If neither an error nor a reminder payload is present, nothing is shown and the progress
    // flag stays set.
    response?.let { apiResponse ->
        apiResponse.ms_errors?.error?.let { error ->
            showProgressAnimation.value = false
            viewModel.colorUtil!!.showToastMessage.invoke(apiResponse.ms_errors!!.error!!.message.orEmpty())
        } ?: run {


            apiResponse.ms_response?.reminder?.let { remindermessage ->
                if (remindermessage.jsonObject.containsKey("message")) {
                    val calendarEventReminderMessage: ReminderMessage =
                        parseReminderMessage(apiResponse.ms_response?.reminder!!.toString())
                    showProgressAnimation.value = false
                    viewModel.colorUtil!!.showToastMessage.invoke(calendarEventReminderMessage.message)
                } else {
                    // Any other payload is parsed as reminder details. The caller's localized text
                    // is passed to closeAddEditScreen, not the server's success_message.
                    val reminderresponseDetailsData =
                        parseReminderDetailsData(apiResponse.ms_response?.reminder!!.toString())
                    if (!reminderresponseDetailsData.success_message.isNullOrEmpty()) {
                        showProgressAnimation.value = false
                        if(reminderID.isNotEmpty()){
                            viewModel.colorUtil!!.closeAddEditScreen.invoke(
                                str_reminder_update_message)
                        }else
                        {
                            viewModel.colorUtil!!.closeAddEditScreen.invoke(
                                str_reminder_create_message)
                        }


                    }
                }
            }
        }
    }
}
