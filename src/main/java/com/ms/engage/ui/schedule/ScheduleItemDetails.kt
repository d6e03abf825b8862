/*
 * Renders the detail view for a single scheduled shift in Jetpack Compose, driven by a
 * ScheduleItemViewModel. ScheduleItemDetailsUI collects the view model's state and shows one of
 * four things: a shimmer placeholder, nothing, the full detail view, or a one-time toast on
 * failure. On success it composes, in order, a fixed header, a scrolling body of date and
 * shift-duration cards, an optional chat button or do-not-disturb notice, and a last-updated
 * footer. Timestamps may arrive as seconds or milliseconds, so ten-digit values get "000" appended
 * before formatting. Address rows open a menu whose actions call copyTextToClipboard and
 * openAddress, and the shared text sizes are declared as top-level values at the end.
 */
package com.ms.engage.ui.schedule

import kotlin.jvm.internal.Ref
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.content.ContextCompat
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.Cache.AppManager
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.ui.reward.toast
import com.ms.engage.ui.schedule.viewmodel.ScheduleItemState
import com.ms.engage.ui.schedule.viewmodel.ScheduleItemViewModel
import com.ms.engage.utils.Constants
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.getColorInt
import com.ms.engage.utils.toComposeColor
import com.ms.engage.widget.FontAwesomeText
import com.ms.masharemodule.model.ShiftDetailItem
import com.ms.masharemodule.model.ShiftDetailsModel
import com.valentinilk.shimmer.shimmer
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Lays out a label on the left and a value on the right in a ConstraintLayout. When isClickable is
 * set, the value is drawn in the theme colour and tapping it opens a two-item menu. Both menu
 * actions receive calendarMapAddress, not the displayed text, and the caller's scope is passed
 * through so the copy action can show its toast.
 */
@Composable
fun DisplayScheduleDetailRow(labelText: String, valueText: String, isClickable: Boolean, currentContext: Context, scope: CoroutineScope) {
    // Holds whether the dropdown is open. It is remembered so it survives recomposition, set true
    // by tapping the value, and set false on dismiss or after either menu action.
    val expanded = remember { mutableStateOf(false) }
    // The order is significant: index 0 must be the copy entry and index 1 the open-in-maps entry,
    // because the when block below dispatches on these indices.
    val listItems = arrayOf(stringResource(id = R.string.str_copy_address), stringResource(id = R.string.str_open_in_maps))
    val rowModifier = Modifier.fillMaxWidth().padding(10.dp)
    ConstraintLayout(modifier = rowModifier, content = {
        val (dataLabel, dataText) = createRefs()
        Text(labelText, Modifier.constrainAs(dataLabel) {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
        }.padding(top=5.dp,bottom = 5.dp), colorResource(id = R.color.black_dark), mediumTextSize, fontWeight = FontWeight.Medium)
        if(isClickable) {
            // By default both the displayed text and the map query are the whole value; they only
            // diverge when the separator is present.
            var mapAddress = valueText
            var calendarMapAddress = valueText
            // A value holding "#::#" carries the display text and, after the separator, the map query.
            if (valueText.contains("#::#")) {
                // For example, "Office#::#12 Main St" displays as "Office" and "12 Main St" on two
                // lines, and queries "12 Main St". For "a#::#b#::#c", only the second piece "b"
                // becomes the query.
                val addressTempList=valueText.split("#::#")
                mapAddress = valueText.replace("#::#","\n")
                if(addressTempList.size>1){
                    calendarMapAddress = addressTempList[1]
                }
            }
            Text(mapAddress, Modifier.constrainAs(dataText) {
                top.linkTo(dataLabel.top)
                end.linkTo(parent.end)
            }.clickable {
                expanded.value = true
            }, colorResource(id = R.color.theme_color), mediumTextSize, fontWeight = FontWeight.Normal, textAlign = TextAlign.End)
            // The offset moves the menu 40dp left and 5dp up from its anchor. The menu background
            // uses the card colour.
            DropdownMenu(expanded = expanded.value,onDismissRequest = {
                expanded.value=false },Modifier.background(colorResource(id = R.color.cardWhite)), offset = DpOffset((-40).dp,(-5).dp)) {
                listItems.forEachIndexed { index, it ->
                    Text(text = it,modifier=Modifier.fillMaxWidth().padding(start = 15.dp,top= (if(index == 0) 5.dp else 5.dp),end= (if(index == 1) 15.dp else 5.dp)).clickable {
                        when(index) {
                            0 ->  {
                                copyTextToClipboard(calendarMapAddress, currentContext,scope)
                            }
                            1 -> {
                                openAddress(calendarMapAddress, currentContext)
                            }
                        }
                        // The menu closes after any entry is tapped, whatever the action's
                        // outcome.
                        expanded.value = false
                    }, color =colorResource(id = R.color.black_dark), textAlign=TextAlign.Start )
                    // A divider is drawn only between entries, never after the last, so two
                    // entries produce exactly one divider.
                    if(index<listItems.size-1){
                        Spacer(modifier = Modifier.fillMaxWidth().height(0.5.dp).padding(start=10.dp, top =5.dp, end = (if(index == 0) 10.dp else 0.dp)).background(colorResource(id = R.color.disabled)))
                    }
                }
            }
        } else {
            // A non-clickable value is plain dark-gray text, right-aligned and top-aligned with
            // its label, with no menu attached.
            Text(valueText, Modifier.constrainAs(dataText) {
                top.linkTo(dataLabel.top)
                end.linkTo(parent.end)
            }, colorResource(id = R.color.dark_gray), mediumTextSize, fontWeight = FontWeight.Normal, textAlign = TextAlign.End)
        }
    })
}

