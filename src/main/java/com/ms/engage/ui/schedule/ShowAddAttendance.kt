/*
 * Builds the Compose flow for raising an attendance request inside CreateAttendanceActivity: a
 * disclaimer page, a form for type, reason, shift date and optional out times, a confirmation page
 * and a submitted page, all wired together by the NavHost in ShowAddAttendance. One
 * AddAttendanceViewModel is shared by every destination: its stateExpose feeds the disclaimer page
 * with the loaded config, and its confirmStateExpose reports the outcome of addAttendance to the
 * confirmation page. The form's choices live in file-level MutableState objects. ShowAddAttendance
 * resets them, the option items and pickers write them, and the confirmation page and
 * checkMandatoy read them back, so they survive moves between destinations. Values passed between
 * routes are two strings joined by "||", and the receiving screen splits them at index 0 and 1.
 */
package com.ms.engage.ui.schedule

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Build
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.DatePicker
import androidx.annotation.RequiresApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.ui.feed.holder.TrackerText
import com.ms.engage.ui.reward.ShowProgressDialog
import com.ms.engage.ui.schedule.viewmodel.AddAttendanceState
import com.ms.engage.ui.schedule.viewmodel.AddAttendanceViewModel
import com.ms.engage.ui.schedule.viewmodel.ConfirmAddAttendanceState
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.TranslationCallBack
import com.ms.engage.utils.TranslationModel
import com.ms.engage.utils.TranslationUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.FontAwesomeText
import com.ms.masharemodule.model.AttendanceConfig
import com.ms.masharemodule.model.AttendanceReason
import com.ms.masharemodule.model.AttendanceType
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.fresco.FrescoImage
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.pow

/**
 * Set by ShowAddAttendance from Engage.timeFormat: a pattern such as "hh:mm a" contains " a" and
 * gives true, while "HH:mm" gives false. setTimeClickEvent reads it to choose the picker mode and
 * the text pattern, and AttendanceTypeList passes it to checkMandatoy.
 */
var is12HoursFormat: Boolean = false
/** The same setting under the name the time pickers and dialogs read. */
val use12HoursFormat: Boolean
    get() = is12HoursFormat
 /**
  * Id of the chosen attendance type, kept as a String; "" means nothing is chosen yet.
  * AttendanceTypeOptionItem writes it on each click, and AttendanceTypeList adopts it as its
  * selection state when it is non-empty, so a selection made before leaving the form is shown
  * again on return.
  */
 var cacheOptionTypeId = mutableStateOf("")
 /**
  * Same role as cacheOptionTypeId, but for the reason: AttendanceReasonOptionItem writes it and
  * AttendanceTypeList re-adopts it when it is non-empty.
  */
 var cacheOptionReasonId = mutableStateOf("")
 /**
  * Chosen shift date in epoch milliseconds, as produced by setDateClickEvent; 0L is the "not
  * chosen" marker that checkButtonAlpha and checkMandatoy test against. showAttendanceConfirm
  * formats it from here rather than from the route.
  */
 var cacheShiftDate: MutableState<Long> = mutableLongStateOf(0L)
 /**
  * Holds the "out from" time exactly as setTimeClickEvent wrote it, for example "09:05" or
  * "09:05 AM". It stays
  * empty when the type needs no times.
  */
 var cacheOutFromTime   = mutableStateOf("")
 /**
  * Partner of cacheOutFromTime, holding the "out until" time in the same text format; both are
  * cleared together when the selected type does not require times.
  */
 var cacheOutUntilTime  = mutableStateOf("")
 /**
  * Image source for the FrescoImage drawn on the confirmation page.
  */
 var imageUrl           = mutableStateOf("")
/**
 * Reminder text taken from the ShowData confirm state just before navigating to the submitted
 * page, because that route carries only the reference number and raised-on text; ShowAddAttendance
 * clears it.
 */
var confirmReminder: MutableState<String> = mutableStateOf("")

/* ─────────────────────── Attendance Confirm Details ───────────────────────── */

@Composable
fun AttendanceConfirmDetails(
    navController: NavHostController,
    selectedTypeReason: String,
    removeCrossFromHeader: () -> Unit,
    viewModelRem: AddAttendanceViewModel,
    mAttendanceActivity: CreateAttendanceActivity
) {
    // Each new value from confirmStateExpose recomposes this function and selects one of the
    // branches below.
    val state by viewModelRem.confirmStateExpose.collectAsState()
    // Drives the progress overlay; every branch assigns it, so the overlay appears only while the
    // state is Process.
    val openDialog = remember { mutableStateOf(false) }

    // Failed, Process and Empty all keep the confirmation content on screen, so the user sees it
    // behind the error dialog or progress overlay; only ShowData leaves this page.
    when (state) {
        is ConfirmAddAttendanceState.Failed -> {
            openDialog.value = false
            val error = state as ConfirmAddAttendanceState.Failed
            // showErrorDialog remembers per message, so the dialog is raised once for each
            // distinct msg instead of on every recomposition in the Failed state.
            showErrorDialog(error.msg)
            showAttendanceConfirm(
                selectedTypeReason,
                navController,
                viewModelRem,
                mAttendanceActivity
            )
        }
        is ConfirmAddAttendanceState.Process -> {
            openDialog.value = true
            showAttendanceConfirm(
                selectedTypeReason,
                navController,
                viewModelRem,
                mAttendanceActivity
            )
        }
        is ConfirmAddAttendanceState.ShowData -> {
            val confirm = state as ConfirmAddAttendanceState.ShowData
            openDialog.value = false
            // Stored globally because the submitted route below carries only refNumber and
            // requestRaisedOn, and AttendanceSubmittedDetails reads the reminder from here.
            confirmReminder.value = confirm.reminder
            // LaunchedEffect(true) runs the navigation once per entry into this branch; a plain
            // call here would repeat on every recomposition. For example, refNumber "A1" and
            // requestRaisedOn "B2" give route + "A1||B2", which AttendanceSubmittedDetails splits
            // into its title and message.
            LaunchedEffect(true) {
                navController.navigate(
                    AttendanceNavList.AttendanceSubmittedScreen.route +
                            confirm.refNumber + "||" + confirm.requestRaisedOn
                )
            }
            // Called straight from composition, so it runs on every recomposition while the state
            // stays ShowData.
            removeCrossFromHeader()
        }
        is ConfirmAddAttendanceState.Empty -> {
            openDialog.value = false
            showAttendanceConfirm(
                selectedTypeReason,
                navController,
                viewModelRem,
                mAttendanceActivity
            )
        }
    }

    if (openDialog.value) {
        // Shown only while openDialog is true, which is only in the Process branch.
        ShowProgressDialog()
    }
}

/* ─────────────────────── Attendance Details Notes ─────────────────────────── */

