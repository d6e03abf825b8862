/*
 * Renders the weekly availability editing screen in Compose, along with helpers for time-slot
 * labels, the last-updated time, an availability icon and a loading placeholder.
 * ShowEditAvailabilityScreen reads two state flows from EditAvailabilityViewModel and starts a
 * one-time load on first composition. It then shows list content, an error message with retry, or
 * seven shimmer rows, depending on the state type. Actions from the list come back as callbacks,
 * and each one checks network availability before calling the view model with the week's start and
 * end dates. generateTimeArray builds the 30-minute slot labels the list receives, and
 * getFormattedTime turns the last-update timestamp into text.
 */
package com.ms.engage.ui.schedule

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ms.engage.Cache.Cache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.ui.schedule.viewmodel.EditAvailabilityConfirmState
import com.ms.engage.ui.schedule.viewmodel.EditAvailabilityState
import com.ms.engage.ui.schedule.viewmodel.EditAvailabilityViewModel
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.getColorInt
import com.ms.engage.utils.toComposeColor
import com.valentinilk.shimmer.shimmer
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.Locale

/**
 * Every view model call in this composable receives the same weekStartDate and weekEndDate.
 * Nothing is requested while Utility.isNetworkAvailable reports no connection, so actions taken
 * offline are dropped without any feedback.
 */
@SuppressLint("CoroutineCreationDuringComposition", "UnrememberedMutableState")
@Composable
fun ShowEditAvailabilityScreen(
    activity: EditAvailabilityActivity,
    availabilityLastUpdateOn : String,
    weekStartDate : String,
    weekEndDate : String
) {
    val editAvailabilityViewModel: EditAvailabilityViewModel = viewModel()
    val viewModelRem = remember { editAvailabilityViewModel }
    // Reading value through collectAsState subscribes this composable, so each new emission
    // recomposes it with the new state.
    val state = viewModelRem.stateExpose.collectAsState().value
    val confirmState = viewModelRem.confirmStateExpose.collectAsState().value
    val context = LocalContext.current
    // The list is rebuilt on every recomposition. With interval 30, the 24-hour branch yields 49
    // labels, from 00:00 to a second 00:00, and the 12-hour branch yields 48.
    var timeList = generateTimeArray(30)
    val pattern = Engage.dateFormat + " " + Engage.timeFormat
    val simpleDateformat = SimpleDateFormat(pattern, Locale.ENGLISH)
    simpleDateformat.timeZone = TimeUtility.getTimeZoneObject()
    // In 24-hour mode the last entry is the extra 00:00 that marks the end of the day. Dropping it
    // leaves 48 slots from 00:00 to 23:30, the same count as the 12-hour list.
    timeList = if (Engage.timeFormat != "hh:mm a") {
        val mutableList = timeList.toMutableList()
        mutableList.removeAt(mutableList.size - 1)
        mutableList
    } else {
        // Midnight and noon are shown as 12 instead of 00 in the 12-hour format
        timeList.toMutableList().apply {
            // Only these four labels have a 00 hour, because generateTimeArray takes hours modulo
            // 12. Each is replaced in place, so list order and size stay the same.
            val index1 = indexOf("00:00 AM")
            if (index1 != -1) {
                this[index1] = "12:00 AM"
            }

            val index2 = indexOf("00:30 AM")
            if (index2 != -1) {
                this[index2] = "12:30 AM"
            }

            val index3 = indexOf("00:00 PM")
            if (index3 != -1) {
                this[index3] = "12:00 PM"
            }

            val index4 = indexOf("00:30 PM")
            if (index4 != -1) {
                this[index4] = "12:30 PM"
            }
        }

    }

    // The constant key makes this run once, when the composable enters composition, and not on
    // recomposition. With no cached configuration, the configuration is loaded; otherwise
    // getLastWeekData is called instead.
    LaunchedEffect(false) {
        if (Utility.isNetworkAvailable(activity)) {
            if(Cache.mAvailabilityConfigDataCache == null) {
                viewModelRem.getAvailabilityConfigData(activity, weekStartDate, weekEndDate)
            }else{
                viewModelRem.getLastWeekData(activity, weekStartDate, weekEndDate)
            }
        }
    }

    // Starts as "-" and is overwritten by the SideEffect after each successful composition, so the
    // first frame shows the placeholder before the formatted time.
    val date = remember{ mutableStateOf("-") }
    SideEffect {
        date.value = getFormattedTime(availabilityLastUpdateOn)
    }
    Scaffold(
        backgroundColor = colorResource(id = R.color.feed_list_bg),
        content = {
            Column(
                Modifier
                    .padding(it)
                    .fillMaxSize()
                    .background(colorResource(id = R.color.feed_list_bg))) {


                // Only the Success state carries data. ErrorData shows a message, and any other
                // state falls through to the shimmer list.
                if(state is EditAvailabilityState.Success){
                    val data = state.availabilityData

                    // The first callback passes the inverse of showDialog to
                    // markWeeklyOffProperty: true sends false, and false sends true.
                    EditAvailabilityListContent(data, date.value, timeList, state.isLoading, confirmState, { availabilityDetails, showDialog ->

                            if (showDialog) {
                                if(Utility.isNetworkAvailable(activity)) {
                                        viewModelRem.markWeeklyOffProperty(
                                            weekStartDate,
                                            weekEndDate,
                                            availabilityDetails,
                                            false,
                                            activity
                                        )
                                }
                            } else {
                                if(Utility.isNetworkAvailable(activity)) {
                                        viewModelRem.markWeeklyOffProperty(
                                            weekStartDate,
                                            weekEndDate,
                                            availabilityDetails,
                                            true,
                                            activity
                                        )
                                }
                            }
                    }, { availabilityDetails, i, timeList ->
                        if(Utility.isNetworkAvailable(activity)) {
                            // The time list passed here is the one handed back by the list content
                            // through the lambda parameter, which shadows the local timeList.
                            viewModelRem.editAvailabilityData(
                                availabilityDetails,
                                i, activity, weekStartDate, weekEndDate, timeList
                            )

                        }
                    },{
                            if(Utility.isNetworkAvailable(activity)) {
                                // The third callback needs no arguments; it asks the view model to
                                // confirm missing data for the shown week.
                                viewModelRem.confirmAvailabilityMissingData(activity, weekStartDate, weekEndDate)                            }
                    })
                }
                else if(state is EditAvailabilityState.ErrorData){
                    // The view model's "NetworkError" marker, matched ignoring case, is swapped
                    // for the localized internet message; other messages are shown as given. Retry
                    // always calls getAvailabilityConfigData, even when a configuration is cached.
                    MessageLayout(errorMessage = if(state.errorMessage.equals("NetworkError", true)) context.getString(
                        R.string.internet_connection_error_message) else state.errorMessage) {
                        if (Utility.isNetworkAvailable(activity)) {
                            viewModelRem.getAvailabilityConfigData(activity, weekStartDate, weekEndDate)
                        }
                    }
                }else{
                    // weight(1f) lets the placeholder list take the column's remaining height
                    // while the seven shimmer rows are shown.
                    LazyColumn(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxSize()){
                        items(7){
                            ShimmerEditAvailabilityItem()
                        }

                    }
                }

            }
        }
    )

}