/**
 * Draws one activity as three weighted columns: a 16dp coloured dot at 10%, the name at 65%, and
 * the time at 25%, right-aligned within its column.
 */
@Composable
fun DisplayActivityItemRow(strActivityName: String, activityColor: String, strActivityTime: String) {
    val rowModifier = Modifier.fillMaxWidth().padding(10.dp).padding(top = (5.dp), bottom = (5.dp))
    Row(rowModifier, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(0.1f).padding(top = 2.dp), content = {
            Box(modifier = Modifier.size(16.dp).background(color = activityColor.trim().getColorInt().toComposeColor(), shape = CircleShape), contentAlignment = Alignment.Center) {

            }
        })
        Column(modifier = Modifier.weight(0.65f), content = {
            Text(text = strActivityName,  modifier = Modifier.padding(start = 5.dp), color = colorResource(id = R.color.black_dark), fontSize = mediumTextSize, fontWeight = FontWeight.Medium, textAlign = TextAlign.Start)
        })
        Column(modifier = Modifier.weight(0.25f).padding(top = 2.dp), content = {
            Text(text = strActivityTime, modifier = Modifier.align(Alignment.End),color = colorResource(id = R.color.black_dark), fontSize = mediumTextSize, fontWeight = FontWeight.Normal, lineHeight = 17.sp)
        })
    }
}

/**
 * Top-level entry for the shift detail content. bottomSheetState is a Job-returning lambda that
 * only the header's close icon invokes, from a coroutine. isOtherUser picks the header title and,
 * together with other checks, enables the chat or do-not-disturb section.
 */
@Composable
fun ScheduleItemDetailsUI(bottomSheetState: ()-> Job, scope: CoroutineScope, isOtherUser:Boolean, itemViewModel: ScheduleItemViewModel)
{
    val context = LocalContext.current
    // The local felixID is read once and kept by remember. It is compared with the shift's userId
    // so the chat and do-not-disturb block is skipped when the two match.
    val felixID = remember { Utility.getFelixID(context) }
    // Collecting the state makes this composable recompose each time the view model emits a new
    // state.
    val uiState = itemViewModel._state.collectAsState()
    // Process shows the shimmer skeleton. Empty renders nothing at all.
    when (val state = uiState.value) {
        is ScheduleItemState.Process -> {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                ShimmerScheduleItemDetails()
            }
        }
        is ScheduleItemState.Empty -> {

        }
        is ScheduleItemState.Success -> {
            val data = state.data
            // The header sits outside the scrolling column, so it stays in place while the body
            // below it scrolls.
            Column(modifier =Modifier.fillMaxSize().padding(bottom = 10.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start){
                ShowHeader(isOtherUser,bottomSheetState, data)
                Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally){
                    ShowDateAndShiftDuration(context, data,scope)
                    // All three conditions must hold: the AppManager.isMangoChat flag, viewing
                    // another user, and a userId that differs from the local felixID. userId is
                    // compared as a string.
                    if (AppManager.isMangoChat && isOtherUser && data.userId.toString() != felixID) {
                        // When do-not-disturb is set, the notice replaces the chat button
                        // entirely; the two are never shown together.
                        if (data.donotdisturb) {
                            ShowDNDMessage(data)
                        } else {
                            ShowChatButton(context,data)
                        }
                    }
                    // The footer is placed last inside the scrolling column, so it appears at the
                    // end of the scrolled content.
                    ShowLastUpdatedTime(data)
                }
            }
        }
        is ScheduleItemState.Failed -> {
            // When the failure message is empty, a generic string resource is shown in its place.
            var errorMessage = state.msg
            if(errorMessage.isEmpty()) {
                errorMessage = stringResource(id = R.string.EXP_MALFORMED_URL)
            }
            // The toast is shown once each time this Failed state is entered, not on every
            // recomposition.
            LaunchedEffect(state) {
                toast(context,errorMessage)
            }
        }
    }
}

