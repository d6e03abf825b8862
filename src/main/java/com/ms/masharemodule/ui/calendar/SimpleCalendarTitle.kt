package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue

import com.kizitonwose.calendar.core.YearMonth
import com.ms.engage.ui.calendar.getLocalizedStringAndEndGroup
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.toComposeColor
import com.ms.masharemodule.ui.utility.StringUtil

import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.str_april
import masharemodule.shared.generated.resources.str_august
import masharemodule.shared.generated.resources.str_december
import masharemodule.shared.generated.resources.str_february
import masharemodule.shared.generated.resources.str_january
import masharemodule.shared.generated.resources.str_july
import masharemodule.shared.generated.resources.str_june
import masharemodule.shared.generated.resources.str_march
import masharemodule.shared.generated.resources.str_may
import masharemodule.shared.generated.resources.str_november
import masharemodule.shared.generated.resources.str_october
import masharemodule.shared.generated.resources.str_september

/**
 * SimpleCalendarTitle is a composable function that displays a title for a calendar view.
 * It allows users to navigate between months.
 *
 * @param modifier Modifier to apply to the calendar title.
 * @param currentMonth The current month being displayed, represented as a YearMonth object.
 * @param goToPrevious Callback function to navigate to the previous month.
 * @param goToNext Callback function to navigate to the next month.
 * @param isExpanded Boolean indicating whether the calendar is expanded or collapsed.
 */
@Composable
fun SimpleCalendarTitle(
    colorUtil: ColorModel,
    modifier: Modifier,
    currentMonth: YearMonth,
    isExpanded: Boolean = true,
    goToPrevious: () -> Unit,
    goToNext: () -> Unit,
    refreshUIOnClick: MutableState<Boolean>,
) {
    // The fixed 40.dp height also sizes the navigation buttons, which fill the row height and stay
    // square.
    Row(
        modifier = modifier
            .height(40.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Reading the value subscribes this scope to it, so toggling refreshUIOnClick recomposes
        // the title and resolves the month name again.
        refreshUIOnClick.value
        // The enum constant name is upper case (JANUARY becomes "january"), so it is lowercased to
        // match the branches below.
        val month = currentMonth.month.name.lowercase()

        // Each month maps to its own string resource, so the title follows the localized resources
        // rather than the enum's English name.
        val monthName = when (month) {
            "september" -> getLocalizedStringAndEndGroup(
                colorUtil,
                StringUtil,
                Res.string.str_september
            )

            "january" -> getLocalizedStringAndEndGroup(
                colorUtil,
                StringUtil,
                Res.string.str_january
            )

            "october" -> getLocalizedStringAndEndGroup(
                colorUtil,
                StringUtil,
                Res.string.str_october
            )

            "august" -> getLocalizedStringAndEndGroup(
                colorUtil,
                StringUtil,
                Res.string.str_august
            )

            "february" -> getLocalizedStringAndEndGroup(
                colorUtil,
                StringUtil,
                Res.string.str_february
            )

            "may" -> getLocalizedStringAndEndGroup(
                colorUtil,
                StringUtil,
                Res.string.str_may
            )

            "july" -> getLocalizedStringAndEndGroup(
                colorUtil,
                StringUtil,
                Res.string.str_july
            )

            "june" -> getLocalizedStringAndEndGroup(
                colorUtil,
                StringUtil,
                Res.string.str_june
            )

            "april" -> getLocalizedStringAndEndGroup(
                colorUtil,
                StringUtil,
                Res.string.str_april
            )

            "march" -> getLocalizedStringAndEndGroup(
                colorUtil,
                StringUtil,
                Res.string.str_march
            )

            "december" -> getLocalizedStringAndEndGroup(
                colorUtil,
                StringUtil,
                Res.string.str_december
            )

            "november" -> getLocalizedStringAndEndGroup(
                colorUtil,
                StringUtil,
                Res.string.str_november
            )

            else -> {
                // Fallback shows the raw lowercase enum name when no branch matches.
                month
            }
        }


        // The order of children sets the layout: previous arrow, title, next arrow.
        navigationButton(colorUtil, Icons.AutoMirrored.Filled.KeyboardArrowLeft, "Previous", isExpanded, goToPrevious)
        // weight(1f) gives the title all remaining width, keeping the arrows at the row edges; the
        // "MonthTitle" tag lets UI tests find this text.
        Text(
            modifier = Modifier.weight(1f).testTag("MonthTitle"),
            text = "${currentMonth.year} ${monthName.toCamelCase()}",
            color = colorUtil.header_bar_title_txt_color.toComposeColor(),
            fontSize = 22.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
        )
        navigationButton(colorUtil, Icons.AutoMirrored.Filled.KeyboardArrowRight, "Next", isExpanded, goToNext)
    }
}

/**
 * Navigation button composable for switching between months in the calendar.
 *
 * @param icon The vector image resource for the navigation icon.
 * @param contentDescription A description of the action performed by the button, used for accessibility.
 * @param isExpanded A boolean indicating whether the calendar view is expanded, affecting the icon's rotation.
 * @param onClick Callback to be invoked when the navigation button is clicked.
 *
 */
@Composable
fun navigationButton(
    model: ColorModel,
    icon: ImageVector,
    contentDescription: String,
    isExpanded: Boolean,
    onClick: () -> Unit,
) {
    // clip comes before clickable, so the press indication is bounded to the circle of this square
    // button.
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .aspectRatio(1f)
            .clip(CircleShape)
            .clickable(role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.TopStart
    ) {
        // Determine the target rotation based on whether the calendar is expanded
        val targetRotation = if (isExpanded) 0f else 90f

        // Use animateFloatAsState to animate the rotation of the icon
        val rotationAngle by animateFloatAsState(targetValue = targetRotation)
        // Rotation is clockwise, so when collapsed the left arrow points up and the right arrow
        // points down; a change in isExpanded animates between 0 and 90 degrees.
        Icon(
            modifier = Modifier
                .fillMaxSize()
                .padding(4.dp)
                .align(Alignment.Center)
                .rotate(rotationAngle), // Apply the animated rotation
            imageVector = icon,
            contentDescription = contentDescription,
            tint = model.header_bar_title_txt_color.toComposeColor()
        )
    }
}