@Composable
fun AttendanceDetailsNotes(
    navController: NavHostController,
    viewModelRem: AddAttendanceViewModel
) {
    val context = LocalContext.current
    // Tracks the config load that ShowAddAttendance starts with getAttendanceConfigData.
    val state by viewModelRem.stateExpose.collectAsState()
    // HTML handed to ShowWebView for inline display; a successful translation overwrites it, and
    // the update block of the WebView then reloads it.
    val desclaimerText = remember { mutableStateOf("") }
    // Label for the translate toggle in ShowWebView; it is reset to the default string on
    // translation failure and when translation is switched off.
    var strButtonLabel = remember { mutableStateOf(context.getString(R.string.str_translate_text)) }

    // Keyed on showTranslatedText, so each toggle in ShowWebView re-runs this block. When the flag
    // is true, the current disclaimer text goes to TranslationUtility, and the callback writes the
    // result back into desclaimerText.
    LaunchedEffect(viewModelRem.showTranslatedText.value) {
        if (viewModelRem.showTranslatedText.value) {
            TranslationUtility.getTranslationText(
                TranslationModel(
                    desclaimerText.value,
                    context,
                    desclaimerText.value,
                    "",
                    object : TranslationCallBack {
                        override fun onTranslationSuccess(translationModelObject: TranslationModel) {
                            // Only a String translation object is accepted, and an empty
                            // translated message leaves the existing text in place.
                            if (translationModelObject.translationObject is String) {
                                val translatedMessage = translationModelObject.translatedMessage
                                if (translatedMessage.isNotEmpty()) {
                                    desclaimerText.value = translatedMessage
                                }
                            }
                        }

                        override fun onTranslationFailure(translationModelObject: TranslationModel) {
                            strButtonLabel.value = context.getString(R.string.str_translate_text)
                        }
                    })
            )
        } else {
            // Turning translation off only restores the button label here; the disclaimer text is
            // rebuilt by the ShowData branch below.
            strButtonLabel.value = context.getString(R.string.str_translate_text)
        }
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.feed_list_bg)),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Process shows a centred spinner, ShowData shows the disclaimer or moves on, and
            // Empty and Failed show a message through showErrorMessage.
            when (state) {
                is AddAttendanceState.Process -> {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        CircularProgressIndicator(
                            color = colorResource(id = R.color.theme_color),
                            strokeWidth = 5.dp
                        )
                    }
                }

                is AddAttendanceState.ShowData -> {
                    val attendanceData = state as AddAttendanceState.ShowData
                    val model = attendanceData.model

                    // With disclaimer text present the user must read and confirm it in
                    // ShowWebView first. With none, the flow goes straight to the type list.
                    if (!model.desclaimer_text.isNullOrEmpty()) {
                        if (!model.mobile_url.isNullOrEmpty()) {
                            // When mobile_url is set the WebView loads that URL, and
                            // desclaimerText is not filled in on this path.
                            ShowWebView(
                                desclaimerText = desclaimerText,
                                viewModelRem = viewModelRem,
                                strButtonLable = strButtonLabel,
                                navController = navController,
                                attendanceUrl = model.mobile_url
                            )
                        } else {
                            // The inline style collapses table borders in the disclaimer HTML. The
                            // value is reassigned on every composition of this branch.
                            desclaimerText.value =
                                "<style> table, th, td {border-collapse: collapse;} </style>" +
                                        model.desclaimer_text.toString()
                            ShowWebView(
                                desclaimerText = desclaimerText,
                                viewModelRem = viewModelRem,
                                strButtonLable = strButtonLabel,
                                navController = navController
                            )
                        }
                    } else {
                        // LaunchedEffect(true) makes the skip to the type list run once rather
                        // than on each recomposition.
                        LaunchedEffect(true) {
                            navController.navigate(AttendanceNavList.AttendanceTypeList.route)
                        }
                    }

                    // The `is` check guards the smart cast; the activity title changes only when
                    // the config supplies attendance_label.
                    if (context is CreateAttendanceActivity && model.attendance_label != null) {
                        context.updateActivityName(model.attendance_label)
                    }
                }

                is AddAttendanceState.Empty -> {
                    // The Empty state uses the same "no data found" text that showErrorMessage
                    // falls back to.
                    showErrorMessage(errorMessage = stringResource(R.string.str_no_data_found))
                }

                is AddAttendanceState.Failed -> {
                    val failed = state as AddAttendanceState.Failed
                    // showErrorMessage substitutes the "no data found" string when msg is empty.
                    showErrorMessage(errorMessage = failed.msg)
                }
            }
        }
    }
}

/* ─────────────────── Attendance Reason Option Item ────────────────────────── */

@Composable
fun AttendanceReasonOptionItem(
    optionModel: AttendanceReason,
    selectedOptionId: MutableState<String>,
    cacheOptionId: MutableState<String>,
    isTranslationEnabled: Boolean,
    mAttendanceActivity: Context
) {
    // Starts as the raw name; remember keeps a translated value across recompositions of this
    // item.
    val translatedString = remember { mutableStateOf(optionModel.name) }

    // The translation request is issued on each composition while translation is enabled. Success
    // with a non-empty message replaces the text, and failure resets it to the raw name.
    if (isTranslationEnabled) {
        TranslationUtility.getTranslationText(
            TranslationModel(
                optionModel.name,
                mAttendanceActivity,
                optionModel.name,
                "",
                object : TranslationCallBack {
                    override fun onTranslationSuccess(translationModelObject: TranslationModel) {
                        if (translationModelObject.translationObject is String) {
                            val translatedMessage = translationModelObject.translatedMessage
                            if (translatedMessage.isNotEmpty()) {
                                translatedString.value = translatedMessage
                            }
                        }
                    }

                    override fun onTranslationFailure(translationModelObject: TranslationModel) {
                        translatedString.value = optionModel.name
                    }
                }
            )
        )
    }

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // Padding comes before background, so the coloured rounded shape is inset 10dp at the
        // sides and 5dp above and below, which leaves visible gaps between options.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 5.dp)
                .background(
                    colorResource(
                        id = if (selectedOptionId.value == optionModel.id.toString())
                            R.color.theme_color else R.color.multiple_choice_bg_color
                    ),
                    RoundedCornerShape(8.dp)
                )
                .clickable {
                    // Writes both the local selection, which drives the colours, and the global
                    // cache, which AttendanceTypeList re-adopts when it is composed again. When
                    // AttendanceTypeList already adopted the cache, both refer to the same state.
                    selectedOptionId.value = optionModel.id.toString()
                    cacheOptionId.value = optionModel.id.toString()
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = translatedString.value,
                modifier = Modifier.padding(
                    start = 20.dp,
                    top = 14.dp,
                    end = 20.dp,
                    bottom = 14.dp
                ),
                color = colorResource(
                    id = if (selectedOptionId.value == optionModel.id.toString())
                        R.color.whiteDark else R.color.black_dark
                ),
                fontSize = 16.sp
            )
        }
    }
}

