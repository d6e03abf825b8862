/*
 * Builds the Compose screens for adding weekly availability: choosing a week period, then setting
 * each day's availability and submitting it. ShowAddAvailability prepares the time-slot labels
 * and, when online, asks AddAvailabilityViewModel for configuration and hosts a navigation graph
 * that starts at the period-details route. The view model's stateExpose drives the period screen
 * and its confirmStateExpose drives the confirm screen. Both screens read
 * Cache.mAvailabilityConfigDataCache, so it must already be filled when
 * ShowAddMyAvailabilityScreen and ShowDayItem compose. The confirm screen decodes a "::"-joined
 * string into the week's start, end and two flags, may load the previous week, and then fills the
 * view model's day list once. Each day row edits its entry and a shared alpha value that dims the
 * submit button, and the helpers at the end format second or millisecond timestamps.
 */
package com.ms.engage.ui.schedule

import kotlin.jvm.internal.Ref
import android.annotation.SuppressLint
import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.valentinilk.shimmer.shimmer
import com.ms.engage.Cache.Cache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.feed.holder.TrackerText
import com.ms.engage.ui.reward.ShowProgressDialog
import com.ms.engage.ui.schedule.viewmodel.AddAvailabilityState
import com.ms.engage.ui.schedule.viewmodel.AddAvailabilityViewModel
import com.ms.engage.ui.schedule.viewmodel.ConfirmAddAvailabilityState
import com.ms.engage.ui.schedule.viewmodel.EditAvailabilityViewModel
import com.ms.engage.utils.Constants
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.FontAwesomeText
import com.ms.masharemodule.model.AvailabilityResponse
import com.ms.masharemodule.model.LastWeekAvailabilityItem
import com.ms.masharemodule.model.LastWeekAvailabilityResponse
import com.ms.masharemodule.model.WeekDayItem
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

/**
 * Entry composable for the add flow. It builds the list of selectable time labels for the current
 * time format, checks connectivity, and either hosts the navigation graph or closes the activity
 * right away.
 */
@SuppressLint("CoroutineCreationDuringComposition")
@Composable
fun ShowAddAvailability(
    activity: AddMyAvailabilityActivity,
    closeActivity: () -> Unit, handleBackButton: (Boolean) -> Unit
) {
    val viewModel: AddAvailabilityViewModel = viewModel()
    // Keeps the first view model instance across recompositions, so the graph builder and every
    // screen below share one object and therefore one state.
    val viewModelRem = remember { viewModel }
    // Slot labels are generated at an interval of 30, then adjusted below for the configured time
    // format before the graph receives them.
    var timeIntervalArray: List<String> =
        generateTimeArray(interval = 30)
    val sourceDateFormat = Engage.dateFormat + " " + Engage.timeFormat

    val inputTimeFormat =
        SimpleDateFormat(sourceDateFormat, Locale.ENGLISH).apply {
            timeZone = TimeUtility.getTimeZoneObject()
        }


    // Edits a mutable copy of the labels. In any format other than "hh:mm a", the last generated
    // label is dropped. In 12-hour format, the labels whose hour reads 00 are relabelled to 12,
    // for example "00:30 PM" becomes "12:30 PM". indexOf finds only the first match, so only one
    // occurrence of each of the four labels is changed.
    val mutableList = timeIntervalArray.toMutableList()
    if (Engage.timeFormat != "hh:mm a") {
        mutableList.removeAt(mutableList.size - 1)
    } else {
        val index = mutableList.indexOf("00:00 AM")

        if (index != -1) {
            mutableList[index] = "12:00 AM"
        }

        val index30 = mutableList.indexOf("00:30 AM")

        if (index30 != -1) {
            mutableList[index30] = "12:30 AM"
        }

        val indexPM = mutableList.indexOf("00:00 PM")
        if (indexPM != -1) {
            mutableList[indexPM] = "12:00 PM"
        }

        val index30PM = mutableList.indexOf("00:30 PM")

        if (index30PM != -1) {
            mutableList[index30PM] = "12:30 PM"
        }
    }
    timeIntervalArray = mutableList
    // Offline, nothing is rendered and closeActivity runs during composition itself.
    if (Utility.isNetworkAvailable(activity)) { //If Internet available then get data from server
        // A constant key makes the configuration request run once when this composable enters
        // composition, not on each recomposition.
        LaunchedEffect(true) {
            viewModelRem.getAvailabilityConfigData(activity)
        }

        val navController = rememberNavController()
        BackHandler(false) {
            closeActivity()
        }
        // The graph starts at the period-details route. The adjusted labels are wrapped in a
        // Ref.ObjectRef for ScheduleNavGraphBuilder, together with the shared view model, the
        // back-button callback and the activity.
        NavHost(
            navController = navController,
            startDestination = AvailabilityNavList.AddAvailabilityDetails.route,
            builder =
        ScheduleNavGraphBuilder(
            navController,
            viewModelRem,
                handleBackButton,
                activity,
                Ref.ObjectRef<List<String>>().also { it.element = timeIntervalArray },
                1
            )
        )
    } else {
        closeActivity()
    }
}