/**
 * Loading skeleton shown while the state is Process. A single shimmer modifier on the outer Box
 * animates the whole placeholder header and the cards together.
 */
@Composable
fun ShimmerScheduleItemDetails() {
    Box(modifier =Modifier.fillMaxWidth().shimmer(), contentAlignment = Alignment.Center) {
        Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally){
            ShowShimmerHeader()
            ShowShimmerDateAndShiftDuration()
        }
    }
}
/**
 * Shows a chat button in the theme colour. Tapping it passes the shift's userId and userName, plus
 * a freshly read local felixID, to UiHelper.handleUserClick with isScheduleClickable set to true.
 */
@Composable
fun ShowChatButton(currentContext: Context, data: ShiftDetailsModel) {
    val chatButtonColors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.theme_color), contentColor = Color.White, disabledBackgroundColor = colorResource(id = R.color.theme_color).copy(alpha = 0.6f))
    Button(modifier = Modifier.fillMaxWidth(9f).padding(horizontal = 20.dp), onClick = {
        UiHelper.handleUserClick(isScheduleClickable = true, userId = data.userId, userName = data.userName, localFelixID = Utility.getFelixID(currentContext),currentContext)
    }, shape = RoundedCornerShape(10.dp), colors = chatButtonColors) {
        // ChatWithUserRow(data) returns content that is invoked with the button's RowScope as its
        // receiver.
        ChatWithUserRow(data)(this)
    }
}
/**
 * Uses a button with an empty onClick as a red-bordered do-not-disturb notice, so tapping it does
 * nothing. It includes the status expiry time when one is present.
 */
@Composable
fun ShowDNDMessage(data: ShiftDetailsModel) {
    val colorsDNDModeButton = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.whiteDark), contentColor = Color.Red)
    // The expiry string stays empty when statusexpiretime is null, and that empty value is what
    // gets passed on.
    var formatterOutDateStr = ""
    if(data.statusexpiretime != null){
        // The expiry value is used as milliseconds as-is; the ten-digit seconds padding applied to
        // the other timestamps in this file is not applied here.
        val millis = data.statusexpiretime.toString().toLong()
        // The pattern is Engage.dateFormat and Engage.timeFormat joined by a space, with the
        // English locale. It uses TimeUtility.getTimeZoneObject, not the schedule-specific zone
        // used for shift dates.
        val formatterOut = SimpleDateFormat(Engage.dateFormat + " " + Engage.timeFormat, Locale.ENGLISH)

        formatterOut.timeZone = TimeUtility.getTimeZoneObject()
        formatterOutDateStr = formatterOut.format(millis).toString()
    }
    Box(modifier =Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Button(modifier = Modifier.fillMaxWidth(9f).padding(horizontal = 20.dp), onClick = {}, shape = RoundedCornerShape(4.dp), border = BorderStroke(1.dp, Color.Red),colors = colorsDNDModeButton) {
            // The formatted string is wrapped in a Ref.ObjectRef for DndMessageContent, whose
            // result is invoked with the button's RowScope.
            DndMessageContent(Ref.ObjectRef<String>().also { it.element = formatterOutDateStr })(this)
        }
    }
}
/**
 * Builds the main body. It formats the shift's start and optional end date into a summary card,
 * then walks shiftDetails to render each work segment or break, and finally adds the activities
 * section when there are activities.
 */