/* ──────────────────── Attendance Submitted Details ─────────────────────────── */

@Composable
fun AttendanceSubmittedDetails(
    confirmMessage: String,
    closeActivity: () -> Unit,
    showTranslatedText: MutableState<Boolean>,
    viewModelRem: AddAttendanceViewModel
) {
    // confirmMessage has the form "ref||raisedOn". For example, "A1||B2" gives the title "A1" and
    // the message "B2", and the route fallback "||" gives two empty strings.
    val title = confirmMessage.split("||")[0]
    val message = confirmMessage.split("||")[1]
    // Used here only for the header label, which falls back to the generic notification string
    // when the config or its label is null.
    val attendanceConfig = viewModelRem.mAttendanceConfig

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.feed_list_bg)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives this content all the height left over, which pushes the OK box to the
        // bottom of the screen.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 15.dp, top = 10.dp, end = 15.dp, bottom = 10.dp)
                .weight(1f)
        ) {
            // Header
            Text(
                text = String.format(
                    stringResource(R.string.str_successfully_submitted_notification),
                    attendanceConfig?.attendance_label ?: stringResource(R.string.str_notification)
                ),
                modifier = Modifier.padding(top = 10.dp, bottom = 10.dp),
                color = colorResource(id = R.color.black_dark),
                fontSize = 18.sp
            )

            // Confirmation card
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp, bottom = 10.dp),
                shape = RoundedCornerShape(8.dp),
                backgroundColor = colorResource(id = R.color.cardWhite)
            ) {
                Column {
                    Text(text = title)
                    Text(text = message)
                }
            }

            // Reminder
            TrackerText(
                String.format(stringResource(R.string.str_reminder_colon), confirmReminder.value),
                false,
                13f,
                R.color.tracker_info_icon_color,
                showTranslatedText
            )
        }

        // Bottom OK button
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, top = 0.dp, end = 10.dp, bottom = 10.dp),
            contentAlignment = Alignment.BottomCenter
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(45.dp)
                    .background(colorResource(id = R.color.theme_color), RoundedCornerShape(14.dp))
                    .padding(start = 20.dp, top = 0.dp, end = 20.dp, bottom = 0.dp)
                    .clickable {
                        // closeActivity comes from the caller of ShowAddAttendance; this page
                        // offers no way back into the flow.
                        closeActivity.invoke()
                    },
                verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.ok),
                    color = colorResource(id = R.color.white),
                    fontSize = 16.sp,
                    fontWeight = FontWeight(590)
                )
            }
        }
    }
}

/* ──────────────────── Attendance Type List ─────────────────────────────────── */