/**
 * Shows the period screen according to stateExpose. The Empty and Failed states both show the
 * generic error text, Process shows a shimmer placeholder, and ShowData shows the full selection
 * screen.
 */
@SuppressLint("SuspiciousIndentation")
@Composable
fun AddAvailabilityDetails(
    navController: NavHostController,
    viewModelRem: AddAvailabilityViewModel
) {
    // collectAsState recomposes this function whenever the view model emits a new
    // AddAvailabilityState.
    val availabilityDetailsState =
        viewModelRem.stateExpose.collectAsState()
    when (availabilityDetailsState.value) {
        is AddAvailabilityState.Empty -> {
            Column(
                modifier =
                    Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment =
                    Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(id = R.string.reminder_str_error),
                    style = TextStyle(
                        color = colorResource(id = R.color.black_dark),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Normal
                    ),
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(top = 2.dp)
                )
            }
        }

        is AddAvailabilityState.Process -> {
            LazyColumn(content = {
                item {
                    ShimmerAddAvailabilityItem()
                }
            })
        }

        is AddAvailabilityState.Failed -> {
            LazyColumn(content = {
                item {
                    Text(
                        text = stringResource(id = R.string.reminder_str_error),
                        color = colorResource(id = R.color.black_dark),
                        fontWeight = FontWeight.Normal,
                        fontSize = 17.sp,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 2.dp)
                    )
                }
            })
            refreshing = false
        }

        is AddAvailabilityState.ShowData -> {
            ShowAddMyAvailabilityScreen(navController, viewModelRem)
        }
    }
}


