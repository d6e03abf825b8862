/*
 * Renders the calendar event detail screen and the popups it opens. ShowEventDetailsScreen sets up
 * the CalenderViewModel and starts the details load once. It then switches on the view model's
 * state: a shimmer placeholder while loading, an error text on failure, and ShowEventDetailScreen
 * once data arrives. ShowEventDetailScreen turns the event and its optional parsed hash into
 * display strings and flags, and pushes menu flags to the native handler. It also opens the RSVP,
 * cancel or join-request popups by setting remembered MutableState flags when the native side
 * posts an action string. The dialog and row composables load localized labels and hold input in
 * remembered state, then hand layout to content composables.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Surface
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.SubcomposeAsyncImage
import com.mohamedrejeb.richeditor.model.rememberRichTextState
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.masharemodule.CalendarRepo
import com.ms.masharemodule.model.EventAttachmentModel
import com.ms.masharemodule.model.EventAttendingUser
import com.ms.masharemodule.model.EventDetailsHashModel
import com.ms.masharemodule.model.MSEventDetails
import com.ms.masharemodule.model.TeamDetails
import com.ms.masharemodule.ui.calendar.viewmodel.CalendarListState
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.NativeMethodHandler
import com.ms.masharemodule.ui.common.toComposeColor
import com.ms.masharemodule.ui.utility.InitialsAvatar
import com.ms.masharemodule.ui.utility.StringUtil
import com.ms.masharemodule.ui.utility.decodeTags
import com.ms.masharemodule.ui.utility.formatToCustomDate
import com.ms.masharemodule.ui.utility.formattedTime
import com.ms.masharemodule.ui.utility.getDateFromEpochMills
import com.ms.masharemodule.ui.utility.getDefaultSingleConversationName
import com.ms.masharemodule.ui.utility.getEpochMillis
import com.ms.masharemodule.ui.utility.getNextColor
import com.ms.masharemodule.ui.utility.getTimeFromEpochMills
import com.ms.masharemodule.ui.utility.isDefaultPhoto
import com.valentinilk.shimmer.shimmer
import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.fa_regular_400
import masharemodule.shared.generated.resources.str_all_day
import masharemodule.shared.generated.resources.str_attachments
import masharemodule.shared.generated.resources.str_cancel
import masharemodule.shared.generated.resources.str_cancel_event_button1
import masharemodule.shared.generated.resources.str_cancel_event_button2
import masharemodule.shared.generated.resources.str_cancel_event_header
import masharemodule.shared.generated.resources.str_cancel_event_note
import masharemodule.shared.generated.resources.str_cancel_event_note_footer
import masharemodule.shared.generated.resources.str_cancel_event_personal_note_title
import masharemodule.shared.generated.resources.str_change_rsvp
import masharemodule.shared.generated.resources.str_description
import masharemodule.shared.generated.resources.str_ends_at
import masharemodule.shared.generated.resources.str_event_past_message
import masharemodule.shared.generated.resources.str_event_recurring_message
import masharemodule.shared.generated.resources.str_event_type
import masharemodule.shared.generated.resources.str_join_live_event
import masharemodule.shared.generated.resources.str_join_rsvp_note
import masharemodule.shared.generated.resources.str_join_rsvp_note_label
import masharemodule.shared.generated.resources.str_join_rsvp_request
import masharemodule.shared.generated.resources.str_join_rsvp_text_inpute_note
import masharemodule.shared.generated.resources.str_maximum_RSVP
import masharemodule.shared.generated.resources.str_meeting_link
import masharemodule.shared.generated.resources.str_multiple_team
import masharemodule.shared.generated.resources.str_next_recurrence
import masharemodule.shared.generated.resources.str_no_network_connection
import masharemodule.shared.generated.resources.str_not_rsvp
import masharemodule.shared.generated.resources.str_organizer
import masharemodule.shared.generated.resources.str_resource
import masharemodule.shared.generated.resources.str_rsvp
import masharemodule.shared.generated.resources.str_rsvp_attending
import masharemodule.shared.generated.resources.str_rsvp_maybe_attending
import masharemodule.shared.generated.resources.str_rsvp_not_attending
import masharemodule.shared.generated.resources.str_rsvp_note
import masharemodule.shared.generated.resources.str_rsvp_now
import masharemodule.shared.generated.resources.str_rsvp_onbehalf_of
import masharemodule.shared.generated.resources.str_rsvp_option1
import masharemodule.shared.generated.resources.str_rsvp_option2
import masharemodule.shared.generated.resources.str_rsvp_option3
import masharemodule.shared.generated.resources.str_send_request
import masharemodule.shared.generated.resources.str_set_reminder
import masharemodule.shared.generated.resources.str_something_went_wrong_error
import masharemodule.shared.generated.resources.str_starts_at
import masharemodule.shared.generated.resources.str_team
import masharemodule.shared.generated.resources.str_visibility
import masharemodule.shared.generated.resources.str_visibilitydisplay_C
import masharemodule.shared.generated.resources.str_visibilitydisplay_G
import masharemodule.shared.generated.resources.str_visibilitydisplay_M
import masharemodule.shared.generated.resources.str_visibilitydisplay_O
import masharemodule.shared.generated.resources.str_visibilitydisplay_R
import masharemodule.shared.generated.resources.str_visibilitydisplay_S
import masharemodule.shared.generated.resources.str_visibilitydisplay_T
import masharemodule.shared.generated.resources.str_where
import masharemodule.shared.generated.resources.str_you
import org.jetbrains.compose.resources.Font

/**
 * Cancel-event dialog. It loads six localized strings for the user's locale and passes them to
 * EventCardContent inside a white rounded Surface, together with a note state. onConfirm receives
 * a String and onDismiss closes the dialog; both are passed through unchanged.
 */
@Composable
fun CancelEventDialog(
    colorModel: ColorModel?,
    details: MSEventDetails?,
    model: EventDetailsHashModel?,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // The !! makes a null colorModel throw before anything is drawn. Every later lookup in this
    // function relies on that same non-null value.
    val dialogTitle = StringUtil.getMAString(Res.string.str_cancel_event_header, colorModel!!.userLocale)
    val cancelEventNote = StringUtil.getMAString(Res.string.str_cancel_event_note, colorModel.userLocale)
    val personalNoteTitle = StringUtil.getMAString(Res.string.str_cancel_event_personal_note_title, colorModel.userLocale)
    val noteFooter = StringUtil.getMAString(Res.string.str_cancel_event_note_footer, colorModel.userLocale)
    val button1Text = StringUtil.getMAString(Res.string.str_cancel_event_button1, colorModel.userLocale)
    val button2Text = StringUtil.getMAString(Res.string.str_cancel_event_button2, colorModel.userLocale)

    // Remembered so the footer note text survives recomposition. It starts empty and is passed as
    // the MutableState itself, so EventCardContent can both read and write it.
    var footerNoteToAllAttendees = remember { mutableStateOf("") }

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        shape = RoundedCornerShape(16.dp),
        color = Color.White
    ) {
        // Use the separate card content
        EventCardContent(
            colorModel,
            details,
            model,
            dialogTitle,
            cancelEventNote,
            footerNoteToAllAttendees,
            noteFooter,
            personalNoteTitle,
            onDismiss,
            onConfirm,
            button1Text,
            button2Text
        )
    }
}