@Composable
fun AttendanceTypeList(
    navController: NavHostController,
    viewModelRem: AddAttendanceViewModel,
    mAttendanceActivity: CreateAttendanceActivity
) {
    // When the cache already holds an id, the cache object itself becomes the selection state, so
    // returning from the confirmation page shows the earlier choices. Otherwise a fresh local
    // state is used, and the option items write to both so they stay in step.
    val selectedOptionId = if (cacheOptionTypeId.value.isEmpty())
        remember { mutableStateOf("") } else remember { cacheOptionTypeId }
    val selectedReasonOptionId = if (cacheOptionReasonId.value.isEmpty())
        remember { mutableStateOf("") } else remember { cacheOptionReasonId }
    // 0L marks "no date", the same marker checkButtonAlpha and checkMandatoy test.
    val shiftDate = if (cacheShiftDate.value == 0L)
        remember { mutableLongStateOf(0) } else remember { cacheShiftDate }
    val outFromTime = if (cacheOutFromTime.value.isEmpty())
        remember { mutableStateOf("") } else remember { cacheOutFromTime }
    val outUntilTime = if (cacheOutUntilTime.value.isEmpty())
        remember { mutableStateOf("") } else remember { cacheOutUntilTime }
    // Not remembered: it is recomputed on each composition from the selected type, and the Next
    // button's click and alpha read the value from the same pass.
    var isTimeRequired = false
    // Passed to setDateClickEvent, where an empty value leaves the date picker without minimum or
    // maximum limits.
    var numberOfDays = ""

    val attendanceConfig = viewModelRem.mAttendanceConfig

    // Follows ConfigurationCache.googleTranslationEnabled and is passed down to every option item.
    val isTranslationEnabled = remember { mutableStateOf(false) }
    if (ConfigurationCache.googleTranslationEnabled) {
        isTranslationEnabled.value = true
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.feed_list_bg)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Weights 0.9 and 0.1 split the height between this scrolling form and the Next button box
        // below it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(0.9f)
                .verticalScroll(rememberScrollState())
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 50.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Title
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.str_1_select_type),
                    color = colorResource(id = R.color.black_dark),
                    fontSize = 18.sp,
                    fontWeight = FontWeight(590)
                )
            }

            // Label
            Column(
                modifier = Modifier.padding(
                    start = 20.dp, top = 0.dp,
                    end = 20.dp, bottom = 0.dp
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A configured attendance_label is used as given; only the fallback string
                // resource is lowercased before it is formatted into the prompt.
                val toLowercase = attendanceConfig?.attendance_label
                    ?: stringResource(R.string.str_attendance).lowercase(Locale.ROOT)
                ShowLabelMandatory(
                    label = String.format(
                        stringResource(R.string.str_select_formatted_type),
                        toLowercase
                    )
                )

                // Type options card
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    backgroundColor = colorResource(id = R.color.cardWhite)
                ) {
                    Column {
                        // One selectable row per configured type. A null config or a null list
                        // leaves the card empty.
                        attendanceConfig?.attendance_type?.forEach { c ->
                            AttendanceTypeOptionItem(
                                c,
                                selectedOptionId,
                                cacheOptionTypeId,
                                isTranslationEnabled.value,
                                mAttendanceActivity
                            )
                        }
                    }
                }

                // The reason, shift date and time fields appear only once a type has been chosen.
                if (selectedOptionId.value.isNotEmpty()) {
                    // Reason section
                    val reason = stringResource(R.string.str_reason).lowercase(Locale.ROOT)
                    ShowLabelMandatory(
                        label = String.format(stringResource(R.string.str_select_formatted), reason)
                    )
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp),
                        backgroundColor = colorResource(id = R.color.cardWhite)
                    ) {
                        Column {
                            attendanceConfig?.attendance_reason?.forEach { reasonOption ->
                                AttendanceReasonOptionItem(
                                    reasonOption,
                                    selectedReasonOptionId,
                                    cacheOptionReasonId,
                                    isTranslationEnabled.value,
                                    mAttendanceActivity
                                )
                            }
                        }
                    }

                    // Shift date section
                    val shiftDateLabel = stringResource(R.string.str_shift_date).lowercase(Locale.ROOT)
                    ShowLabelMandatory(
                        label = String.format(stringResource(R.string.str_select_formatted), shiftDateLabel)
                    )
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // setDateClickEvent writes cacheShiftDate itself and also calls
                                // the lambda to update the local shiftDate state, so the card text
                                // refreshes even when the local state is separate from the cache.
                                setDateClickEvent(
                                    { shiftDate.value = it },
                                    cacheShiftDate,
                                    numberOfDays,
                                    mAttendanceActivity
                                )
                            },
                        shape = RoundedCornerShape(8.dp),
                        backgroundColor = colorResource(id = R.color.cardWhite)
                    ) {
                        // Stays blank while the date is 0L; otherwise TimeUtility formats the
                        // millis for display.
                        Text(
                            text = if (shiftDate.value != 0L)
                                TimeUtility.formatTimeOfByUserDate(shiftDate.value) else "",
                            modifier = Modifier.padding(start = 20.dp, top = 14.dp, end = 20.dp, bottom = 14.dp),
                            color = colorResource(id = R.color.black_dark),
                            fontSize = 16.sp
                        )
                    }

                    // Check time requirement
                    attendanceConfig?.attendance_type?.forEach { c ->
                        if (c.id == selectedOptionId.value.toInt() && c.isTimeRequired) {
                            // Ids are stored as strings made by id.toString(), so toInt() turns
                            // the selection back into the Int id it came from; only the matching
                            // type's isTimeRequired flag can set this.
                            isTimeRequired = true
                        }
                    }

                    // The from/until pickers are offered only for types flagged isTimeRequired.
                    if (isTimeRequired) {
                        ShowLabelMandatory(stringResource(R.string.str_will_be_out_from))
                        Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // setTimeClickEvent pre-fills the picker from the current text
                                    // and writes the choice into both the local state and the
                                    // global cache.
                                    setTimeClickEvent(outFromTime, cacheOutFromTime, mAttendanceActivity)
                                },
                            shape = RoundedCornerShape(8.dp),
                            backgroundColor = colorResource(id = R.color.cardWhite)
                        ) {
                            Text(
                                text = outFromTime.value,
                                modifier = Modifier.padding(start = 20.dp, top = 14.dp, end = 20.dp, bottom = 14.dp),
                                color = colorResource(id = R.color.black_dark),
                                fontSize = 16.sp
                            )
                        }
                        ShowLabelMandatory(stringResource(R.string.str_will_be_out_until))
                        Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    setTimeClickEvent(outUntilTime, cacheOutUntilTime, mAttendanceActivity)
                                },
                            shape = RoundedCornerShape(8.dp),
                            backgroundColor = colorResource(id = R.color.cardWhite)
                        ) {
                            Text(
                                text = outUntilTime.value,
                                modifier = Modifier.padding(start = 20.dp, top = 14.dp, end = 20.dp, bottom = 14.dp),
                                color = colorResource(id = R.color.black_dark),
                                fontSize = 16.sp
                            )
                        }
                    } else {
                        // For types without times, both the local and global time values are
                        // cleared. The confirmation page then picks the message without times,
                        // because it needs both values to be non-empty.
                        cacheOutFromTime.value = ""
                        cacheOutUntilTime.value = ""
                        outFromTime.value = ""
                        outUntilTime.value = ""
                    }
                }
            }
        }

        // Bottom Next button
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(0.1f)
                .padding(start = 10.dp, top = 0.dp, end = 10.dp, bottom = 10.dp)
                .clickable {
                    // The button is dimmed to alpha 0.5 when fields are missing, but it stays
                    // clickable; this check is what actually blocks navigation.
                    if (checkMandatoy(
                            selectedOptionId.value,
                            selectedReasonOptionId.value,
                            shiftDate.value,
                            outFromTime.value,
                            outUntilTime.value,
                            isTimeRequired,
                            is12HoursFormat
                        )
                    ) {
                        // Names are looked up by id in the config. An id with no match, or a null
                        // config, yields "", which still produces a route with an empty segment.
                        val reasonName = attendanceConfig?.attendance_reason
                            ?.firstOrNull { it.id.toString() == selectedReasonOptionId.value }?.name ?: ""
                        val typeName = attendanceConfig?.attendance_type
                            ?.firstOrNull { it.id.toString() == selectedOptionId.value }?.name ?: ""
                        // Each name is URL-encoded so that characters such as "/" or "|" inside a
                        // name cannot break the route or the "||" separator. Navigation decodes
                        // them, and showAttendanceConfirm reads the reason at index 0 and the type
                        // at index 1.
                        navController.navigate(
                            AttendanceNavList.AttendanceConfirmDetails.route +
                                    URLEncoder.encode(reasonName, "UTF-8").replace("+", "%20") + "||" +
                                    URLEncoder.encode(typeName, "UTF-8").replace("+", "%20")
                        )
                    }
                }
                .alpha(
                    checkButtonAlpha(
                        selectedOptionId.value,
                        selectedReasonOptionId.value,
                        shiftDate.value,
                        outFromTime.value,
                        outUntilTime.value,
                        isTimeRequired
                    )
                ),
            contentAlignment = Alignment.BottomCenter
        ) {
            // Aligned to the bottom of the 0.1-weight box, so the 45dp button sits at the lower
            // edge.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(45.dp)
                    .background(colorResource(id = R.color.theme_color), RoundedCornerShape(14.dp))
                    .align(Alignment.BottomCenter)
                    .padding(start = 20.dp, top = 0.dp, end = 20.dp, bottom = 0.dp),
                verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.str_next),
                        color = colorResource(id = R.color.white),
                        fontSize = 16.sp,
                        fontWeight = FontWeight(590)
                    )
                    Text(
                        text = stringResource(R.string.fa_arrow_right),
                        modifier = Modifier
                            .width(18.dp)
                            .height(18.dp),
                        style = TextStyle(
                            color = colorResource(id = R.color.white),
                            fontSize = 18.sp,
                            fontWeight = FontWeight(590),
                            fontFamily = FontFamily(Font(R.font.fa_light_300))
                        )
                    )
                }
            }
        }
    }
}

/* ──────────────────── Attendance Type Option Item ──────────────────────────── */