/**
 * Lets the user pick a week and press Next. Tapping the period card opens a bottom sheet of the
 * weeks from the cached configuration, and choosing a week updates the view model's selection and
 * flags. The Next button sits in a column pinned to the bottom of the Box, over the scrolling
 * content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShowAddMyAvailabilityScreen(
    navController: NavHostController,
    viewModelRem: AddAvailabilityViewModel
) {
    val context = LocalContext.current
    // Force-unwraps the cached configuration, so this screen must only compose after it has been
    // loaded, which the ShowData state guards.
    val weeksArray =
        Cache.mAvailabilityConfigDataCache!!.weeksArray
    val showSheet = remember { mutableStateOf(false) }
    // skipPartiallyExpanded makes the sheet open straight to full height instead of stopping
    // halfway.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val coroutineScope = rememberCoroutineScope()
    val infoState = remember { mutableStateOf(false) }
    // Whenever availability is reported present for the selected week, the last-week flag is
    // cleared on every composition, which overrides an earlier choice.
    if (viewModelRem.isAvailabilityPresentForWeek().value) {
        viewModelRem.mLastWeekAvailability.value = false
    }
    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
        // The bottom padding of 80.dp lets the last card scroll clear of the pinned Next button
        // drawn over the bottom of the Box.
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState(0))
                    .padding(top = 5.dp, bottom = 5.dp)
                    .background(colorResource(R.color.feed_list_bg))
                    .padding(bottom = 80.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top),
            horizontalAlignment = Alignment.Start
        ) {
            val info_txt = Cache.mAvailabilityConfigDataCache!!.info_txt
            // The info text is shown only when it is non-blank after trimming; its line breaks are
            // removed before display.
            if (info_txt != null && info_txt.trim().toString().isNotEmpty()) {
                TrackerText(
                    Cache.mAvailabilityConfigDataCache!!.info_txt.toString().trim()
                        .replace("\n", ""), false, 16.0f, R.color.black_dark,
                    infoState, 0, false, false, false, null
                )
            }
            Text(
                text = stringResource(id = R.string.str_availability_select_period),
                style = TextStyle(
                    color = colorResource(id = R.color.black_dark),
                    fontSize = 16.sp,
                    fontWeight = FontWeight(400)
                ),
                modifier = Modifier.padding(start = 15.dp, top = 5.dp, end = 15.dp)
            )
            // The click listener receives showSheet, the flag that controls whether the
            // ModalBottomSheet further down is composed.
            Card(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .clickable(
                            onClick =
                            ActionCommentClickListener(1, coroutineScope, showSheet)
                        )
                        .padding(start = 15.dp, end = 15.dp),
                shape = RoundedCornerShape(8.dp),
                backgroundColor = colorResource(R.color.cardWhite)
            ) {
                AvailabilityDateRow(viewModelRem)
            }

            Card(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 15.dp, top = 5.dp, end = 15.dp),
                shape = RoundedCornerShape(8.dp),
                backgroundColor = colorResource(R.color.cardWhite)
            ) { AddAvailabilityContent(viewModelRem) }
        }

        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(colorResource(id = R.color.feed_list_bg))
                    .align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The Next button's handler is given the context, view model, coroutine scope and
            // navController, so it can act on the current selection and move to the next route.
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .clickable(
                            onClick =
                            ScheduleActionRunnable(
                                0,
                                context,
                                viewModelRem,
                                coroutineScope,
                                navController
                            )
                        )
                        .padding(15.dp)
                        .background(
                            colorResource(id = R.color.availbility_button_color),
                            RoundedCornerShape(14.dp)
                        )
                        .padding(vertical = 12.dp, horizontal = 0.dp),
                verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(id = R.string.str_next),
                        style = TextStyle(
                            color = colorResource(id = R.color.white),
                            fontSize = 16.sp,
                            fontWeight = FontWeight(400)
                        )
                    )
                    FontAwesomeText(
                        modifier = Modifier,
                        icon = R.string.far_fa_arrow_right,
                        fontSize = 16.sp,
                        color = colorResource(id = R.color.white),
                        style = Constants.FA_ICON_STYLE_LIGHT_INT
                    )
                }
            }
        }
        if (showSheet.value) {
            // Dismissing or picking a week clears showSheet. A pick also stores the model as the
            // selection and sets the last-week flag only when week_num is "0". It sets the
            // availability-present flag when isDataPresent is "0", for example week_num "2" with
            // isDataPresent "0" gives false and true.
            ModalBottomSheet(
                onDismissRequest = { showSheet.value = false },
                modifier = Modifier.padding(top = 18.dp),
                sheetState = sheetState,
                containerColor = colorResource(id = R.color.bottomSheetBG),
                content = {
                    PeriodDialogUI(
                        viewModelRem.selectedPeriodModel,
                        weeksArray,
                        closeDialog = {
                            showSheet.value = false
                        },
                        getSelectedModel = { model ->
                            viewModelRem.selectedPeriodModel = model
                            viewModelRem.mLastWeekAvailability.value =
                                model.week_num == "0"
                            viewModelRem.isAvailabilityPresentForWeek().value =
                                model.isDataPresent == "0"
                        }
                    )
                }
            )
        }
    }
}

/**
 * Loading placeholder made of a grey block, a grey bar and two empty cards; the shimmer modifier
 * animates them while a request is in progress.
 */
@Composable
fun ShimmerAddAvailabilityItem() {
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 5.dp)
                .shimmer(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier =
                Modifier.padding(bottom = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(Modifier.fillMaxWidth().padding(start = 5.dp, top = 15.dp, end = 5.dp).height(100.dp).background(Color.Gray))
            Box(Modifier.fillMaxWidth().padding(start = 5.dp, top = 20.dp, end = 5.dp).height(10.dp).width(60.dp).background(Color.Gray))
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .padding(top = 15.dp),
                shape = RoundedCornerShape(8.dp),
                backgroundColor = colorResource(id = R.color.cardWhite),
                elevation = 1.dp
            ) {
            }
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .padding(top = 15.dp),
                shape = RoundedCornerShape(8.dp),
                backgroundColor = colorResource(id = R.color.cardWhite),
                elevation = 1.dp
            ) {
            }
        }
    }
}


