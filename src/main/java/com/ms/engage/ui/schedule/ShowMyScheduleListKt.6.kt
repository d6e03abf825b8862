package com.ms.engage.ui.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.ms.engage.AppResources
import com.ms.engage.utils.TimeUtility
import com.ms.masharemodule.model.MyScheduleModel
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Locale

/**
 * Draws a 60dp-wide tile with the weekday, the day of month and a "Today" label. A null model
 * gives a grey tile with blank labels.
 */
@Composable
fun ShowScheduleDayRectangle(myScheduleModel: MyScheduleModel?) {
    var date: String = ""
    var day: String = ""
    var shiftDateNew: Long = 0

    if(myScheduleModel != null) {
        // A 10-digit value is padded, so 1700000000 becomes 1700000000000. A 13-digit value passes
        // through unchanged.
        val shiftDateNewInString = myScheduleModel.shiftDate.toString()

        // A 10-digit value is in seconds; pad it to milliseconds
        shiftDateNew = if (shiftDateNewInString.length == 10) {
            (shiftDateNewInString + "000").toLong()
        } else {
            shiftDateNewInString.toLong()
        }
    } else {
        shiftDateNew ="0".toLong()
    }

    // The English locale and the schedule time zone keep the weekday and the day number in the
    // same zone as each other, not the device zone.
    val sdfDay = SimpleDateFormat("E", Locale.ENGLISH)
        sdfDay.timeZone = TimeUtility.getTimeZoneObjectForSchedule()


    // Zero, which is what a null model gives, skips formatting, so day and date stay empty.
    if(shiftDateNew > 0) {
        day = sdfDay.format(shiftDateNew)

        val sdfDate = SimpleDateFormat("d", Locale.ENGLISH)
            sdfDate.timeZone = TimeUtility.getTimeZoneObjectForSchedule()
         date = sdfDate.format(shiftDateNew)
    }


    var primaryColor = colorResource(id = AppResources.color.theme_color).copy(alpha = 0.3f)

    // A null model tints the tile grey instead of the theme color.
    if(myScheduleModel == null) {
        primaryColor = colorResource(id = AppResources.color.grey).copy(alpha = 0.3f)
    }

    ////ConstraintLayout Reference
    ConstraintLayout(
        modifier = Modifier
            .clip(RoundedCornerShape(5.dp))
            .background(primaryColor).width(60.dp),
    ){
        val (header, title, time,horizontalLine) = createRefs()

        Text(modifier = Modifier
            .constrainAs(header) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
            .padding(top = 5.dp),
            text = day.uppercase(),
            color = colorResource(id = AppResources.color.theme_color),
            fontSize = textFontSize,
            textAlign = TextAlign.Center, )

        // Trimming the line height and dropping font padding keep the 34sp number close under the
        // weekday.
        Text(modifier = Modifier
            .constrainAs(title) {
                top.linkTo(header.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
            ,text = date, color = colorResource(id = AppResources.color.theme_color), fontSize = 34.sp,style = TextStyle(
                lineHeightStyle = LineHeightStyle(
                    alignment = LineHeightStyle.Alignment.Top,
                    trim = LineHeightStyle.Trim.Both
                ),
                platformStyle = PlatformTextStyle(includeFontPadding = false),
                letterSpacing = 0.5.em,

            )
        )

        // Only the day-of-month numbers are compared. An empty date never matches.
        val currentDate = LocalDate.now().dayOfMonth.toString()
        var schedule = ""

        if(currentDate == date){
            schedule = "Today"
        }

        Text(modifier = Modifier
            .constrainAs(time) {
                top.linkTo(title.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            text = schedule, color = colorResource(id = AppResources.color.theme_color), fontSize = 12.sp, style = TextStyle(
                lineHeightStyle = LineHeightStyle(
                    alignment = LineHeightStyle.Alignment.Top,
                    trim = LineHeightStyle.Trim.Both
                ),
                platformStyle = PlatformTextStyle(includeFontPadding = false),
                letterSpacing = 0.5.em,

            ))

        // Adds 10dp below the last label, so the tile has bottom space.
        Spacer(modifier = Modifier
            .height(10.dp)
            .constrainAs(horizontalLine) {
                top.linkTo(time.bottom)
            })

    }
}