@Composable
fun AttendanceTypeOptionItem(
    optionModel: AttendanceType,
    selectedOptionId: MutableState<String>,
    cacheOptionId: MutableState<String>,
    isTranslationEnabled: Boolean,
    mAttendanceActivity: Context
) {
    // Same structure as AttendanceReasonOptionItem, but for AttendanceType, whose name is
    // nullable. The translation branch below runs only when the name is non-null.
    val translatedString = remember { mutableStateOf(optionModel.name!!) }

    if (isTranslationEnabled && optionModel.name != null) {
        TranslationUtility.getTranslationText(
            TranslationModel(
                optionModel.name!!,
                mAttendanceActivity,
                optionModel.name!!,
                "",
                object : TranslationCallBack {
                    override fun onTranslationSuccess(translationModelObject: TranslationModel) {
                        if (translationModelObject.translationObject is String) {
                            val translatedMessage = translationModelObject.translatedMessage
                            if (translatedMessage.isNotEmpty()) {
                                translatedString.value = translatedMessage
                            }
                        }
                    }

                    override fun onTranslationFailure(translationModelObject: TranslationModel) {
                        translatedString.value = optionModel.name!!
                    }
                }
            )
        )
    }

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 5.dp)
                .background(
                    colorResource(
                        id = if (selectedOptionId.value == optionModel.id.toString())
                            R.color.theme_color else R.color.multiple_choice_bg_color
                    ),
                    RoundedCornerShape(8.dp)
                )
                .clickable {
                    // Writes both the local selection and cacheOptionTypeId. Choosing a type also
                    // reveals the reason, date and time sections in AttendanceTypeList.
                    selectedOptionId.value = optionModel.id.toString()
                    cacheOptionId.value = optionModel.id.toString()
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = translatedString.value,
                modifier = Modifier.padding(
                    start = 20.dp,
                    top = 14.dp,
                    end = 20.dp,
                    bottom = 14.dp
                ),
                color = colorResource(
                    id = if (selectedOptionId.value == optionModel.id.toString())
                        R.color.whiteDark else R.color.black_dark
                ),
                fontSize = 16.sp
            )
        }
    }
}

/* ──────────────────────── Custom Text (bold **text**) ─────────────────────── */

@Composable
 fun CustomText(text: String, modifier: Modifier = Modifier) {
    // Working copy from which the ** markers are stripped one match at a time, so that the
    // recorded indices refer to the final displayed text.
    var text2 = text
    // Matches a span opened and closed by exactly two asterisks. The lookarounds reject runs of
    // three or more, and the lazy .*? makes "**a** and **b**" give two matches rather than one.
    val regex = Regex("(?<!\\*)\\*\\*(?!\\*).*?(?<!\\*)\\*\\*(?!\\*)")
    // Start offset of each bold range in the stripped text.
    val startIndex = mutableListOf<Int>()
    // End offset (exclusive) of each bold range, computed as start plus the length of the
    // unwrapped text.
    val newStartPosition = mutableListOf<Int>()
    // Matches are collected afresh on each composition
    val matches = mutableListOf<String>()

    // Matches are added to the list on every composition.
    regex.findAll(text).forEach { matchResult ->
        matches.add(matchResult.value)
    }
    // Worked example: for "Hi **Bob** ok", "**Bob**" is found at index 3 and replaced by "Bob",
    // giving text2 "Hi Bob ok" and the range 3 to 6. Earlier matches are already stripped when
    // later ones are searched, so later indices are also correct for the final text.
    matches.forEach { element ->
        var indexx = text2.indexOf(element)
        // A match that cannot be found in the working copy gets start index 0.
        if (indexx == -1) indexx = 0

        startIndex.add(indexx)
        // removeSurrounding strips one "**" from each end, and only when both ends carry it.
        val replacement = element.removeSurrounding("**")
        text2 = text2.replace(element, replacement)

        val startIndexEnd = indexx + replacement.length
        newStartPosition.add(startIndexEnd)
    }

    // Each recorded range is drawn bold at 18sp in black_dark. The rest of the text keeps the Text
    // defaults below: 16sp and centred.
    val annotatedText = buildAnnotatedString {
        append(text2)
        for (i in startIndex.indices) {
            addStyle(
                style = SpanStyle(
                    color = colorResource(R.color.black_dark),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                ),
                start = startIndex[i],
                end = newStartPosition[i]
            )
        }
    }

    Text(
        text = annotatedText,
        modifier = modifier.fillMaxWidth(),
        color = colorResource(id = R.color.black_dark),
        fontSize = 16.sp,
        textAlign = TextAlign.Center
    )
}

/* ──────────────────────────── Show Add Attendance ─────────────────────────── */

@SuppressLint("CoroutineCreationDuringComposition")
@Composable
fun ShowAddAttendance(
    activity: CreateAttendanceActivity,
    removeCrossFromHeader: () -> Unit,
    closeActivity: () -> Unit,
) {
    // Obtained once here and passed to every destination, so the config, the translation flag and
    // both state flows are shared across the flow.
    val viewModelRem: AddAttendanceViewModel = viewModel()
    // These resets sit in the composition body, so they run on every composition of
    // ShowAddAttendance, not only when it first appears.
    cacheOptionTypeId.value = ""
    cacheOptionReasonId.value = ""
    cacheShiftDate.value = 0L
    cacheOutFromTime.value = ""
    cacheOutUntilTime.value = ""
    confirmReminder.value = ""
    val timeFormat: String = Engage.timeFormat
    // For example, "hh:mm a" contains " a" and selects the 12-hour mode, while "HH:mm" selects
    // 24-hour.
    is12HoursFormat = timeFormat.contains(" a")

    // Without a network the activity is closed straight away and no config load is started.
    if (Utility.isNetworkAvailable(activity)) {
        // Called directly during composition, so every recomposition of this function calls it
        // again.
        viewModelRem.getAttendanceConfigData(activity)
        val navController = rememberNavController()
        NavHost(
            navController = navController,
            startDestination = AttendanceNavList.AttendanceDetailsNotes.route
        ) {
            // Start destination: the disclaimer page, which either waits for the user's confirm or
            // moves on to the type list by itself.
            composable(AttendanceNavList.AttendanceDetailsNotes.route) {
                AttendanceDetailsNotes(
                    navController = navController,
                    viewModelRem = viewModelRem
                )
            }
            // The type and reason form, which builds the confirm route from the chosen reason and
            // type names.
            composable(AttendanceNavList.AttendanceTypeList.route) {
                AttendanceTypeList(
                    navController = navController,
                    viewModelRem = viewModelRem,
                    mAttendanceActivity = activity
                )
            }
            // The argument is appended straight after the route prefix. A missing argument falls
            // back to "||", which splits into two empty names.
            composable(AttendanceNavList.AttendanceConfirmDetails.route + "{selectedTypeReason}") {
                AttendanceConfirmDetails(
                    navController = navController,
                    selectedTypeReason = it.arguments?.getString("selectedTypeReason")
                        ?: "||",
                    removeCrossFromHeader = removeCrossFromHeader,
                    viewModelRem = viewModelRem,
                    mAttendanceActivity = activity
                )
            }
            // Receives "refNumber||requestRaisedOn" from AttendanceConfirmDetails, with the same
            // "||" fallback.
            composable(AttendanceNavList.AttendanceSubmittedScreen.route + "{confirmMessage}") {
                AttendanceSubmittedDetails(
                    confirmMessage = it.arguments?.getString("confirmMessage") ?: "||",
                    closeActivity = closeActivity,
                    showTranslatedText = viewModelRem.showTranslatedText,
                    viewModelRem = viewModelRem
                )
            }
        }
    } else {
        // With no connection the activity is closed instead of showing the flow.
        closeActivity.invoke()
    }
}