/**
 * Bottom-sheet body: a centred title above one row per week. item is the current selection. When
 * it is null, no row equals it, so no check mark is shown.
 */
@Composable
fun PeriodDialogUI(
    item: WeekDayItem?,
    list: ArrayList<WeekDayItem>,
    closeDialog: () -> Unit,
    getSelectedModel: (WeekDayItem) -> Unit
) {

    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {

        Text(
            text = stringResource(id = R.string.str_availability_select_period),
            color = colorResource(id = R.color.black),
            fontWeight = FontWeight(590),
            fontSize = 16.sp,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(bottom = 10.dp)
        )
    }
    Card(
        modifier = Modifier.fillMaxWidth(),
        backgroundColor = colorResource(id = R.color.cardWhite)
    ) {
        // One row per week; the row matching the current selection is checked
        LazyColumn(content = {
            items(list.size) { indexNum ->
                ShowPeriodUI(
                    list[indexNum],
                    item == list[indexNum],
                    closeDialog = closeDialog,
                    getSelectedModel = getSelectedModel
                )
            }
        })
    }
}

//Function to specify alpha value based on configured availability
fun setAlphaValue(addAvailabilityItemArray: List<LastWeekAvailabilityItem>): Float {
    addAvailabilityItemArray.forEach {
        if (it.type_id == "-1" || it.type_id == "") {
            return 0.5f
        }
    }

    addAvailabilityItemArray.forEach {
        // Type "1" items must have non-null from and until indices, because both are
        // force-unwrapped here.
        if (it.type_id == "1" && it.selectedUntilTimeIndex!! < it.selectedFromTimeIndex!!) {
            return 0.5f
        }
    }

    addAvailabilityItemArray.forEach {
        if (it.type_id == "1" && it.selectedUntilTimeIndex == -1) {
            return 0.5f
        }
    }

    addAvailabilityItemArray.forEach {
        if (it.type_id == "1" && it.selectedFromTimeIndex == -1) {
            return 0.5f
        }
    }

    return 1f
}

/**
 * Confirm screen. It first restores the chosen week and flags from the string passed by the
 * previous screen. It then either fetches last week's data or switches straight to the add state,
 * and renders according to confirmStateExpose. It also shows a progress dialog and a success alert
 * driven by view-model flags.
 */