/**
 * Shows the event popup only while showDialog is true. The popup is EventPopupContent inside a
 * Compose Dialog, and the Dialog's dismiss request calls onDismissRequest. RSVP labels, status
 * texts and the generic error text are resolved up front and passed in. The network flag, native
 * handler and a coroutine scope are passed in as well.
 */
@Composable
fun CenteredBottomSheetEventDetailsDialog(
    showDialog : Boolean,
    details: MSEventDetails?,
    model: EventDetailsHashModel?,
    viewModel : CalenderViewModel,
    actionFromNative: String,
    onDismissRequest : () -> Unit,
    isNetworkAvailable:  MutableState<Boolean>,
    handler: NativeMethodHandler?,
    updatedRSVP: (String) -> Unit,
    backHandler: () -> Unit
) {
    // The !! throws if viewModel.colorUtil has not been set yet; the other labels here go through
    // CalendarUtils.getLocalizedString with the view model instead.
    val str_button1 = StringUtil.getMAString(Res.string.str_rsvp_option1, viewModel.colorUtil!!.userLocale)
    val str_button2 = CalendarUtils.getLocalizedString(viewModel, StringUtil, Res.string.str_rsvp_option2)
    val str_button3 = CalendarUtils.getLocalizedString(viewModel, StringUtil, Res.string.str_rsvp_option3)

    val strNotRsvp = CalendarUtils.getLocalizedString(viewModel, StringUtil, Res.string.str_not_rsvp)
    val str_rsvp1 = CalendarUtils.getLocalizedString(viewModel, StringUtil, Res.string.str_rsvp_attending)
    val str_rsvp2 = CalendarUtils.getLocalizedString(viewModel, StringUtil, Res.string.str_rsvp_not_attending)
    val str_rsvp3 = CalendarUtils.getLocalizedString(viewModel, StringUtil, Res.string.str_rsvp_maybe_attending)
    val strSomethingWentWrong = CalendarUtils.getLocalizedString(viewModel, StringUtil, Res.string.str_something_went_wrong_error)

    // rememberCoroutineScope gives a scope that is cancelled when this composable leaves
    // composition; it is handed to EventPopupContent.
    val scope = rememberCoroutineScope()

    if (showDialog) {
        Dialog(onDismissRequest = onDismissRequest) {
            // The trailing () invokes whatever EventPopupContent returns; that invocation is what
            // places its content inside the Dialog.
            EventPopupContent(
                actionFromNative,
                viewModel,
                isNetworkAvailable,
                handler,
                onDismissRequest,
                details,
                model,
                scope,
                str_button2,
                str_button3,
                strNotRsvp,
                str_rsvp1,
                str_rsvp2,
                str_rsvp3,
                updatedRSVP,
                strSomethingWentWrong,
                backHandler
            )()
        }
    }
}


/**
 * Draws one label/value row with a 36dp icon tile on the left. The key picks the styling:
 * organizerName, link and multipleTeam values are bold and drawn in the theme color. onClick is
 * attached only when enableAttachmentClick is true.
 */
@Composable
fun EventDetailRow(
    key : String,
    icon : String,
    label: String,
    value: String,
    isHighlighted: Boolean = false,
    colorUtil: ColorModel,
    onClick: () -> Unit,
    enableAttachmentClick: Boolean = false
) {

    // The icon string is drawn with the fa_regular_400 font, so its characters render as that
    // font's glyphs.
    val fontFamily = FontFamily(Font(Res.font.fa_regular_400))

    val xdd = rememberRichTextState()

    val toComposeColor = colorUtil.black_dark.toComposeColor()

    // Organizer, link and team values are shown in the theme color and bold
    val fontColor = if ((key == "organizerName") || (key == "link") || key == "multipleTeam") {
        (colorUtil.themeColor.toComposeColor())
    } else {
        toComposeColor
    }
    // Example: key multipleTeam with enableAttachmentClick false gives black_dark text instead of
    // the theme color. The fontWeight rule below still makes that text bold.
    val newColor = if (key == "multipleTeam" && !enableAttachmentClick) {
        colorUtil.black_dark.toComposeColor()
    } else fontColor

    val fontWeight = if ((key == "organizerName") || (key == "link") || (key == "multipleTeam")) FontWeight.Bold else FontWeight.Normal

    Row(
        modifier = Modifier
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // An empty icon still reserves a blank 36dp box, so labels in rows with and without icons
        // line up.
        if(icon.length > 0) {

            // The tile background switches between a dark and a light grey on
            // colorUtil.isDarkMode; 8 is the corner value given to
            // UiHelper.createRoundedBackground.
            Box(
                modifier = UiHelper.createRoundedBackground(8, Modifier.size(36.dp),
                    if (colorUtil.isDarkMode) "#1C1C1E".toComposeColor() else "#EFEFF0".toComposeColor()),
                contentAlignment = Alignment.Center

            ) {
                Text(
                    text = icon,
                    color = if(colorUtil.isDarkMode) Color.White else Color.Gray,
                    fontSize = 16.sp,
                    fontWeight =  FontWeight.Bold,
                    fontFamily = fontFamily,
                    textDecoration = TextDecoration.None
                )

            }
        }
        else{
            Box(
                modifier = Modifier.size(36.dp),
                contentAlignment = Alignment.Center

            ) {
            }
        }

        Spacer(Modifier.width(8.dp))

        Column(
            modifier = Modifier.padding(start = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment =Alignment.Start
        ) {
            // The label is drawn in dark_gray above the value.
            Text(text = label,
                color =  colorUtil.dark_gray.toComposeColor())
            // Only this branch makes the value clickable. Both branches pass the value through
            // decodeTags and show its toString.
            if (enableAttachmentClick) {
                Text(
                    text = decodeTags(value).toString(),
                    modifier = Modifier.clickable { onClick() },
                    color = newColor,
                    fontWeight = fontWeight
                )
            } else {
                Text(
                    text = decodeTags(value).toString(),
                    modifier = Modifier.padding(0.dp),
                    color = newColor,
                    fontWeight = fontWeight
                )
            }
        }
    }
}

/**
 * Loading placeholder shown while event details are fetched. It draws translucent bars shaped like
 * a title, a description and an entry, plus a card filled by CalendarColumnContent. The shimmer()
 * modifier on the outer Column animates every child at once.
 */
@Composable
fun ShimmerEventDetailsItem() {
    // The darker grey is used for the thin text-like bars and the card content. The lighter grey
    // is used for the taller 35dp entry block.
    val shimmerColor = Color.Gray.copy(alpha = 0.5f)
    val shimmerColor2 = Color.Black.copy(alpha = 0.5f)
    val shape = RoundedCornerShape(4.dp)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 5.dp, top = 10.dp, end = 5.dp, bottom = 5.dp)
            .shimmer(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Title Shimmer
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 15.dp)
                .padding(horizontal = 16.dp)
                .height(15.dp)
                .background(shimmerColor2, shape)
        )

        // Description Shimmer
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 5.dp)
                .padding(bottom = 10.dp)
                .height(15.dp)
                .background(shimmerColor2, shape)
        )

        // Second row (Simulating an entry)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .height(35.dp)
                .background(shimmerColor, shape)
        )
        // This card holds the column skeleton, drawn with the same darker color and corner shape
        // as the bars above.
        Card(
            modifier = Modifier
                .padding(16.dp)
                .wrapContentHeight(),
            elevation = 2.dp,
        ) {
            CalendarColumnContent(shimmerColor2, shape)
        }
    }
}