/**
 * Builds one label per interval step across a day, formatted for Engage.timeFormat. In 12-hour
 * mode, minute 750 gives hours 12, hours12 0 and amPmIndex 1, so "00:30 PM", which the caller
 * rewrites. Any other format uses LocalTime.toString, such as "09:30", and includes the end-of-day
 * midnight, so that list has one more entry. interval must be positive.
 */
fun generateTimeArray(interval: Int): List<String> {
    val times: MutableList<String> = arrayListOf()
    if( Engage.timeFormat == "hh:mm a"){
        val amPm = arrayOf("AM", "PM")

        for (minutes in 0 until 24 * 60 step interval) {
            val hours = minutes / 60
            val minute = minutes % 60
            val hours12 = hours % 12
            val amPmIndex = hours / 12
            val formattedHours = String.format("%02d", hours12)
            val formattedMinutes = String.format("%02d", minute)
            times.add("$formattedHours:$formattedMinutes ${amPm[amPmIndex]}")
        }
    }else{
        // Today's date only anchors the loop so it can stop at a point 24 hours later. A LocalTime
        // on its own would wrap back to midnight and never reach the end.
        val localTime = LocalTime.of(0, 0)
        val localDateTime = LocalDateTime.of(LocalDate.now(), localTime)
        val endTime: LocalDateTime = localDateTime.plusHours(24)

        var localTime1 =  localDateTime
        times.add(localTime1.toLocalTime().toString())
        // The check runs before each addition, so the value equal to endTime is still added:
        // 00:00, 00:30, through 23:30, then 00:00 again.
        while (localTime1.isBefore(endTime)) {
            localTime1 = localTime1.plusMinutes(interval.toLong())
            times.add(localTime1.toLocalTime().toString())
        }
    }


    return times
}