@SuppressLint("StateFlowValueCalledInComposition")
@Composable
fun AvailabilityConfirmDetails(
    viewModelRem: AddAvailabilityViewModel,
    mAddMyAvailabilityActivity: AddMyAvailabilityActivity,
    timeIntervalArray: List<String>
) {
    val context = LocalContext.current
    // Runs once on entry. The passed string holds four "::"-separated parts: start, end, last-week
    // flag and whole-week-unavailable flag. For example, "S::E::true::false" sets start S, end E,
    // last-week true and unavailable false. Fewer than four parts makes the indexing throw, and
    // any flag text other than "true", ignoring case, reads as false.
    LaunchedEffect(false) {
        if (viewModelRem.strDataToPassNextScreen.value.isNotEmpty()) {
            viewModelRem.startWeekDate.value =
                viewModelRem.strDataToPassNextScreen.value.split("::")[0]
            viewModelRem.endWeekDate.value =
                viewModelRem.strDataToPassNextScreen.value.split("::")[1]
            viewModelRem.isLastWeekDataFlagSelected().value =
                viewModelRem.strDataToPassNextScreen.value.split("::")[2].toBoolean()
            viewModelRem.isNotAvailableForWholeWeekFlagSelected().value =
                viewModelRem.strDataToPassNextScreen.value.split("::")[3].toBoolean()
        }
        // Last week's data is requested only when the last-week flag is set and the
        // whole-week-unavailable flag is clear. Otherwise the add state is shown without any
        // previous data.
        if (viewModelRem.isLastWeekDataFlagSelected().value && !viewModelRem.isNotAvailableForWholeWeekFlagSelected().value) {
            if (viewModelRem.isLastWeekDataFlagSelected().value) {
                // The start value must parse as a Long in seconds, since one day is taken as
                // 86400. For a start S, S − 604800 gives the first day of the previous week and S
                // − 86400 the day before S. Both are formatted as yyyy-MM-dd for the request.
                val mCurrentDate =
                    viewModelRem.startWeekDate.value.toLong()

                val startDate = getDateFromMillisecondsForAPI(
                    (mCurrentDate - (86400 * 7)).toString()
                )
                val endDate = getDateFromMillisecondsForAPI(
                    (mCurrentDate - (86400)).toString()
                )
                viewModelRem.getLastWeekAvailabilityData(
                    activity = mAddMyAvailabilityActivity,
                    mStartDate = startDate,
                    mEndDate = endDate
                )
            }
        } else {
            viewModelRem.updateConfirmStateToShowAddAvailability()
        }
    }
    val availabilityDetailsConfigState =
        viewModelRem.confirmStateExpose.collectAsState()
    // Both remembers hold the view model's own state objects, so changes made by the view model
    // recompose this screen.
    val showSuccessMessage = remember { viewModelRem.showAddSuccessMessage }
    val showProgressState = remember { viewModelRem.showProgress }
    when (val configState = availabilityDetailsConfigState.value) {
        is ConfirmAddAvailabilityState.Process -> {
            LazyColumn(content = {
                item {
                    ShimmerAddAvailabilityItem()
                }
            })
        }

        is ConfirmAddAvailabilityState.ShowAddAvailabilityWeekData -> {
            // The item list is cleared once each time this state is entered. The empty list makes
            // ShowAddAvailabilityWeekData rebuild the items from configState.model.
            remember(configState) { viewModelRem.addAvailabilityItemArray.clear() }
            // With no response, the day items are built from the week configuration alone.
            ShowAddAvailabilityWeekData(
                configData = configState.model,
                response = null,
                model = viewModelRem,
                model1 = null,
                availabilityLastUpdateOn = "",
                editedDate = "",
                isAddAvailability = true,
                timeIntervalArray = timeIntervalArray
            )
        }

        is ConfirmAddAvailabilityState.ShowAddAvailabilityWeekDataWithLastWeek -> {
            remember(configState) { viewModelRem.addAvailabilityItemArray.clear() }

            // Same as the plain case, except that the previous week's response is handed on, so
            // setAvailabilityItemArray receives it when building the items.
            ShowAddAvailabilityWeekData(
                configData = configState.model,
                response = configState.lastWeekData,
                model = viewModelRem,
                model1 = null,
                availabilityLastUpdateOn = "",
                editedDate = "",
                isAddAvailability = true,
                timeIntervalArray = timeIntervalArray
            )
        }

        is ConfirmAddAvailabilityState.Failed -> {
            LazyColumn(content = {
                item {
                    Text(
                        text = stringResource(id = R.string.reminder_str_error),
                        color = colorResource(id = R.color.black_dark),
                        fontWeight = FontWeight.Normal,
                        fontSize = 17.sp,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 2.dp)
                    )
                }
            })
        }

        is ConfirmAddAvailabilityState.Empty -> {
            Column(
                modifier =
                    Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment =
                    Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(id = R.string.reminder_str_error),
                    style = TextStyle(
                        color = colorResource(id = R.color.black_dark),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Normal
                    ),
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(top = 2.dp)
                )
            }
        }
    }

    // The progress dialog is composed for as long as the view model's showProgress flag stays
    // true.
    if (showProgressState.value) {
        ShowProgressDialog()
    }
    if (showSuccessMessage.value) {
        // The success alert shows the view model's message under the submitted title. Its positive
        // button is given the dialog, the flag and the context, and tapping outside does not
        // cancel it. The context must be a BaseActivity or the cast throws.
        val alertDialogAlertDialog =
            UiUtility.showAlertDialog(
                context as BaseActivity,
                viewModelRem.strAddSuccessMessage.value,
                stringResource(id = R.string.str_availability_submitted)
            )

        alertDialogAlertDialog.setButton(
            AlertDialog.BUTTON_POSITIVE,
            context.getString(R.string.ok),
            DismissAndFinishListener(
                alertDialogAlertDialog,
                showSuccessMessage,
                context
            )
        )
        alertDialogAlertDialog.setCanceledOnTouchOutside(false)
    }
}

/**
 * Shared by the add and edit flows. isAddAvailability selects which view model supplies and owns
 * the day list. The list is filled only while it is empty, the days are drawn as rows, and a
 * submit button follows whose opacity is the shared alpha value.
 */