@Composable
fun ShowDateAndShiftDuration(currentContext:Context, data: ShiftDetailsModel,scope: CoroutineScope) {
    var strMilliSeconds = data.shiftStartDate.toString()
    // When shiftStartDate is null or 0, the date falls back to shiftDate.
    if(data.shiftStartDate ==null || data.shiftStartDate == 0) {
        strMilliSeconds = data.shiftDate.toString()
    }
    // Ten digits means seconds; convert to milliseconds.
    if (strMilliSeconds.length == 10) {
        // For example, 1234567890 becomes 1234567890000. Values of any other length are taken as
        // milliseconds unchanged.
        strMilliSeconds += "000"
    }
    val millis = strMilliSeconds.toLong()
    // This formatter produces a date only, with no time. It uses the schedule-specific time zone,
    // and the same formatter is reused for the end date.
    val formatterOut = SimpleDateFormat(Engage.dateFormat,Locale.ENGLISH)

    formatterOut.timeZone = TimeUtility.getTimeZoneObjectForSchedule()
    // This boolean resource flag is passed to ShiftDetailContent for each non-break item.
    val isCostcoApp = currentContext.resources.getBoolean(R.bool.isCostcoESSApp)
    var formatterOutDateStr = formatterOut.format(millis).toString()
    var formatterOutEndDateStr = ""
    // The end date is optional; without it the end string stays empty and is passed empty to
    // ShiftDurationLayout.
    if(data.shiftEndDate != null){
        strMilliSeconds = data.shiftEndDate.toString()
        if (strMilliSeconds.length == 10) {
            strMilliSeconds += "000"
        }

        val endMillis = strMilliSeconds.toLong()
        formatterOutEndDateStr = formatterOut.format(endMillis).toString()
    }
    val textModifierBold =Modifier.padding(top = 10.dp, end = 15.dp, bottom = 5.dp).fillMaxWidth()
    Column(modifier =Modifier.fillMaxSize().padding(start = 15.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start){
        Card( modifier =textModifierBold, shape = RoundedCornerShape(8.dp), backgroundColor = colorResource(id = R.color.cardWhite)) {
            // The end date is wrapped in a Ref.ObjectRef. ShiftDurationLayout returns content that
            // is invoked here with no receiver.
            ShiftDurationLayout(data, currentContext, formatterOutDateStr, Ref.ObjectRef<String>().also { it.element = formatterOutEndDateStr })()
        }
        Spacer(modifier = Modifier.height(15.dp))
        // Items are rendered in list order. A non-break item gets a duration heading plus a detail
        // card, and a break item gets the break section instead.
        for (shiftDetailItem in data.shiftDetails) {
            // totalDuration is split into hours and minutes by dividing by 60. For example, 135
            // gives hours "2" and minutes "15", and 65 gives "1" and "5", which is then padded to
            // "05".
            var hours = (shiftDetailItem.totalDuration / 60).toString()
            var minutes = (shiftDetailItem.totalDuration % 60).toString()
            if (minutes.length == 1) {
                minutes = "0$minutes"
            }
            // The duration text is built for every item but only displayed for non-break items.
            var strShiftDuration = String.format(stringResource(id = R.string.str_shift_duration), hours, minutes)
            // Exactly one hour selects the singular format. Zero hours keeps the plural format, so
            // 45 minutes is formatted with hours "0" and minutes "45".
            if (hours == "1") {
                strShiftDuration = String.format(stringResource(id = R.string.str_shift_duration_one_hour), hours, minutes)
            }
            if (!shiftDetailItem.isBreak) {
                val rowModifier =Modifier.height(IntrinsicSize.Max)
                Row( modifier =rowModifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    FontAwesomeText(modifier = Modifier.padding(start = 10.dp), icon = R.string.far_fa_clock, fontSize = 18.sp, color = colorResource(id = R.color.shiftdetails_icon_color))
                    Text( modifier = Modifier.padding(start = 10.dp), text = strShiftDuration, color = colorResource(id = R.color.dark_gray), fontSize = 17.sp, fontWeight = FontWeight.Normal)

                }
            }
            if (shiftDetailItem.isBreak) {
                ShowScheduleItemBreakTime(currentContext, shiftDetailItem,scope)
            } else {
                Card(modifier =Modifier.padding(top = 10.dp, end = 15.dp, bottom = 20.dp).fillMaxWidth(), shape = RoundedCornerShape(8.dp), backgroundColor = colorResource(id = R.color.cardWhite)) {
                    ShiftDetailContent(shiftDetailItem, currentContext,scope, isCostcoApp)
                }
            }
        }
        // The activities section is shown only when activityList is neither null nor empty.
        if (!data.activityList.isNullOrEmpty()) {
            ShowScheduleActivities(data)
        }
    }
}

/**
 * Shows the header. For another user it shows a centred, single-line title that is ellipsized at
 * 75% width; otherwise it shows a self-info title. A close icon at the end launches
 * bottomSheetState.
 */
@Composable
fun ShowHeader(isOtherUser: Boolean, bottomSheetState: () -> Job, data: ShiftDetailsModel) {
    Box(modifier = Modifier.fillMaxWidth().padding(top = 0.dp, bottom = 20.dp)) {
        if (isOtherUser) {
            Text(text = String.format(stringResource(id = R.string.str_user_shift), data.userName), modifier = Modifier.align(Alignment.Center).fillMaxWidth(0.75f), color = colorResource(id = R.color.black_dark), fontSize = 18.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 1)
        } else {
            Text(text = stringResource(id = R.string.str_user_shift_self_info), modifier = Modifier.align(Alignment.Center), color = colorResource(id = R.color.black_dark), fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
        // This scope is tied to the header's place in the composition, so a launched
        // bottomSheetState call is cancelled if the header leaves the composition.
        val coroutineScope = rememberCoroutineScope()
        FontAwesomeText(Modifier.align(Alignment.CenterEnd).padding(end = 20.dp).clickable {
            coroutineScope.launch { bottomSheetState() }
        }, R.string.far_fa_xmark, 18.sp, colorResource(id = R.color.black_dark), Constants.FA_ICON_STYLE_SOLID_INT)
    }
}

/**
 * Shows when the shift was last updated. Nothing at all is rendered when lastupdatedtime is null.
 */
@Composable
fun ShowLastUpdatedTime(data: ShiftDetailsModel) {
    val context = LocalContext.current
    if (data.lastupdatedtime != null) {
        val isCostcoApp = context.resources.getBoolean(R.bool.isCostcoESSApp)
        var strMilliSeconds = data.lastupdatedtime.toString()
        // The same seconds-to-milliseconds padding as the shift dates is applied.
        if (strMilliSeconds.length == 10) {
            strMilliSeconds += "000"
        }
        val millis = strMilliSeconds.toLong()
        // The boolean resource flag selects the formatter, and when it is set " PT" is also
        // appended to the result.
        var updatedTime = if (isCostcoApp) {
            TimeUtility.formatUpdatedTimeOfFeedForCostco(millis)
        } else {
            TimeUtility.formatTimeOfFeedToStringSchedule(millis)
        }
        if (isCostcoApp) {
            updatedTime = "$updatedTime PT"
        }
        TimeUtility.getTimeZoneObjectDisplayNameSchedule()
        // navigationBarsPadding keeps this one-line footer clear of the system navigation bar.
        Box(modifier = Modifier.fillMaxSize().navigationBarsPadding().padding(start = 18.dp, top = 5.dp, end = 5.dp, bottom = 5.dp), contentAlignment = Alignment.CenterStart) {
            Text(text = String.format(stringResource(id = R.string.str_user_shift_last_updated_on), updatedTime), color = colorResource(id = R.color.dark_gray), fontSize = 13.sp, fontWeight = FontWeight.Normal, textAlign = TextAlign.Start, maxLines = 1)
        }
    }
}

/**
 * Draws a circular payable icon badge only when isPayable is true, so null or false leaves the row
 * empty. The badge background comes from the configured colour, with a fallback to the theme
 * colour at 30% alpha.
 */
@Composable
fun ShowPayableIconRow(data: ShiftDetailsModel, modifier1: Modifier, currentContext: Context) {
    var iconBackgroundColor = colorResource(id = R.color.theme_color).copy(alpha = 0.3f)
    if (ConfigurationCache.schedule_advanced_setting_color.isNotEmpty()) {
        iconBackgroundColor = ConfigurationCache.schedule_advanced_setting_color.trim().getColorInt().toComposeColor()
    }
    // An icon setting with no space is used verbatim as the badge text.
    var element = ConfigurationCache.schedule_advanced_setting_icon
    // The icon setting is either a single resource name or a "style name" pair.
    if (element.contains(" ")) {
        // The setting is split on spaces and trailing empty pieces are dropped. "fab name" gives
        // two parts, which are resolved through getIconClass; any other part count looks up the
        // whole setting string by name.
        val iconParts = element.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        element = if (iconParts.size == 2) {
            Utility.getStringResourceByName(currentContext, Utility.getIconClass(iconParts))
        } else {
            Utility.getStringResourceByName(currentContext, element)
        }
    }
    // The brands font is chosen when the raw setting contains "fab" anywhere; otherwise the
    // regular font is used. This check reads the original setting, not the resolved element.
    val iconFont = if (ConfigurationCache.schedule_advanced_setting_icon.contains("fab")) Font(R.font.fa_brands_400) else Font(R.font.fa_regular_400)
    Row(modifier = modifier1.height(IntrinsicSize.Max).padding(top = 10.dp, end = 15.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        if (data.isPayable == true) {
            Text(text = element, modifier = Modifier.width(16.dp).background(iconBackgroundColor, CircleShape).circleLayout().padding(6.dp), color = colorResource(id = R.color.cardWhite), fontSize = 12.sp, fontWeight = FontWeight.Normal, fontFamily = FontFamily(iconFont), textAlign = TextAlign.Center)
        }
    }
}

/**
 * Shows a heading row with an icon and the activities label, followed by a card whose content
 * comes from ShiftActivitiesColumn(data).
 */
@Composable
fun ShowScheduleActivities(data: ShiftDetailsModel) {
    Column(modifier = Modifier.fillMaxSize().padding(top = 5.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(modifier = Modifier.height(IntrinsicSize.Max), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            FontAwesomeText(modifier = Modifier.padding(start = 10.dp), icon = R.string.far_fa_poll_people, fontSize = 18.sp, color = colorResource(id = R.color.shiftdetails_icon_color))
            Text(modifier = Modifier.padding(start = 10.dp), text = stringResource(id = R.string.str_activities), color = colorResource(id = R.color.dark_gray), fontSize = 17.sp, fontWeight = FontWeight.Normal)
        }
        Card(modifier = Modifier.padding(top = 10.dp, end = 15.dp, bottom = 20.dp).fillMaxWidth(), shape = RoundedCornerShape(8.dp), backgroundColor = colorResource(id = R.color.cardWhite)) {
            ShiftActivitiesColumn(data)
        }
    }
}

/**
 * Renders one break as a heading that states its length, followed by a card of
 * ShiftDetailRowsContent.
 */
@Composable
fun ShowScheduleItemBreakTime(currentContext: Context, data: ShiftDetailItem, scope: CoroutineScope) {
    Column(modifier = Modifier.fillMaxSize().padding(top = 5.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        val totalDuration = data.totalDuration
        val hours = (totalDuration / 60).toString()
        var minutes = (totalDuration % 60).toString()
        if (minutes.length == 1) {
            minutes = "0$minutes"
        }
        // str_breaktime formats only its first argument; the rest is appended. For example, 90
        // minutes gives hours "1" and minutes "30", so "1:30" plus the singular hour label, while
        // 125 gives "2:05" plus the plural label.
        val strBreakTime = if (totalDuration >= 60) {
            if (hours.toInt() > 0) {
                if (hours.toInt() == 1) {
                    String.format(stringResource(id = R.string.str_breaktime), hours) + ":" + minutes + " " + stringResource(id = R.string.str_hr)
                } else {
                    String.format(stringResource(id = R.string.str_breaktime), hours) + ":" + minutes + " " + stringResource(id = R.string.str_hrs)
                }
            } else {
                String.format(stringResource(id = R.string.str_breaktime), minutes) + " " + stringResource(id = R.string.str_mins)
            }
        } else {
            // Breaks under an hour show padded minutes only, so 5 minutes becomes "05" plus the
            // minutes label.
            String.format(stringResource(id = R.string.str_breaktime), minutes) + " " + stringResource(id = R.string.str_mins)
        }
        Row(modifier = Modifier.height(IntrinsicSize.Max), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            FontAwesomeText(modifier = Modifier.padding(start = 10.dp), icon = R.string.far_fa_utensils, fontSize = 18.sp, color = colorResource(id = R.color.shiftdetails_icon_color))
            Text(modifier = Modifier.padding(start = 10.dp), text = strBreakTime, color = colorResource(id = R.color.dark_gray), fontSize = 17.sp, fontWeight = FontWeight.Normal)
        }
        Card(modifier = Modifier.padding(top = 10.dp, end = 15.dp, bottom = 20.dp).fillMaxWidth(), shape = RoundedCornerShape(8.dp), backgroundColor = colorResource(id = R.color.cardWhite)) {
            ShiftDetailRowsContent(data, currentContext, scope)
        }
    }
}

/**
 * Loading placeholder for the body: three identical cards of DividerSectionContent separated by
 * 10dp spacers.
 */
@Composable
fun ShowShimmerDateAndShiftDuration() {
    Column(modifier = Modifier.fillMaxSize().padding(start = 15.dp, top = 20.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Card(modifier = Modifier.padding(top = 10.dp, end = 15.dp, bottom = 20.dp).fillMaxWidth(), shape = RoundedCornerShape(8.dp), backgroundColor = colorResource(id = R.color.cardWhite)) {
            DividerSectionContent()
        }
        Spacer(modifier = Modifier.height(10.dp))
        Card(modifier = Modifier.padding(top = 10.dp, end = 15.dp, bottom = 20.dp).fillMaxWidth(), shape = RoundedCornerShape(8.dp), backgroundColor = colorResource(id = R.color.cardWhite)) {
            DividerSectionContent()
        }
        Spacer(modifier = Modifier.height(10.dp))
        Card(modifier = Modifier.padding(top = 10.dp, end = 15.dp, bottom = 20.dp).fillMaxWidth(), shape = RoundedCornerShape(8.dp), backgroundColor = colorResource(id = R.color.cardWhite)) {
            DividerSectionContent()
        }
    }
}

/**
 * Placeholder header that contains only the close icon, with no click handler, so it cannot
 * dismiss the sheet while loading.
 */
@Composable
fun ShowShimmerHeader() {
    Box(modifier = Modifier.fillMaxWidth().padding(top = 5.dp)) {
        FontAwesomeText(Modifier.align(Alignment.CenterEnd).padding(end = 20.dp), R.string.far_fa_xmark, 22.sp, colorResource(id = R.color.black_dark), Constants.FA_ICON_STYLE_SOLID_INT)
    }
}

fun copyTextToClipboard(address: String, currentContext: Context, scope: CoroutineScope) {
    // Copies a maps link rather than the raw address, with the address encoded for the query.
    val isSuccess = Utility.copytext("https://maps.google.com/maps?q=" + Uri.encode(address), currentContext)
    // When Utility.copytext reports failure, no toast is shown.
    if (isSuccess) {
        val str = currentContext.getString(R.string.str_location_copied_message)
        // The toast is posted from a coroutine launched in the scope the caller passed in.
        scope.launch {
            Toast.makeText(currentContext, str, Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * Opens the address in a map app through a geo intent; it is called by the second dropdown entry
 * with the parsed query part of the value.
 */
fun openAddress(address: String, currentContext: Context) {
    // The address goes into the geo URI encoded; the 0,0 coordinates just let the query
    // drive the search.
    val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)))
    // Launches from the given context with no options bundle; with no app able to handle the
    // intent, nothing is opened.
    try {
        ContextCompat.startActivity(currentContext, mapIntent, null)
    } catch (e: ActivityNotFoundException) {
    }
}
const val defaultInt = 0
/**
 * Shared top-level text sizes; mediumTextSize is the one used by the detail and activity rows in
 * this file.
 */
val smallTextSize = 14.sp
val mediumTextSize = 16.sp
val largeTextSize = 18.sp