/**
 * Builds the detail screen for one loaded event. All flags and strings are recomputed from
 * eventDetails, teamData and the parsed hash on every recomposition. Popup open/close flags live
 * in remembered MutableStates shared with EventDetailsContent2. colorUtil, eventDetails.title and
 * eventDetails.location must be non-null because they are force-unwrapped.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShowEventDetailScreen(
    eventDetails : MSEventDetails,
    teamData : TeamDetails? = null,
    eventAttendingUserList : List<EventAttendingUser>? = null,
    eventTabName: String,
    colorUtil: ColorModel?,
    handler: NativeMethodHandler? = null,
    viewModel: CalenderViewModel,
    backHandler: () -> Unit
) {

    val str_no_network_error = CalendarUtils.getLocalizedString(viewModel, StringUtil, Res.string.str_no_network_connection)
    // Starts true and changes only when the native side posts an isNetworkAvailable::<value>
    // action, which is handled below.
    val isNetworkAvailable = remember { mutableStateOf(true) }

    val richTextState = rememberRichTextState()
    // These are plain locals, not Compose state. They are rebuilt from the inputs on every
    // recomposition; only the remembered values further down keep their value between
    // recompositions.
    var audience = ""
    var isReminderVisible = false
    var showRSVPButton = true
    var isCreator = false
    var isRsvpLimitReached = false
    var isEventRecurring = false
    var isPastEvent = false
    var hashModel : EventDetailsHashModel? = null
    // A null title or location throws here, before the screen is built.
    val title = decodeTags(eventDetails.title!!)
    var location = decodeTags(eventDetails.location!!)
    var onlineOFFlineKey = ""
    var address = ""
    var resourceName = ""

    // Every label is resolved for colorUtil.userLocale. The !! on this line is what enforces the
    // non-null colorUtil for the rest of the function.
    val str_button_rsvp = StringUtil.getMAString(Res.string.str_rsvp_now, colorUtil!!.userLocale)
    val str_button_rsvp1 = StringUtil.getMAString(Res.string.str_rsvp_attending, colorUtil.userLocale)
    val str_button_rsvp2 = StringUtil.getMAString(Res.string.str_rsvp_not_attending, colorUtil.userLocale)
    val str_button_rsvp3 = StringUtil.getMAString(Res.string.str_rsvp_maybe_attending, colorUtil.userLocale)
    val str_button_rsvp4 = StringUtil.getMAString(Res.string.str_change_rsvp, colorUtil.userLocale)
    val strAllDay = StringUtil.getMAString(Res.string.str_all_day, colorUtil.userLocale)
    val strVisibilityC = StringUtil.getMAString(Res.string.str_visibilitydisplay_C, colorUtil.userLocale)
    val strVisibilityT = StringUtil.getMAString(Res.string.str_visibilitydisplay_T, colorUtil.userLocale)
    val strVisibilityG = StringUtil.getMAString(Res.string.str_visibilitydisplay_G, colorUtil.userLocale)
    val strVisibilityS = StringUtil.getMAString(Res.string.str_visibilitydisplay_S, colorUtil.userLocale)
    val strVisibilityM = StringUtil.getMAString(Res.string.str_visibilitydisplay_M, colorUtil.userLocale)
    val strVisibilityR = StringUtil.getMAString(Res.string.str_visibilitydisplay_R, colorUtil.userLocale)
    val strVisibilityO = StringUtil.getMAString(Res.string.str_visibilitydisplay_O, colorUtil.userLocale)
    val strEventRecurringMessage = StringUtil.getMAString(Res.string.str_event_recurring_message, colorUtil.userLocale)
    val strEventPastMessage = StringUtil.getMAString(Res.string.str_event_past_message, colorUtil.userLocale)
    val strMaximumRsvp = StringUtil.getMAString(Res.string.str_maximum_RSVP, colorUtil.userLocale)
    val strEventType = StringUtil.getMAString(Res.string.str_event_type, colorUtil.userLocale)
    val strStartsAt = StringUtil.getMAString(Res.string.str_starts_at, colorUtil.userLocale)
    val strEndsAt = StringUtil.getMAString(Res.string.str_ends_at, colorUtil.userLocale)
    val strNextRecurrence = StringUtil.getMAString(Res.string.str_next_recurrence, colorUtil.userLocale)
    val strOrganizer = StringUtil.getMAString(Res.string.str_organizer, colorUtil.userLocale)
    val strMeetingLink = StringUtil.getMAString(Res.string.str_meeting_link, colorUtil.userLocale)
    val strWhere = StringUtil.getMAString(Res.string.str_where, colorUtil.userLocale)
    val strResource = StringUtil.getMAString(Res.string.str_resource, colorUtil.userLocale)
    val strTeam = StringUtil.getMAString(Res.string.str_team, colorUtil.userLocale)
    val strMultipleTeam = StringUtil.getMAString(Res.string.str_multiple_team, colorUtil.userLocale)
    val strDescription = StringUtil.getMAString(Res.string.str_description, colorUtil.userLocale)
    val strRsvp = StringUtil.getMAString(Res.string.str_rsvp, colorUtil.userLocale)
    val strVisibility = StringUtil.getMAString(Res.string.str_visibility, colorUtil.userLocale)
    val strSetReminder = StringUtil.getMAString(Res.string.str_set_reminder, colorUtil.userLocale)
    val strRsvpOption1 = StringUtil.getMAString(Res.string.str_rsvp_option1, colorUtil.userLocale)
    val strAttachments = StringUtil.getMAString(Res.string.str_attachments, colorUtil.userLocale)
    val strJoinLiveEvent = StringUtil.getMAString(Res.string.str_join_live_event, colorUtil.userLocale)

    val event_details_hash = eventDetails.event_detail_hash
    // The hash is parsed only when it looks like a non-empty JSON object. Null, empty, anything
    // not starting with { and exactly {} are skipped, leaving hashModel null. A parse failure is
    // printed and also leaves it null, so every later use has to handle a missing hash.
    if(!event_details_hash.isNullOrEmpty() && event_details_hash.startsWith("{") && event_details_hash != "{}"){
        try {
            hashModel = parseEventDetailsHash(event_details_hash)
        }catch (e:Exception){
            e.printStackTrace()
            hashModel = null
        }

    }
    // The sheet flag and the open* popup flags are remembered, so flags set by a native action
    // survive recomposition. Each action handler below sets its own popup flag true and the others
    // false.
    val isBottomSheetShow = remember { mutableStateOf(false) }
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    val openRsvpPopup = remember { mutableStateOf(false) }
    val isShowRsvpOnBehalfOf = remember { mutableStateOf(false) }
    val openRsvpOnBehalfOf = remember { mutableStateOf(false) }
    val openCancelEventPopup = remember { mutableStateOf(false) }
    val openSendJoinRequest = remember { mutableStateOf(false) }

    // Default status text for a user with no RSVP; it is overwritten below when eventDetails.rsvp
    // is set.
    val rsvpStatus = remember { mutableStateOf("You have not RSVP'ed") }

    val newFontFamily = FontFamily(Font(Res.font.fa_regular_400))

    // Event admins count as creators for every check that follows.
    if(eventDetails.is_event_admin){
        isCreator = true
    }
    // The more menu and its owner-only options both start from colorUtil.isAdmin. They are then
    // turned on for the event's owner (user_id equal to loginUserID) and for creators.
    var showMoreMenuOptions = colorUtil.isAdmin
    var isOwnerShowMoreMenuOption = colorUtil.isAdmin
    if((colorUtil.loginUserID == eventDetails.user_id.toString()) || isCreator){
        showMoreMenuOptions = true
        isOwnerShowMoreMenuOption = true
    }

    // Resource events (category R) hide the more menu whenever resource reservation is disabled.
    // Because this check runs after the owner check, it applies to owners too.
    if(eventDetails.event_category == "R" && !colorUtil.enableResourceReservation){
        showMoreMenuOptions = false
    }

    // Marks the event recurring; the past-event branch below clears this again.
    if(eventDetails.is_recurrence){
        isEventRecurring = true
    }

    var showRsvpMenuOption = false
    var showJoinRequestSendButtom = false
    var isJoinRequestQueued = false

    // RSVP decision tree. Past events skip all of it. For users who are not the organizer,
    // company-wide events (category C or hash audience C) lead to the rules below. Non-members get
    // a join-request button when show_join_request_action is set, and otherwise an RSVP menu only
    // when privacy is O; members always get the RSVP menu. Category U events whose hash rsvp is
    // not O hide the RSVP button, and every other event shows the RSVP menu.
    if(eventDetails.is_past){
        isPastEvent = true
        isEventRecurring = false // if event is past no use of this flag so making false
    }
    else if(colorUtil.loginUserID != eventDetails.user_id.toString()){ //user is not an organizer
        if((!eventDetails.event_category.isNullOrEmpty() && eventDetails.event_category == "C") ||
            hashModel?.audience == "C"){ //CompanyWide
            if(!eventDetails.is_member) { //user is not an member
                if(eventDetails.show_join_request_action){
                    showJoinRequestSendButtom = true
                }
                else {
                    showRsvpMenuOption = !eventDetails.privacy.isNullOrEmpty() && eventDetails.privacy == "O"
                }
                // is_queued is copied only on the non-member company-wide path. Everywhere else
                // isJoinRequestQueued stays false.
                isJoinRequestQueued = eventDetails.is_queued
            }else{
                showRsvpMenuOption = true
            }
        }
        else if(!eventDetails.event_category.isNullOrEmpty() && eventDetails.event_category == "U" &&
            hashModel != null && hashModel.rsvp != "O"){ //userwise
            showRSVPButton = false
        }
        else {
            showRsvpMenuOption = true
        }
    }
    // Privacy N hides the RSVP button for everyone, including organizers and past events, because
    // it runs after the tree above.
    if(!eventDetails.privacy.isNullOrEmpty() && eventDetails.privacy == "N"){
        showRSVPButton = false
    }

    val followups_conversation_id = eventDetails.conversation_id
    // For events linked to a conversation, the team's creator also gets the owner menu options. A
    // null teamData turns the id into the text null through toString, so the check then depends on
    // loginUserID and isCreator.
    if(!followups_conversation_id.isNullOrEmpty()){
        val teamData_creator_id = teamData?.creator_id.toString()
        if(teamData_creator_id == colorUtil.loginUserID || isCreator){
            isOwnerShowMoreMenuOption = true
        }
    }

    val rsvp_status = eventDetails.rsvp
    var menuIconName = str_button_rsvp
    // Maps the stored RSVP to display text: Y means attending, N means not attending, and any
    // other non-null value means maybe attending. Any existing answer, even maybe, switches the
    // menu label to the change-RSVP text.
    if(rsvp_status != null){
        rsvpStatus.value = if(rsvp_status == "Y") str_button_rsvp1 else if(rsvp_status == "N") str_button_rsvp2 else str_button_rsvp3

        menuIconName = str_button_rsvp4
    }

    // Sharing is allowed for members, the owner and creators. It is also allowed for company-wide
    // events that have no join-request action and no queued request. Finally, it is allowed for
    // events whose hash has team audience with rsvp N, or company audience.
    val isShareAllowed = eventDetails.is_member ||
            eventDetails.user_id.toString() == colorUtil.loginUserID ||
            isCreator ||
            (eventDetails.event_category == "C" && !eventDetails.show_join_request_action && !eventDetails.is_queued) ||
            (hashModel != null && hashModel.audience == "T" && hashModel.rsvp == "N") ||
            (hashModel != null && hashModel.audience == "C")

    // Missing values become -1. The limit checks below require both to differ from -1, so an
    // unknown value never counts as the limit being reached.
    val rsvpLimit = eventDetails.rsvp_limit?.toInt() ?: -1
    val attendingUserListCount = eventDetails.attending_count?.toInt() ?: -1

    val isShowMultipleTeamEvent = eventDetails.is_show_multiple_team_event == true

    if (eventDetails.event_kind == "online" || eventDetails.event_kind == "both") {
        val eventKind = eventDetails.event_kind
        val onlineType = eventDetails.online_type
        val meetingType = eventDetails.meeting_response_json?.meeting_type
        val embedMeetingLink = eventDetails.embed_meeting_link
    }

    val isEventOwner = colorUtil.isAdmin || eventDetails.user_id.toString() == colorUtil.loginUserID

    // A null carrier_feed_id becomes an empty string. The id is also sent to the native menu
    // below.
    val carrierfeedId = eventDetails.carrier_feed_id?.toString() ?: ""
    // Sharing needs a feed to share
    val showShareOption = if (carrierfeedId.isEmpty()) false else isShareAllowed

    val isEventPresentForToday = eventDetails.is_event_present_for_today

    val scrollState = rememberScrollState()

    // isAllDay starts from the event flag, but it is forced to true below whenever the start value
    // is date-only.
    var isAllDay = eventDetails.all_day_flag
    val start_datetime = eventDetails.start_datetime
    // Prefers start_datetime and falls back to custom_start_date; a null custom date becomes the
    // text null through toString. The end value on the next lines follows the same rule.
    var startDate = if (!start_datetime.isNullOrEmpty()) start_datetime else eventDetails.custom_start_date.toString()
    var isSameDay = false
    val end_datetime = eventDetails.end_datetime
    var endDate = if (!end_datetime.isNullOrEmpty()) end_datetime else eventDetails.custom_end_date.toString()

    // A 10 character value is a date without time
    endDate = if (endDate.length == 10 || isAllDay) {
        // Date-only or all-day end values show just the formatted date. Otherwise date, time and
        // the zone abbreviation are joined with spaces, using colorUtil's time zone and formats.
        formatToCustomDate(endDate, colorUtil.timeZone, colorUtil.dateformat)
    } else {
        formatToCustomDate(endDate, colorUtil.timeZone, colorUtil.dateformat) + " " +
                formattedTime(endDate, colorUtil.timeZone, colorUtil.timeformat) + " " +
                colorUtil.timeZoneAbbreviation
    }

    // Worked case: start and end are both 10-character dates that format to the same text, so
    // isAllDay and isSameDay become true and the start reads as the date followed by the all-day
    // label. If the end still carried a time, its formatted text includes that time, the two
    // strings never match, and no label is added.
    if (startDate.length != 10 && !isAllDay) {
        // The time part reads its zone and formats from viewModel.colorUtil. When called from
        // ShowEventDetailsScreen, that is the same object as colorUtil.
        startDate = formatToCustomDate(startDate, colorUtil.timeZone, colorUtil.dateformat) + " " +
                formattedTime(startDate, viewModel.colorUtil!!.timeZone, viewModel.colorUtil!!.timeformat) + " " +
                viewModel.colorUtil!!.timeZoneAbbreviation
    } else {
        isAllDay = true
        startDate = formatToCustomDate(startDate, colorUtil.timeZone, colorUtil.dateformat)
        if (startDate == endDate) {
            isSameDay = true
        }
        if (isAllDay && isSameDay) {
            startDate = "$startDate ($strAllDay)"
        }
    }

    // For Next RecurCurrenceOn
    var nextRecurrenceOn = ""
    val next_recurrence_on = eventDetails.next_recurrence_on
    // A null or non-positive next_recurrence_on leaves nextRecurrenceOn empty. Otherwise its text
    // is formatted as date, time and zone abbreviation.
    if (next_recurrence_on != null && next_recurrence_on > 0L) {
        nextRecurrenceOn = getDateFromEpochMills(next_recurrence_on.toString(), viewModel.colorUtil!!.timeZone, viewModel.colorUtil!!.dateformat) + " " +
                getTimeFromEpochMills(next_recurrence_on.toString(), viewModel.colorUtil!!.timeZone, viewModel.colorUtil!!.timeformat) + " " +
                viewModel.colorUtil!!.timeZoneAbbreviation
    }

    var agenda = ""
    val eventAgenda = eventDetails.agenda
    // The agenda is tag-decoded here; the copy sent to the native menu has its markup stripped at
    // that call.
    if (!eventAgenda.isNullOrEmpty()) {
        agenda = decodeTags(eventAgenda).toString()
    }

    val isConversationEvent = eventDetails.event_category == "M" || eventDetails.event_category == "T" ||
            eventDetails.event_category == "C" || eventDetails.event_category == "U"

    // Visibility text rules. Category T always uses the team text. Category U reads the hash
    // audience and prefixes the organizer name for O, M and R. Any other category, or U with no
    // hash or an unlisted audience, leaves audience empty.
    if (eventDetails.event_category == "T") {
        audience = strVisibilityT
    } else if (eventDetails.event_category == "U") {
        if (hashModel != null) {
            when (hashModel.audience) {
                "S" -> {
                    audience = strVisibilityS
                }

                "T" -> {
                    audience = strVisibilityT
                }

                "O" -> {
                    // organizer_name is force-unwrapped for the O, M and R audiences, so it must
                    // be present for them.
                    audience = eventDetails.organizer_name!! + strVisibilityO
                }

                "M" -> {
                    audience = eventDetails.organizer_name!! + strVisibilityM
                }

                "R" -> {
                    audience = eventDetails.organizer_name!! + strVisibilityR
                }

                "G" -> {
                    audience = strVisibilityG
                }

                "C" -> {
                    audience = strVisibilityC
                }
            }
        }
    }

    // Remembered once with no key, so the handler keeps the colorUtil captured at first
    // composition. Every URI opened through it is printed and passed to colorUtil.handleLink.
    val myUriHandler = remember {
        mutableStateOf<UriHandler>(object : UriHandler {
            override fun openUri(uri: String) {
                println("myUriHandler>>>>>>$uri")
                colorUtil.handleLink(uri)
            }
        })
    }

    var showRSVPOnBehalfOf = false
    // Applies only to current events with a parsed hash. For non-owners who have reached the
    // limit, the RSVP menu stays and the limit is flagged, but non-members lose both the button
    // and the menu. For owners and creators, a reached limit only sets the flag; otherwise
    // allow_rsvp_on_behalf_of enables on-behalf-of RSVP. Example: limit 20 and count 20 is
    // reached; limit 20 and count -1 is not.
    if (!isPastEvent && hashModel != null) {
        if (eventDetails.user_id.toString() != colorUtil.loginUserID && !isCreator) {
            if (rsvpLimit != -1 && attendingUserListCount != -1 && attendingUserListCount >= rsvpLimit) {
                showRsvpMenuOption = true
                isRsvpLimitReached = true
                if (!eventDetails.is_member) {
                    showRSVPButton = false
                    showRsvpMenuOption = false
                }
            }
        } else if (rsvpLimit != -1 && attendingUserListCount != -1 && attendingUserListCount >= rsvpLimit) {
            isRsvpLimitReached = true
        } else if (hashModel.allow_rsvp_on_behalf_of) {
            showRSVPOnBehalfOf = true
        }
    }

    var reminderId = ""
    var isReminderAdded = false
    // Reminders apply only to current events without day_based_flag. An existing reminder hides
    // the set-reminder option and marks the reminder as added. Outside this branch both flags stay
    // false and reminderId stays empty.
    if (!isPastEvent && !eventDetails.day_based_flag) {
        if (!eventDetails.is_reminder) {
            isReminderVisible = true
            isReminderAdded = false
        } else {
            isReminderVisible = false
            isReminderAdded = true
        }
        // reminder_id goes through toString as is, so a null id becomes the text null.
        reminderId = eventDetails.reminder_id.toString()
    }

    // Fall back to the first space resource as the location
    if (location.isEmpty() && eventDetails.space_resources != null) {
        val space_resources = eventDetails.space_resources
        if (!space_resources.isNullOrEmpty()) {
            // Only the first space resource is used. A null name on it throws because of the !!.
            location = decodeTags(space_resources[0].name!!)
        }
    }
    // Only the first other resource is shown as resourceName; any later entries are ignored.
    if (eventDetails.other_resources != null) {
        val other_resources = eventDetails.other_resources
        if (!other_resources.isNullOrEmpty()) {
            resourceName = decodeTags(other_resources[0].name!!)
        }
    }

    // Actions sent from the native side
    if (viewModel.actionFromNativeState.collectAsState().value.isNotEmpty()) {
        if (viewModel.actionFromNativeState.collectAsState().value.isNotEmpty() &&
            viewModel.actionFromNativeState.collectAsState().value.startsWith("isNetworkAvailable::")
        ) {
            // The startsWith check guarantees the :: separator, so split yields at least two parts
            // and index 1 is the text after it. Only the exact text true counts as online.
            val networkState = viewModel.actionFromNativeState.collectAsState().value.split("::")
            if (networkState.isNotEmpty()) {
                isNetworkAvailable.value = networkState[1] == "true"
            }
            viewModel.actionFromNative.value = ""
        }
        println("viewModel.rsvpActionState.collectAsState().value>>>" + viewModel.actionFromNativeState.collectAsState().value)
        if (viewModel.actionFromNativeState.collectAsState().value == "RSVPNOW" ||
            viewModel.actionFromNativeState.collectAsState().value == "RSVPOnBehalfOf"
        ) {
            // RSVPNOW and RSVPOnBehalfOf both open the RSVP popup in the bottom sheet; only
            // RSVPOnBehalfOf also sets isShowRsvpOnBehalfOf. When offline, the handler shows the
            // no-network toast and no flag changes.
            if (isNetworkAvailable.value) {
                isBottomSheetShow.value = true
                openRsvpPopup.value = true
                if (viewModel.actionFromNativeState.collectAsState().value == "RSVPOnBehalfOf") {
                    isShowRsvpOnBehalfOf.value = true
                }
                openRsvpOnBehalfOf.value = false
                openCancelEventPopup.value = false
                openSendJoinRequest.value = false
            } else {
                handler?.showToast(str_no_network_error)
            }
        } else if (viewModel.actionFromNativeState.collectAsState().value == "CancelEvent") {
            if (isNetworkAvailable.value) {
                isBottomSheetShow.value = true
                isShowRsvpOnBehalfOf.value = false
                openRsvpPopup.value = false
                openRsvpOnBehalfOf.value = false
                openCancelEventPopup.value = true
                openSendJoinRequest.value = false
            } else {
                handler?.showToast(str_no_network_error)
            }
        } else if (viewModel.actionFromNativeState.collectAsState().value == "SendJoinRequest") {
            if (isNetworkAvailable.value) {
                isBottomSheetShow.value = true
                isShowRsvpOnBehalfOf.value = false
                openRsvpPopup.value = false
                openRsvpOnBehalfOf.value = false
                openCancelEventPopup.value = false
                openSendJoinRequest.value = true
            } else {
                handler?.showToast(str_no_network_error)
            }
        }
        // Resets actionFromNative after every non-empty value, whether or not it matched a known
        // action.
        viewModel.actionFromNative.value = ""
    }

    val startEpoch: String
    val endEpoch: String
    val start_datetime1 = eventDetails.start_datetime
    // Epochs for the native menu come from start_datetime and end_datetime when a start exists,
    // and from the custom dates otherwise. The end value is force-unwrapped in each branch, so it
    // must be present alongside its start.
    if (!start_datetime1.isNullOrEmpty()) {
        startEpoch = getEpochMillis(start_datetime1).toString()
        endEpoch = getEpochMillis(eventDetails.end_datetime!!).toString()
    } else {
        startEpoch = getEpochMillis(eventDetails.custom_start_date!!).toString()
        endEpoch = getEpochMillis(eventDetails.custom_end_date!!).toString()
    }

    var teamName = ""
    val conversation_name = eventDetails.conversation_name
    // The team name prefers the event's conversation_name and falls back to teamData.name. If both
    // are missing, it stays empty.
    if (conversation_name != null && conversation_name.length > 0) {
        teamName = conversation_name
    }
    if (teamName.isEmpty() && teamData != null) {
        val name = teamData.name
        if (!name.isNullOrEmpty()) {
            teamName = name.toString()
        }
    }

    val meeting_link = eventDetails.meeting_link
    val meetingLinkValue = if (!meeting_link.isNullOrEmpty()) decodeTags(meeting_link) else ""

    //recurrence Rule
    val recurrece_rule = eventDetails.recurrece_rule
    // A null or empty rule is sent as an empty string. The native menu update that follows runs on
    // every recomposition. It sends the agenda with tags removed by the pattern <[^>]+>, so
    // <b>Hi</b> becomes Hi.
    val newRecurrenceRuleValue = if (!recurrece_rule.isNullOrEmpty()) recurrece_rule else ""

    // Update More menu items
    handler?.updateMoreMenuFlagsForEventDetails(
        showMoreMenuOptions,
        isOwnerShowMoreMenuOption,
        showRsvpMenuOption,
        false,
        showJoinRequestSendButtom,
        isJoinRequestQueued,
        menuIconName,
        carrierfeedId,
        isReminderVisible,
        isReminderAdded,
        title,
        location,
        agenda.replace("<[^>]+>".toRegex(), ""),
        startEpoch,
        endEpoch,
        showRSVPOnBehalfOf,
        newRecurrenceRuleValue,
        false,
        meetingLinkValue,
        showShareOption,
        reminderId,
    )

    // What EventDetailsContent2 returns is invoked with the Scaffold's innerPadding. The
    // remembered popup flags go in as MutableStates, so the content can open and close popups.
    // Computed values are wrapped with booleanRefOf and objectRefOf.
    Scaffold(
        backgroundColor = colorUtil.feedListBGColor.toComposeColor(),
    ) { innerPadding ->
        EventDetailsContent2(
            colorUtil,
            scrollState,
            sheetState,
            title,
            booleanRefOf(isEventRecurring),
            booleanRefOf(isPastEvent),
            booleanRefOf(isRsvpLimitReached),
            strJoinLiveEvent,
            eventDetails,
            strEventRecurringMessage,
            strEventPastMessage,
            strMaximumRsvp,
            eventTabName,
            strEventType,
            strStartsAt,
            objectRefOf(startDate),
            booleanRefOf(isAllDay),
            booleanRefOf(isSameDay),
            strEndsAt,
            objectRefOf(endDate),
            objectRefOf(nextRecurrenceOn),
            strNextRecurrence,
            strOrganizer,
            objectRefOf(onlineOFFlineKey),
            objectRefOf(address),
            strMeetingLink,
            objectRefOf(location),
            strWhere,
            objectRefOf(resourceName),
            strResource,
            strTeam,
            strMultipleTeam,
            objectRefOf(teamName),
            objectRefOf(agenda),
            booleanRefOf(showRSVPButton),
            strRsvp,
            objectRefOf(audience),
            strVisibility,
            booleanRefOf(isReminderVisible),
            eventAttendingUserList,
            booleanRefOf(isCreator),
            newFontFamily,
            strDescription,
            myUriHandler,
            richTextState,
            rsvpStatus,
            strSetReminder,
            strRsvpOption1,
            strAttachments,
            isBottomSheetShow,
            objectRefOf(hashModel),
            viewModel,
            isNetworkAvailable,
            handler,
            backHandler,
            openRsvpPopup,
            openRsvpOnBehalfOf,
            openCancelEventPopup,
            openSendJoinRequest,
            isShowRsvpOnBehalfOf
        ).invoke(innerPadding)
    }
}

/**
 * Entry point for one event. It wires repo, colorUtil and handler into the view model, starts the
 * details request and renders according to the view model's state. colorUtil must be non-null.
 * handler must also be non-null once details arrive, because it is force-unwrapped there.
 */