/* ──────────────────────── Required label with red star ────────────────────── */

@Composable
fun ShowLabelMandatory(label: String) {
    // Label text followed by a red star that marks the field as required.
    Row(
        horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(start = 0.dp, top = 14.dp, end = 0.dp, bottom = 8.dp),
            color = colorResource(id = R.color.black_dark),
            fontSize = 16.sp
        )
        Text(
            text = stringResource(R.string.str_star),
            modifier = Modifier.padding(
                start = 5.dp, top = 0.dp,
                end = 0.dp, bottom = 0.dp
            ),
            color = colorResource(R.color.alert_red),
            textAlign = TextAlign.Center
        )
    }
}

/* ─────────────────────────────── Show WebView ─────────────────────────────── */

@Composable
fun ShowWebView(
    desclaimerText: MutableState<String>,
    viewModelRem: AddAttendanceViewModel,
    strButtonLable: MutableState<String>,
    navController: NavHostController,
    attendanceUrl: String? = null
) {
    // Set by the WebViewClient callbacks below and drives the overlay spinner.
    val isLoading = remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.feed_list_bg)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(start = 15.dp, top = 15.dp, end = 15.dp, bottom = 40.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // factory creates the WebView once. update runs on first composition and again
            // whenever desclaimerText.value, which it reads, changes, so a translated disclaimer
            // reloads into the same view.
            AndroidView(
                factory = { context ->
                    WebView(context).apply {
                        webViewClient = object : WebViewClient() {
                            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                                super.onPageStarted(view, url, favicon)
                                // True from page start until onPageFinished, so the spinner covers
                                // each load, including reloads triggered by update.
                                isLoading.value = true
                            }

                            override fun onPageFinished(view: WebView?, url: String?) {
                                super.onPageFinished(view, url)
                                isLoading.value = false
                            }
                        }
                    }
                },
                update = { webView ->
                    if (attendanceUrl != null) {
                        // A non-null attendanceUrl takes priority; the inline HTML is used only
                        // when no URL was passed.
                        webView.loadUrl(attendanceUrl)
                    } else {
                        webView.loadDataWithBaseURL(
                            null,
                            desclaimerText.value,
                            "text/html",
                            "UTF-8",
                            null
                        )
                    }
                }
            )
        }

        // Overlay spinner shown while the page loads.
        if (isLoading.value) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = colorResource(id = R.color.theme_color)
                )
            }
        }

        val currentLocale = LocalContext.current
        // The user's locale code, reduced to a supported value, decides whether the translate
        // toggle appears.
        val languageCode = Utility.getSupportedUserLocale(Utility.getUserLocale(currentLocale))

        if (!languageCode.startsWith("en")) { // Translation is supported except English Language
            Box(
                modifier = Modifier
                    .fillMaxWidth(.9f)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // Flips the shared flag that AttendanceDetailsNotes keys its
                        // LaunchedEffect on. indication = null removes the ripple on this
                        // text-like control.
                        viewModelRem.showTranslatedText.value = !viewModelRem.showTranslatedText.value
                    },
                contentAlignment = Alignment.CenterStart
            ) {
                Row(
                    modifier = Modifier
                        .height(IntrinsicSize.Max)
                        .padding(start = 10.dp)
                        .wrapContentWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    FontAwesomeText(
                        Modifier
                            .size(16.dp)
                            .padding(top = 3.dp),
                        R.string.far_fa_language,
                        12.sp,
                        colorResource(id = R.color.home_text_color)
                    )
                    Text(
                        text = strButtonLable.value,
                        modifier = Modifier.padding(start = 10.dp),
                        color = colorResource(id = R.color.home_text_color),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal
                    )
                }
            }
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 10.dp),
            contentAlignment = Alignment.BottomCenter
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(45.dp)
                    .background(colorResource(id = R.color.theme_color), RoundedCornerShape(14.dp))
                    .padding(start = 20.dp, top = 0.dp, end = 20.dp, bottom = 0.dp)
                    .clickable {
                        // Confirming the disclaimer opens the type list, with the disclaimer page
                        // left on the back stack beneath it.
                        navController.navigate(
                            AttendanceNavList.AttendanceTypeList.route
                        )
                    },
                verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.str_confirm),
                    color = colorResource(id = R.color.white),
                    fontSize = 16.sp,
                    fontWeight = FontWeight(590)
                )
            }
        }
    }
}

/* ────────────────────── Attendance Confirm sub-view ───────────────────────── */