@SuppressLint("UnrememberedMutableState", "MutableCollectionMutableState")
@Composable
fun ShowAddAvailabilityWeekData(
    configData: AvailabilityResponse,
    response: LastWeekAvailabilityResponse?,
    model: AddAvailabilityViewModel?,
    model1: EditAvailabilityViewModel?,
    availabilityLastUpdateOn: String,
    editedDate: String,
    isAddAvailability: Boolean,
    timeIntervalArray: List<String>
) {
    val coroutineScope = rememberCoroutineScope()

    val sourceDateFormat = Engage.dateFormat + " " + Engage.timeFormat

    val sdf = SimpleDateFormat(sourceDateFormat, Locale.ENGLISH).apply {
        timeZone = TimeUtility.getTimeZoneObject()
    }
    val infoState = mutableStateOf(false)
    // The submit button starts dimmed at 0.5 and keeps its value across recompositions. It is
    // recalculated here only when the list is built, and otherwise through the rows that receive
    // it.
    val alphaValue = remember { mutableFloatStateOf(0.5f) }

    // Filling only an empty list keeps edits made in the rows across recompositions. The confirm
    // screen clears the list once per new state, so the list is rebuilt from config and response
    // once each time.
    if (isAddAvailability) {
        if (model != null) {
            if (model.addAvailabilityItemArray.isEmpty()) {
                model.setAvailabilityItemArray(
                    model.addAvailabilityItemArray,
                    configData,
                    response,
                    timeIntervalArray
                )
                alphaValue.floatValue = setAlphaValue(model.addAvailabilityItemArray)
            }
        }
    } else if (model1 != null) {
        if (model1.addAvailabilityItemArray.isEmpty()) {
            model1.setAvailabilityItemArray(
                model1.addAvailabilityItemArray, response, timeIntervalArray
            )
            alphaValue.floatValue = setAlphaValue(model1.addAvailabilityItemArray)
        }
    }

    // A local reference to whichever view model's list applies. If the matching view model is
    // null, it stays empty and no day rows are drawn.
    var addAvailabilityItemArray: List<LastWeekAvailabilityItem> = ArrayList()
    if (isAddAvailability) {
        if (model != null) {
            addAvailabilityItemArray = model.addAvailabilityItemArray
        }
    } else if (model1 != null) {
        addAvailabilityItemArray = model1.addAvailabilityItemArray
    }

    // Nothing is drawn when the cached configuration is missing.
    if (Cache.mAvailabilityConfigDataCache != null) {
        Column(
            modifier = Modifier
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives the scrolling day list the remaining height, so the submit box
            // stays below it inside the outer column.
            Column(
                modifier =
                    Modifier
                        .verticalScroll(rememberScrollState(0))
                        .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 10.dp)
                        .weight(1f), verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val info_txt = Cache.mAvailabilityConfigDataCache!!.info_txt
                if (info_txt != null && info_txt.trim().toString().isNotEmpty()) {
                    TrackerText(
                        Cache.mAvailabilityConfigDataCache!!.info_txt.toString().trim()
                            .replace("\n", ""), false, 16.0f, R.color.black_dark,
                        infoState, 0, false, false, false, null
                    )
                }
                // The "last updated" line appears only when the raw value is non-empty and not
                // "0". It displays editedDate, not that raw value.
                if (availabilityLastUpdateOn.isNotEmpty() && availabilityLastUpdateOn != "0") {
                    Text(
                        text = stringResource(id = R.string.str_last_updated_on) + ": " + editedDate,
                        style = TextStyle(
                            color = colorResource(id = R.color.black_dark),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 15.dp)
                    )
                    Spacer(Modifier.height(10.dp))
                }
                // Each row receives the whole list and its own index, but only the add view model.
                // In edit mode, model is null, so ShowDayItem always draws the editable row.
                addAvailabilityItemArray.forEachIndexed { index, it ->
                    ShowDayItem(
                        it,
                        index,
                        model,
                        timeIntervalArray,
                        addAvailabilityItemArray,
                        alphaValue,
                        sdf,
                        coroutineScope
                    )
                }
                Spacer(Modifier.height(20.dp))
            }

            // The submit action receives the alpha state along with both view models and the
            // response, so it can use the current validity and the active mode.
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(10.dp)
                        .clickable(
                            onClick =
                            SubmitAvailabilityAction(
                                alphaValue,
                                isAddAvailability,
                                model,
                                response,
                                model1
                            )
                        )
                        .alpha(alphaValue.floatValue),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .height(45.dp)
                            .background(
                                colorResource(
                                    id = R.color.availbility_button_color
                                ),
                                RoundedCornerShape(14.dp)
                            )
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
                            text = stringResource(id = R.string.str_submit),
                            color = colorResource(id = R.color.white),
                            fontSize = 17.sp,
                            fontWeight = FontWeight(590)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one day: a heading with a red required marker, then a card. The card is read-only when the
 * whole-week-unavailable flag is set; otherwise it holds the editable row. Icon, colour and label
 * come from the item's type and title.
 */
@Composable
fun ShowDayItem(
    it: LastWeekAvailabilityItem,
    index: Int,
    model: AddAvailabilityViewModel?,
    timeIntervalArray: List<String>,
    addAvailabilityItemArray: List<LastWeekAvailabilityItem>,
    alphaValue: MutableFloatState,
    sdf: SimpleDateFormat,
    rememberCoroutineScope: CoroutineScope
) {
    var icon = ""
    var iconColor = ""
    val availabilityOptions =
        Cache.mAvailabilityConfigDataCache!!.availabilityOptions
    val context = LocalContext.current
    // type_id must be non-null or the force unwrap throws. A numeric type 0, 1 or 2 picks the
    // option at that same index, for example "2" picks availabilityOptions[2]. Other values such
    // as "-1" leave icon and colour empty, and non-numeric text makes toInt throw. If the options
    // list is null, toString yields the text "null".
    if (it.type_id?.isNotEmpty()!!) {
        if (it.type_id?.toInt() == 0) {
            icon = availabilityOptions?.get(0)?.icon.toString()
            iconColor = availabilityOptions?.get(0)?.iconColor.toString()
        } else if (it.type_id?.toInt() == 2) {
            icon = availabilityOptions?.get(2)?.icon.toString()
            iconColor = availabilityOptions?.get(2)?.iconColor.toString()
        } else if (it.type_id?.toInt() == 1) {
            icon = availabilityOptions?.get(1)?.icon.toString()
            iconColor = availabilityOptions?.get(1)?.iconColor.toString()
        }
    }
    // day uses the English-locale format and is passed to the row, while dayIntFormat uses the
    // user's locale for the heading. A missing start_date becomes an empty string in both.
    val day = getDateFromMilliseconds(it.start_date ?: "")
    val dayIntFormat = getDateFromMillisecondsForDisplay(it.start_date ?: "")
    val str = remember { mutableStateOf("") }
    // The default label is the select prompt filled with the lowercase availability word. A
    // non-empty title on the item replaces it.
    str.value = java.lang.String.format(
        stringResource(id = R.string.str_select_availability),
        stringResource(
            id = R.string.str_availability
        ).lowercase(Locale.ROOT)
    )
    if (it.title != null && it.title!!.isNotEmpty()) {
        str.value = it.title.toString()
    }
    Text(
        text = buildAnnotatedString {
            append(dayIntFormat)
            append(AnnotatedString(" *", SpanStyle(color = Color.Red)))
        },
        style = TextStyle(
            color = colorResource(id = R.color.black_dark),
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal
        ),
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 15.dp, top = 10.dp)
    )

    // With the whole-week-unavailable flag set, the day is shown in a divider-coloured card with
    // only icon and label, so it cannot be edited.
    if (model != null && model.isNotAvailableForWholeWeekFlagSelected().value) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 5.dp)
                .padding(top = 5.dp),
            shape = RoundedCornerShape(8.dp),
            backgroundColor = colorResource(id = R.color.divider_availability),
            elevation = 1.dp
        ) {
            ScheduleDayItemContent(icon, iconColor, str)
        }
    } else {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 5.dp)
                .padding(top = 5.dp),
            shape = RoundedCornerShape(8.dp),
            backgroundColor = colorResource(id = R.color.cardWhite),
            elevation = 1.dp
        ) {
            // The full item list and this index are passed so the row can update its own entry and
            // recompute the shared alpha.
            // The row is drawn by invoking it (it was only made, so the day had no option to pick).
            LastWeekAvailabilityItemRow(
                it,
                rememberCoroutineScope,
                addAvailabilityItemArray,
                index,
                day,
                timeIntervalArray,
                sdf,
                Ref.ObjectRef<String>().apply { element = icon },
                Ref.ObjectRef<String>().apply { element = iconColor },
                availabilityOptions,
                alphaValue,
                str,
                context
            )()
        }
    }
    Spacer(Modifier.height(10.dp))
}