@Composable
fun ShowEventDetailsScreen(
    repo: CalendarRepo,
    colorUtil: ColorModel?,
    eventID: String,
    eventTabName: String,
    handler: NativeMethodHandler?,
    backHandler: () -> Unit,
    hideNoNetworkLayout: () -> Unit
) {
    // The viewModel { } factory runs only when no CalenderViewModel is stored for this owner, so
    // the same instance is reused across recompositions.
    val viewModel: CalenderViewModel = viewModel { CalenderViewModel() }

    val strSomethingWentWrong = StringUtil.getMAString(Res.string.str_something_went_wrong_error, colorUtil!!.userLocale)

    // SideEffect runs after each successful composition, so the handler is assigned only once a
    // composition commits. repo and colorUtil below are assigned during composition, on every
    // pass.
    SideEffect {
        viewModel.handler = handler
    }
    viewModel.repo = repo
    viewModel.colorUtil = colorUtil

    // With a constant key, the load starts once when this composable enters composition and is not
    // restarted on recomposition. hideNoNetworkLayout runs after getEventDetails returns.
    LaunchedEffect(false) {
        viewModel.getEventDetails(repo, eventID, true)
        hideNoNetworkLayout()
    }

    // Only the three event-details states draw anything here; Failed, Progress and ShowUI render
    // nothing.
    when (val value = viewModel.stateExpose.collectAsState().value) {
        CalendarListState.ProgressEventDetails -> {
            ShimmerEventDetailsItem()
        }

        is CalendarListState.FailedEventDetails -> {
            Box(modifier = Modifier.fillMaxSize()) {
                // The raw Internal Server Error text is replaced with the localized generic error.
                // Any other message is shown as received.
                Text(
                    text = if (value.msg == "Internal Server Error") strSomethingWentWrong else value.msg,
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        }

        is CalendarListState.ShowEventDetailsUI -> {
            // Use the custom event type name when the event has one
            var name = eventTabName
            // Example: an event_type_id of 7 that matches a customEventArray entry named Training
            // shows Training. With no match, eventTabName is kept.
            if (value.data.event_type_id != null) {
                val eventTypeId = value.data.event_type_id.toString()
                if (eventTypeId.length > 0) {
                    name = colorUtil.customEventArray.firstOrNull { it.id == eventTypeId }?.name ?: eventTabName
                }
            }
            // Covers a matching custom type whose name is empty: the tab name then falls back to
            // eventTabName, as long as that is not empty either.
            val tabName = if (name.isEmpty() && eventTabName.isNotEmpty()) eventTabName else name
            // Called on every composition in this state, in addition to the call made after the
            // load was started.
            hideNoNetworkLayout()
            ShowEventDetailScreen(
                value.data,
                value.teamData,
                value.attendingUserList,
                tabName,
                colorUtil,
                handler!!,
                viewModel,
                backHandler
            )
        }

        is CalendarListState.Failed -> {}

        CalendarListState.Progress -> {}

        is CalendarListState.ShowUI -> {}
    }
}

/**
 * RSVP choice popup. It resolves its labels, keeps the chosen option and the note in remembered
 * state, and passes both to RsvpPopupContent with setter lambdas. onSubmit and closeDialog are
 * passed through unchanged.
 */
@Composable
fun ShowSelectedEventDetailsRSVPPopup(
    actionFromNative: String,
    viewModel: CalenderViewModel,
    details: MSEventDetails?,
    closeDialog: () -> Unit,
    onSubmit: (String, String) -> Unit
) {
    val str_button1 = CalendarUtils.getLocalizedString(viewModel, StringUtil, Res.string.str_rsvp_option1)
    val str_button2 = CalendarUtils.getLocalizedString(viewModel, StringUtil, Res.string.str_rsvp_option2)
    val str_button3 = CalendarUtils.getLocalizedString(viewModel, StringUtil, Res.string.str_rsvp_option3)
    val strRsvpNow = CalendarUtils.getLocalizedString(viewModel, StringUtil, Res.string.str_rsvp_now)
    val strChangeRsvp = CalendarUtils.getLocalizedString(viewModel, StringUtil, Res.string.str_change_rsvp)
    val strRsvpOnBehalfOf = CalendarUtils.getLocalizedString(viewModel, StringUtil, Res.string.str_rsvp_onbehalf_of)
    val strRsvpNote = CalendarUtils.getLocalizedString(viewModel, StringUtil, Res.string.str_rsvp_note)
    val strCancel = CalendarUtils.getLocalizedString(viewModel, StringUtil, Res.string.str_cancel)
    val strRsvp = CalendarUtils.getLocalizedString(viewModel, StringUtil, Res.string.str_rsvp)

    // Defaults to the first option; the effect below moves the selection for an existing M or N
    // answer.
    val selectedOption = remember { mutableStateOf(str_button1) }
    val rsvpNote = remember { mutableStateOf("") }
    val selectedUsers = remember { mutableStateOf(emptyList<String>()) }

    val rsvp = details?.rsvp
    var rsvpValue = ""
    if (!rsvp.isNullOrEmpty()) {
        rsvpValue = rsvp
    }
    // Keyed on rsvp, so the preselection reruns only when the stored answer changes, not when the
    // user picks another option. M selects the second option and N the third. Y, null or anything
    // else leaves the first.
    LaunchedEffect(rsvp) {
        if (rsvpValue == "M") {
            if (rsvp == "M") {
                selectedOption.value = str_button2
            } else if (rsvp == "N") {
                selectedOption.value = str_button3
            }
        } else if (rsvp == "N") {
            selectedOption.value = str_button3
        }
    }

    // The button title is RSVP now by default. It becomes change RSVP for an existing Y or N, but
    // not for M. On-behalf-of wins over both when the event enables it or the native action is
    // showRSVPOnBehalfOfButtonPopup.
    var buttonTitle = strRsvpNow
    if (rsvp == "N" || rsvp == "Y") {
        buttonTitle = strChangeRsvp
    }
    if (details?.is_rsvp_on_behalf_of_enabled == true || actionFromNative == "showRSVPOnBehalfOfButtonPopup") {
        buttonTitle = strRsvpOnBehalfOf
    }

    // The popup height is capped at 800dp; beyond that the Surface does not grow.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = 800.dp)
            .padding(16.dp),
        shape = RoundedCornerShape(16.dp),
        color = Color.White
    ) {
        RsvpPopupContent(
            viewModel,
            details,
            actionFromNative,
            buttonTitle,
            rsvpValue,
            str_button1,
            str_button2,
            str_button3,
            selectedOption.value,
            { selectedOption.value = it },
            rsvpNote.value,
            { rsvpNote.value = it },
            strRsvpNote,
            closeDialog,
            onSubmit,
            strCancel,
            strRsvp
        )
    }
}

/**
 * Join-request dialog. The editable note is prefilled with the localized input note and
 * remembered. TextInputDialogContent receives the text state, the labels and both callbacks.
 */
@Composable
fun ShowSendJoinEventRequestDialog(
    colorUtil: ColorModel,
    details: MSEventDetails?,
    model: EventDetailsHashModel?,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit
) {
    val strTextInputNote = StringUtil.getMAString(Res.string.str_join_rsvp_text_inpute_note, colorUtil.userLocale)
    val strJoinRequest = StringUtil.getMAString(Res.string.str_join_rsvp_request, colorUtil.userLocale)
    val strJoinNote = StringUtil.getMAString(Res.string.str_join_rsvp_note, colorUtil.userLocale)
    val strJoinNoteLabel = StringUtil.getMAString(Res.string.str_join_rsvp_note_label, colorUtil.userLocale)
    val strCancel = StringUtil.getMAString(Res.string.str_cancel, colorUtil.userLocale)
    val strSendRequest = StringUtil.getMAString(Res.string.str_send_request, colorUtil.userLocale)

    // The prefill is taken only on first composition, because remember has no key. Later locale
    // changes do not reset text the user has typed.
    val inputText = remember { mutableStateOf(strTextInputNote) }

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        shape = RoundedCornerShape(16.dp),
        color = Color.White
    ) {
        TextInputDialogContent(
            colorUtil,
            strJoinRequest,
            strJoinNote,
            strJoinNoteLabel,
            inputText,
            onDismiss,
            onConfirm,
            strCancel,
            strSendRequest
        )
    }
}

