package com.ms.engage.ui.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.utils.getColorInt
import com.ms.engage.utils.toComposeColor
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.FontAwesomeText
import com.ms.masharemodule.model.MyScheduleModel

@Composable
fun ShowIconRow(listItem: MyScheduleModel, modifier1: Modifier) {
    val context = LocalContext.current
    // Defaults to the theme colour at 30% alpha; a non-empty configured colour replaces it,
    // trimmed before parsing, and tints both icons.
    var pColor = colorResource(R.color.theme_color).copy(alpha = .30f)

    if (ConfigurationCache.schedule_advanced_setting_color.isNotEmpty()) {
        val col = ConfigurationCache.schedule_advanced_setting_color.trim()
        pColor = col.getColorInt().toComposeColor()
    }

    Row(
        modifier = modifier1
            .height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (listItem.isSwap == true) {
            FontAwesomeText(
                modifier = Modifier
                    .width(22.dp)
                    .padding(8.dp),
                id = R.string.far_fa_shuffle,
                fontSize = iconFontSize,
                color = pColor
            )
            // Empty box used as a 25dp gap after the swap icon, so a payable icon does not sit
            // against it.
            Box(modifier = Modifier.width(25.dp), contentAlignment = Alignment.TopStart) {
            }
        }
        if (listItem.isPayable == true) {
            var iconName = ConfigurationCache.schedule_advanced_setting_icon
            // A setting with a space, such as "far shuffle", is resolved to a string resource.
            // Exactly two tokens go through getIconClass, and any other count looks up the whole
            // string. Without a space the setting is shown as literal text.
            if (iconName.contains(" ")) {
                // dropLastWhile removes empty tokens left by trailing spaces. Repeated inner
                // spaces still leave empty tokens, so the count is no longer 2.
                val iconArray = iconName.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                iconName = if (iconArray.size == 2) {
                    val iconClassTemp = Utility.getIconClass(iconArray)
                    Utility.getStringResourceByName(context, iconClassTemp)
                } else {
                    Utility.getStringResourceByName(context, iconName)
                }
            }
            // Checks the raw setting, because iconName may already hold the resolved glyph.
            val fontFamily = if (ConfigurationCache.schedule_advanced_setting_icon.contains("fab")) {
                FontFamily(Font(R.font.fa_brands_400))
            } else {
                FontFamily(Font(R.font.fa_regular_400))
            }
            Text(
                text = iconName,
                modifier = Modifier
                    .width(16.dp)
                    .background(pColor, CircleShape)
                    .circleLayout()
                    .padding(6.dp),
                color = colorResource(R.color.cardWhite),
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = fontFamily,
                textAlign = TextAlign.Center
            )

        }
    }
}

@Composable
fun ShowLastUpdatedTimeItem(updatedTime: Int) {
    val context = LocalContext.current
    // A 10-digit value is in seconds; pad it to milliseconds
    val time =  if (updatedTime.toString().length == 10) {
        (updatedTime.toString() + "000")
    } else {
        updatedTime.toString()
    }
    val isCostcoESSApp = context.resources.getBoolean(R.bool.isCostcoESSApp)
    var currentTime = if (isCostcoESSApp) {
        TimeUtility.formatUpdatedTimeOfFeedForCostco(time.toLong())
    } else {
        TimeUtility.formatTimeOfFeedToStringSchedule(time.toLong())
    }
    TimeUtility.getTimeZoneObjectDisplayNameSchedule()

    // The " PT" suffix is added only when this build flag is set, matching the formatter chosen
    // above.
    if(isCostcoESSApp) {
        currentTime = "$currentTime PT"
    }

    Box(
        modifier = Modifier.fillMaxSize()
            .padding(start = 18.dp, end = 5.dp, top = 5.dp, bottom = 5.dp),
        contentAlignment = Alignment.TopStart

    ) {
        Text(
            text = stringResource(id = R.string.str_user_shift_last_updated_on).format(currentTime),
            color = colorResource(id = R.color.dark_gray),
            fontSize = 13.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Start,
            maxLines = 1
        )
    }
}