/**
 * One selectable week row showing its formatted start–end range and "week N" label, with a check
 * icon at the end when it is the current selection. The click handler receives the selection
 * callback and closeDialog.
 */
@Composable
fun ShowPeriodUI(
    model: WeekDayItem,
    isSelected: Boolean,
    closeDialog: () -> Unit, getSelectedModel: (WeekDayItem) -> Unit
) {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clickable(
                        onClick =
                        ScheduleClickHandler(
                            getSelectedModel,
                            3,
                            model,
                            closeDialog
                        )
                    )
                    .padding(horizontal = 12.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 14.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text =
                        getDateFromMillisecondsForDisplay(model.start_week ?: "") +
                                " - " +
                                getDateFromMillisecondsForDisplay(model.end_week ?: ""),
                    style = TextStyle(
                        color = colorResource(id = R.color.black_dark),
                        fontSize = 17.sp,
                        fontWeight = FontWeight(400)
                    )
                )
                Text(
                    text = stringResource(id = R.string.str_week) + " " + model.week_num,
                    style = TextStyle(
                        color = colorResource(id = R.color.tracker_info_icon_color),
                        fontSize = 12.sp,
                        fontWeight = FontWeight(400)
                    )
                )
            }
        }
        if (isSelected) {
            FontAwesomeText(
                modifier =
                    Modifier
                        .align(Alignment.CenterEnd)
                        .padding(horizontal = 18.dp, vertical = 12.dp),
                icon = R.string.far_fa_check,
                fontSize = 18.sp,
                color = colorResource(id = R.color.theme_color),
                style = Constants.FA_ICON_STYLE_LIGHT_INT
            )
        }
    }
    Divider(
        modifier = Modifier,
        color = colorResource(id = R.color.dialog_separator_color)
    )
}