@Composable
fun showAttendanceConfirm(
    selectedTypeReason: String,
    navController: NavHostController,
    viewModelRem: AddAttendanceViewModel,
    mAttendanceActivity: CreateAttendanceActivity
) {
    // Supplies manager_label for the message. A null config falls back to the supervisor string.
    val attendanceConfig = viewModelRem.mAttendanceConfig

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.feed_list_bg)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 10.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The route argument holds the reason at index 0 and the type at index 1, the order
            // AttendanceTypeList builds it in.
            val decodedReasonString =
                selectedTypeReason.split("||")[0]
            // With translation on, a translated form stored in translationasterHashMap under the
            // raw name replaces it; otherwise the raw name is kept.
            val reasonString =
                if (ConfigurationCache.googleTranslationEnabled &&
                    Utility.translationasterHashMap.containsKey(decodedReasonString)
                )
                    Utility.translationasterHashMap[decodedReasonString].toString()
                else decodedReasonString

            val decodedTypeString =
                selectedTypeReason.split("||")[1]
            val typeString =
                if (ConfigurationCache.googleTranslationEnabled &&
                    Utility.translationasterHashMap.containsKey(decodedTypeString)
                )
                    Utility.translationasterHashMap[decodedTypeString].toString()
                else decodedTypeString

            // The date comes from the global cacheShiftDate, not from the route, so it reflects
            // the latest pick made in the form.
            val date = TimeUtility.formatTimeOfByUserDate(cacheShiftDate.value)

            // Both times come from the global caches, which are set only for time-required types.
            val out_from = cacheOutFromTime.value
            val out_until = cacheOutUntilTime.value

            Text(
                text = stringResource(R.string.str_2_confirm),
                color = colorResource(id = R.color.black_dark),
                fontSize = 18.sp,
                fontWeight = FontWeight(590)
            )

            FrescoImage(
                imageUrl = imageUrl.value,
                modifier = Modifier
                    .width(250.dp)
                    .height(250.dp)
                    .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 10.dp)
                    .align(Alignment.CenterHorizontally)
                    .clip(RoundedCornerShape(8.dp)),
                imageOptions = ImageOptions(contentScale = ContentScale.FillWidth),
                previewPlaceholder = R.drawable.placeholder_1
            )

            // The with-time message is chosen only when both times are non-empty. Each inserted
            // value is wrapped in ** so that CustomText renders it in bold.
            val message: String = if (out_from.isNotEmpty() && out_until.isNotEmpty()) {
                String.format(
                    stringResource(R.string.str_add_attendance_confirm_with_time_message),
                    attendanceConfig?.manager_label ?: stringResource(R.string.str_supervisor),
                    "**" + Utility.getTranslatedStringIfAvailable(reasonString) + "**",
                    "**$date**",
                    "**$out_from**",
                    "**$out_until**",
                    "**" + Utility.getTranslatedStringIfAvailable(typeString) + "**"
                )
            } else {
                String.format(
                    stringResource(R.string.str_add_attendance_confirm_message),
                    attendanceConfig?.manager_label ?: stringResource(R.string.str_supervisor),
                    "**" + Utility.getTranslatedStringIfAvailable(reasonString) + "**",
                    "**$date**",
                    "**" + Utility.getTranslatedStringIfAvailable(typeString) + "**"
                )
            }

            // Segments wrapped in ** are shown in bold
            CustomText(text = message)
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, top = 0.dp, end = 10.dp, bottom = 10.dp),
            contentAlignment = Alignment.BottomCenter
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .height(45.dp)
                        .background(
                            colorResource(id = R.color.attendance_button_bg_color),
                            RoundedCornerShape(14.dp)
                        )
                        .padding(start = 20.dp, top = 0.dp, end = 20.dp, bottom = 0.dp)
                        .clickable {
                            // Previous pops back to the type list, which re-adopts the cached
                            // selections because they are non-empty.
                            navController.popBackStack()
                        },
                    verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterVertically),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.fa_arrow_left),
                            modifier = Modifier
                                .width(18.dp)
                                .height(18.dp),
                            style = TextStyle(
                                color = colorResource(id = R.color.theme_color),
                                fontSize = 18.sp,
                                fontWeight = FontWeight(590),
                                fontFamily = FontFamily(Font(R.font.fa_light_300))
                            )
                        )
                        Text(
                            text = stringResource(R.string.str_previous),
                            color = colorResource(id = R.color.theme_color),
                            fontSize = 16.sp,
                            fontWeight = FontWeight(590)
                        )
                    }
                }
                Spacer(Modifier.width(10.dp))
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp)
                        .background(colorResource(id = R.color.theme_color), RoundedCornerShape(14.dp))
                        .padding(start = 20.dp, top = 0.dp, end = 20.dp, bottom = 0.dp)
                        .weight(1f)
                        .clickable {
                            // Starts the submission. Its progress and result arrive through
                            // confirmStateExpose and re-render AttendanceConfirmDetails.
                            viewModelRem.addAttendance(mAttendanceActivity)
                        },
                    verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterVertically),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(R.string.str_confirm),
                        color = colorResource(id = R.color.white),
                        fontSize = 16.sp,
                        fontWeight = FontWeight(590)
                    )
                }
            }
        }
    }
}

/* ─────────────────────────────── Show Error Dialog ────────────────────────── */

@Composable
fun showErrorDialog(msg: String) {
    // Requires that the composition's LocalContext is a CreateAttendanceActivity; any other
    // context fails this cast.
    val mAttendanceActivity: CreateAttendanceActivity =
        LocalContext.current as CreateAttendanceActivity
    val title = stringResource(R.string.error_dialog_title)
    val okLabel = stringResource(R.string.ok)
    // The dialog is built once per entry into the failed state, not on every recomposition.
    remember(msg) {
        val builder =
            UiUtility.showAlertDialog(
                mAttendanceActivity, msg,
                title
            )
        // Adds an OK button whose click handler does nothing itself.
        builder.setButton(
            DialogInterface.BUTTON_POSITIVE,
            okLabel
        ) { _, _ ->
        }
    }
}

/* ──────────────────────────── Select Button Alpha ─────────────────────────── */

fun checkButtonAlpha(
    typeId: String,
    reasonId: String,
    shiftDate: Long,
    outTime: String,
    outUntilTime: String,
    isTimeRequiredType: Boolean
): Float {
    // Returns 1f when every required field is set and 0.5f otherwise. For example, a time-required
    // type with a type, a reason and a date but no until time gives 0.5f.
    return if (isTimeRequiredType) {
        if (typeId.isNotEmpty() && reasonId.isNotEmpty() &&
            shiftDate != 0L && outTime.isNotEmpty() && outUntilTime.isNotEmpty()
        ) 1f else .5f
    } else {
        if (typeId.isNotEmpty() && reasonId.isNotEmpty() &&
            shiftDate != 0L
        ) 1f else .5f
    }
}

/* ──────────────────────────── Check Mandatory Fields ──────────────────────── */

fun checkMandatoy(
    typeId: String,
    reasonId: String,
    shiftDate: Long,
    outTime: String,
    outUntilTime: String,
    isTimeRequiredType: Boolean,
    is12HoursFormat: Boolean
): Boolean {

    // Returns true only when all required fields are set; for time-required types that also means
    // both out times. The required set matches checkButtonAlpha.
    if (isTimeRequiredType) {
        return if (typeId.isNotEmpty() && reasonId.isNotEmpty() && shiftDate != 0L
            && outTime.isNotEmpty() && outUntilTime.isNotEmpty()
        ) {
            // The time conversions read the global caches rather than the outTime and outUntilTime
            // parameters.
            val validStartTime: Long = TimeUtility.convertDateToEpochTimeUserTimeFormat(
                cacheOutFromTime.value, cacheShiftDate.value, is12HoursFormat
            )
            val validEndTime: Long = TimeUtility.convertDateToEpochTimeUserTimeFormat(
                cacheOutUntilTime.value, cacheShiftDate.value, is12HoursFormat
            )

            removeLastNDigits(validStartTime, 3)
            removeLastNDigits(validEndTime, 3)
            true
        } else {
            false
        }
    } else {
        return if (typeId.isNotEmpty() && reasonId.isNotEmpty() && shiftDate != 0L) {
            true
        } else false
    }
}

/**
 * Divides by 10^n and truncates toward zero. For example, x = 123456 with n = 3 gives 123, and
 * -1234 with n = 1 gives -123. The value passes through a Double, so magnitudes above 2^53 can
 * lose precision.
 */
fun removeLastNDigits(x: Long, n: Long): Long {
    return (x / 10.0.pow(n.toDouble())).toLong()
}

/* ──────────────────────────── Set Date Click Event ────────────────────────── */