/**
 * One 60dp-wide attendee tile: a photo or initials avatar above a one-line, ellipsized name.
 * Tapping it builds a CalendarClickAction for OPEN_USER_PROFILE with colorUtil and this user, then
 * invokes it.
 */
@Composable
fun UserAttendingRow(
    user: EventAttendingUser,
    colorUtil: ColorModel
) {
    val youText = StringUtil.getMAString(Res.string.str_you, colorUtil.userLocale)

    val font = FontFamily(Font(Res.font.fa_regular_400))
    var isCurrentUser = false
    val userName = user.name
    // An empty or null name shows nothing, even for the logged-in user. The logged-in user
    // otherwise sees the localized You in bold theme color. Anyone else shows the text before the
    // first space, so First Last becomes First and a one-word name stays whole.
    val name = if (!userName.isNullOrEmpty()) {
        if (user.id.toString() == colorUtil.loginUserID) {
            isCurrentUser = true
            youText
        } else {
            // First name only
            val spaceIndex = userName.indexOf(" ")
            if (spaceIndex >= 0) userName.substring(0, spaceIndex) else userName
        }
    } else ""

    Column(
        modifier = Modifier
            .width(60.dp)
            .wrapContentHeight()
            .clickable {
                CalendarClickAction (
                    CalendarClickEvents.OPEN_USER_PROFILE,
                    colorUtil,
                    user
                    )()
            },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // When colorUtil.photoStyleSquare is false this flag is true, and the photo and avatar are
        // clipped to a circle. Otherwise they use 8dp rounded corners.
        val isSquaredPhoto = !colorUtil.photoStyleSquare
        // When isDefaultPhoto returns false, the photo is loaded with Coil over a grey background.
        // A load error shows ErrorImagePlaceholder drawn with the fa_regular_400 font, and nothing
        // is drawn while loading.
        if (!isDefaultPhoto(user.photo)) {
            SubcomposeAsyncImage(
                model = user.photo,
                contentDescription = null,
                modifier = Modifier
                    .size(60.dp)
                    .clip(if(isSquaredPhoto) CircleShape else RoundedCornerShape(8.dp))
                    .background(Color.Gray),
                loading = {

                },
                error = {
                    ErrorImagePlaceholder(font)
                },
                onError = {}
            )
        } else {
            // Otherwise an initials avatar is built from the user's name, with a color from
            // getNextColor, white 20sp text and the same round or square choice.
            InitialsAvatar(
                getDefaultSingleConversationName(user.name),
                getNextColor(),
                60.dp,
                Color.White,
                20.sp,
                isSquaredPhoto
            )
        }

        Spacer(Modifier.height(8.dp))

        // Only the current user's name is drawn bold in the theme color. Long names are cut to one
        // ellipsized line inside the 60dp column.
        Text(
            text = name,
            color = if (isCurrentUser) colorUtil.themeColor.toComposeColor() else colorUtil.black_dark.toComposeColor(),
            fontWeight = if (isCurrentUser) FontWeight.Bold else FontWeight.Normal,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * Draws one attachment as a light grey rounded card with a 2dp shadow. Tapping it builds a
 * CalendarClickAction for OPEN_ATTACHMENTS with the attachment and colorUtil, then invokes it.
 * AttachmentItem draws the card's contents using the fa_regular_400 font.
 */
@Composable
fun showAttachmentRow (
    attachmentItem: EventAttachmentModel,
    colorUtil: ColorModel
){

    val faRegular = FontFamily(Font(Res.font.fa_regular_400))
    Surface(
        shape = RoundedCornerShape(8.dp),
        color = Color(0xFFF5F5F5),
        tonalElevation = 0.dp,
        shadowElevation = 2.dp,
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                CalendarClickAction(
                    CalendarClickEvents.OPEN_ATTACHMENTS,
                    attachmentItem,
                    colorUtil
                )()
            }
    ) {

        AttachmentItem(
            faRegular,
            attachmentItem
        )
    }

}