/**
 * Formats a timestamp string with the app date format in the English locale and the app time zone,
 * then passes it to Utility.toCamelCase. A 10-character value is taken as seconds, so "1234567890"
 * is read as 1234567890000 ms. Empty input yields the camel-cased empty string, and non-numeric
 * input makes toLong throw.
 */
fun getDateFromMilliseconds(timeInMilliSeconds: String): String {
    val date = if (timeInMilliSeconds.isNotEmpty()) {
        // 10 digits means the value is in seconds
        val millis =
            if (timeInMilliSeconds.length == 10) timeInMilliSeconds + "000" else timeInMilliSeconds
        val format = SimpleDateFormat(Engage.dateFormat, Locale.ENGLISH)
        format.timeZone = TimeUtility.getTimeZoneObject()
        format.format(millis.toLong()).toString()
    } else {
        ""
    }
    return Utility.toCamelCase(date)
}

/**
 * Same seconds-or-milliseconds handling, but with the fixed yyyy-MM-dd pattern for request
 * parameters and without camel-casing; empty input returns "".
 */
fun getDateFromMillisecondsForAPI(timeInMilliSeconds: String): String {
    return if (timeInMilliSeconds.isNotEmpty()) {
        // 10 digits means the value is in seconds
        val millis =
            if (timeInMilliSeconds.length == 10) timeInMilliSeconds + "000" else timeInMilliSeconds
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        format.timeZone = TimeUtility.getTimeZoneObject()
        format.format(millis.toLong()).toString()
    } else {
        ""
    }
}

/**
 * Same as getDateFromMilliseconds, but uses the locale derived from Cache.userLocale, so month and
 * day names follow the user's language.
 */
fun getDateFromMillisecondsForDisplay(timeInMilliSeconds: String): String {
    val date = if (timeInMilliSeconds.isNotEmpty()) {
        // 10 digits means the value is in seconds
        val millis =
            if (timeInMilliSeconds.length == 10) timeInMilliSeconds + "000" else timeInMilliSeconds
        val format = SimpleDateFormat(
            Engage.dateFormat,
            Utility.getLocaleFromUserLanguage(Cache.userLocale)
        )
        format.timeZone = TimeUtility.getTimeZoneObject()
        format.format(millis.toLong()).toString()
    } else {
        ""
    }
    return Utility.toCamelCase(date)
}