@RequiresApi(Build.VERSION_CODES.N)
fun setDateClickEvent(
    shiftDate: (Long) -> Unit,
    cacheShiftDate: MutableState<Long>,
    numberOfDays: String,
    mAttendanceActivity: CreateAttendanceActivity
) {
    try {
        // Starts from now in TimeUtility's zone, or from the cached date when one exists, which
        // also pre-selects that date in the picker.
        val mCalendar = Calendar.getInstance(TimeUtility.getTimeZoneObject())
        if (cacheShiftDate.value != 0L) {
            mCalendar.time = Date(cacheShiftDate.value)
        }
        val mDatePickerDialog = DatePickerDialog(
            mAttendanceActivity,
            { view, year, monthOfYear, dayOfMonth ->
                mCalendar[year, monthOfYear] = dayOfMonth
                // Only year, month and day are replaced, so the millis keep the time of day from
                // the calendar: the current clock time, or the time held in the earlier selection.
                val selectedDate = mCalendar.timeInMillis
                cacheShiftDate.value = selectedDate
                shiftDate.invoke(selectedDate)
            },
            mCalendar[Calendar.YEAR], mCalendar[Calendar.MONTH],
            mCalendar[Calendar.DAY_OF_MONTH]
        )
        // Clear appears only when a date is already set; it resets both the cache and the caller's
        // state to 0L.
        if (cacheShiftDate.value != 0L) {
            mDatePickerDialog.setButton(
                DialogInterface.BUTTON_NEUTRAL,
                mAttendanceActivity.getString(R.string.str_clear)
            ) { dialog, which ->
                cacheShiftDate.value = 0L
                shiftDate.invoke(0L)
            }
        }
        if (numberOfDays.isNotEmpty()) {
            val datePicker: DatePicker = mDatePickerDialog.datePicker
            // "today_only" pins both limits to now. "today_and_tomorrow" sets the maximum to now
            // plus 86,400,000 ms (one day). Any other non-empty value sets no limits.
            if (numberOfDays == "today_only") {
                val currentDateMillis = System.currentTimeMillis()
                datePicker.minDate = currentDateMillis
                datePicker.maxDate = currentDateMillis
            } else if (numberOfDays == "today_and_tomorrow") {
                val currentTimeMillis = System.currentTimeMillis()
                val tomorrowTimeMillis = currentTimeMillis + (24 * 60 * 60 * 1000)
                datePicker.minDate = currentTimeMillis
                datePicker.maxDate = tomorrowTimeMillis
            }
        }
        // Any exception while building or showing the dialog is printed, and no picker appears.
        mDatePickerDialog.show()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/* ───────────────────────────── Set Time Click Event ───────────────────────── */

fun setTimeClickEvent(
    time: MutableState<String>,
    cacheTime: MutableState<String>,
    mAttendanceActivity: CreateAttendanceActivity
) {
    try {
        // The current hour and minute in the default zone are the pre-fill when no time has been
        // picked yet.
        val mCalendar = Calendar.getInstance(TimeZone.getDefault())
        val currentHour = mCalendar[Calendar.HOUR_OF_DAY]
        val currentMinute = mCalendar[Calendar.MINUTE]
        var hour = currentHour
        var minute = currentMinute
        if (time.value.isNotEmpty()) {
            val mTimeItemTitle = time.value
            if (is12HoursFormat) {
                // For example, "09:05 AM" is cut before " AM" to "09:05", giving hour 9 and minute
                // 5.
                if (mTimeItemTitle.contains("AM")) {
                    val formattedTime = mTimeItemTitle.substring(
                        0,
                        mTimeItemTitle.indexOf(" AM")
                    )
                    if (formattedTime.contains(":")) {
                        val mTimeArray = formattedTime.split(":").toTypedArray()
                        hour = mTimeArray[0].toInt()
                        minute = mTimeArray[1].toInt()
                    }
                } else if (mTimeItemTitle.contains("PM")) {
                    // PM text goes through the 12-hour parser and back out as 24-hour. For
                    // example, "01:30 PM" becomes "13:30", giving hour 13 and minute 30.
                    val stf24H = SimpleDateFormat("HH:mm", Locale.ENGLISH)
                    val stf12H = SimpleDateFormat("hh:mm a", Locale.ENGLISH)
                    val formattedTime = stf24H.format(stf12H.parse(mTimeItemTitle)!!)
                    if (formattedTime.contains(":")) {
                        val mTimeArray = formattedTime.split(":").toTypedArray()
                        hour = mTimeArray[0].toInt()
                        minute = mTimeArray[1].toInt()
                    }
                }
            } else {
                // In 24-hour mode the stored text is split on ":". For example, "09:05" gives hour
                // 9 and minute 5.
                if (mTimeItemTitle.contains(":")) {
                    val mTimeArray = mTimeItemTitle.split(":").toTypedArray()
                    hour = mTimeArray[0].toInt()
                    minute = mTimeArray[1].toInt()
                }
            }
        }
        // The callback rebuilds "hourOfDay:minute" and reformats it. For example, 13 and 5 give
        // "01:05 PM" in 12-hour mode and "13:05" otherwise, and the result is written to both the
        // screen state and the cache. The picker runs in 24-hour view exactly when is12HoursFormat
        // is false.
        val mTimePickerDialog = TimePickerDialog(
            mAttendanceActivity,
            { view, hourOfDay, minute ->
                val formattedTime = SimpleDateFormat(
                    if (is12HoursFormat) "hh:mm a" else "HH:mm", Locale.ENGLISH
                ).format(SimpleDateFormat("HH:mm", Locale.ENGLISH).parse("$hourOfDay:$minute")!!)
                time.value = formattedTime
                cacheTime.value = formattedTime
            },
            hour, minute, !is12HoursFormat
        )
        // Any exception from parsing or the dialog is swallowed, so nothing changes and no picker
        // appears.
        mTimePickerDialog.show()
    } catch (_: Exception) {
    }
}

/* ───────────────────────────── Show Error Message ─────────────────────────── */

@Composable
fun showErrorMessage(errorMessage: String) {
    // An empty message falls back to the "no data found" string, which AttendanceDetailsNotes also
    // uses for Empty.
    val errorMsg =
        if (errorMessage.isEmpty()) stringResource(R.string.str_no_data_found)
        else errorMessage

    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Top-centred with 150dp of top padding, which places the message well below the top of
        // the screen.
        Column(
            modifier = Modifier
                .padding(
                    start = 30.dp, top = 150.dp,
                    end = 20.dp, bottom = 0.dp
                )
                .align(Alignment.TopCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.size(8.dp))
            Text(
                text = errorMsg,
                modifier = Modifier.padding(start = 0.dp, top = 1.dp, end = 0.dp, bottom = 0.dp),
                color = colorResource(id = R.color.grey_about),
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
        }
    }
}