/**
 * The input is a digit string of seconds or milliseconds since the epoch, and empty input yields
 * "-". Only Engage.timeFormat is applied, so the result shows the time of day without the date. A
 * non-numeric string makes toLong throw NumberFormatException.
 */
fun getFormattedTime(timeInMilliseconds: String) : String{
    var dateString = "-"
    if(timeInMilliseconds.isNotEmpty()) {
        var timeInMilliseconds = timeInMilliseconds
        // A 10-digit value is in seconds
        if (timeInMilliseconds.length == 10) {
            // A 10-digit value becomes 13 digits, scaling seconds by 1000. Any other length is
            // taken as milliseconds already.
            timeInMilliseconds += "000";
        }

        // Uses the same time zone object as the rest of the screen, so the shown time matches
        // other times in the app.
        val dateFormat = SimpleDateFormat(Engage.timeFormat, Locale.ENGLISH)
        dateFormat.timeZone = TimeUtility.getTimeZoneObject()
        dateString = dateFormat.format(timeInMilliseconds.toLong()).toString()
    }

    return dateString
}

/**
 * Draws nothing when availabilityIcon is empty. The color defaults to theme_color at 30% alpha. A
 * non-empty availabilityIconColor replaces it with the parsed color, and isDisabled lowers only
 * that parsed color to 50% alpha; the default stays at 30% either way.
 */
@Composable
fun DrawAvailabilityIcon(availabilityIcon:String,
                         availabilityIconColor: String,
                         isDisabled: Boolean = false){
    val context = LocalContext.current

    var iconName : String =  "";
    if(availabilityIcon.isNullOrEmpty().not()){

        var iconColor : Color = colorResource(id = R.color.theme_color)
        iconColor = iconColor.copy(0.3f)
        if(availabilityIconColor.isNullOrEmpty().not()) {

            iconColor = availabilityIconColor.trim().getColorInt().toComposeColor()

            if (isDisabled) iconColor = iconColor.copy(0.5f)
        }

        if(availabilityIcon.isNullOrEmpty().not()){
            var key : String  = availabilityIcon
            // A key with no space gets the "far" prefix, so "clock" becomes "far clock". Its parts
            // go to Utility.getIconClass, and the string resource found by that name is drawn as
            // text in the icon font below.
            if (!key.contains(" "))
                key = "far $key"

            // dropLastWhile removes the empty piece a trailing space would leave after the split.
            var keyArray : List<String> = key.split(" ").dropLastWhile { it.isEmpty() }
            var selIcon = Utility.getIconClass(keyArray.toTypedArray())
            iconName  = Utility.getStringResourceByName(
                context,
                selIcon
            );
        }


        var fontfamily : androidx.compose.ui.text.font.FontFamily;
        // The font is chosen by a substring test on the raw availabilityIcon. Any value containing
        // "fab" uses the brands font, and all others use the regular font, including keys given
        // the "far" prefix above.
        if(availabilityIcon.contains("fab")){
            fontfamily = FontFamily(
                Font(R.font.fa_brands_400)
            )
        }else{
            fontfamily = FontFamily(
                Font(R.font.fa_regular_400)
            )
        }

        Text(
            iconName,
            modifier = Modifier
                .width(16.dp)
                .circleLayout()
                .padding(6.dp),
            color = iconColor,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Normal,
            fontFamily = fontfamily
        )
    }
}



/**
 * Placeholder row shown seven times while data loads; the shimmer modifier on the outer Box
 * animates everything inside it.
 */
@Composable
fun ShimmerEditAvailabilityItem() {
    Box(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 5.dp)
            .shimmer(), contentAlignment = Alignment.Center) {

        // Box stacks its children, so the two gray bars differ only by top padding, 5dp and 15dp,
        // which places the second bar lower than the first. The empty Card is drawn last, over
        // them.
        Box(
            Modifier
                .fillMaxWidth()
                .padding(5.dp, 5.dp, 5.dp, 0.dp)
                .height(10.dp)
                .background(Color.Gray)
        )
        Box(
            Modifier
                .fillMaxWidth()
                .padding(5.dp, 15.dp, 5.dp, 0.dp)
                .height(10.dp)
                .background(Color.Gray)
        )


        Card(
            Modifier
                .fillMaxWidth(1f)
                .fillMaxHeight(1f)
                .padding(0.dp, 5.dp, 0.dp, 0.dp),
            shape = RoundedCornerShape(8.dp),
            backgroundColor = colorResource(id = R.color.cardWhite),
            elevation  = 1.dp,
            border = null,
            content = {

            },
        )
    }
}
