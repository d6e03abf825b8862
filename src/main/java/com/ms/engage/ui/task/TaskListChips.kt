package com.ms.engage.ui.task

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.fresco.FrescoImage
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.Cache.TaskCache
import com.ms.engage.R
import com.ms.engage.utils.Constants

/** The icon font of the task list's glyphs (FontAwesome regular). */
val fontFamily = FontFamily(Font(R.font.fa_regular_400))

/** One applied filter of the task list, as a rounded chip. */
@Composable
fun FilterChip(title: String) {
    Box(
        modifier = Modifier
            .background(colorResource(R.color.idea_category_chip_bg), RoundedCornerShape(15.dp))
            .padding(horizontal = 10.dp, vertical = 4.dp)
    ) {
        Text(text = title, fontSize = 13.sp, color = colorResource(R.color.black_dark))
    }
}

/** The end of the task list: reaching it asks for the next page (onReached). */
@Composable
fun AlertRow(onReached: () -> Unit) {
    LaunchedEffect(Unit) { onReached() }
    Box(modifier = Modifier.fillMaxWidth().height(1.dp))
}

/** The chip of the status filter; none for a value the filter does not name. */
@Composable
fun getChipTitle(filterState: MutableState<String>, timePeriodState: MutableState<String>): String? {
    val tasks = TaskCache.taskNamePlural.ifEmpty { "Tasks" }
    return when (filterState.value) {
        Constants.ALL_PENDING_TASK -> stringResource(R.string.str_all_pending_tasks).format(tasks)
        Constants.STR_PENDING_TASK, Constants.MY_PENDING_TASK, "Pending_Tasks" -> stringResource(R.string.str_my_pending_tasks).format(tasks)
        Constants.STR_COMPLETED_TASK -> stringResource(R.string.str_my_completed_tasks).format(tasks)
        else -> null
    }
}

/** The chip of the time period; none for all time. A custom range shows its two dates. */
fun getDateTimePeriodFormattedTitle(
    timePeriodState: MutableState<String>,
    context: Context,
    selectedFromDate: MutableState<String>,
    selectedToDate: MutableState<String>
): String? = when (timePeriodState.value) {
    "THIS_WEEK" -> context.getString(R.string.str_this_week)
    "LAST_WEEK" -> context.getString(R.string.str_last_week)
    "THIS_MONTH" -> context.getString(R.string.str_this_month)
    "LAST_MONTH" -> context.getString(R.string.str_last_month)
    "CUSTOM_DATE_RANGE" -> "${selectedFromDate.value} - ${selectedToDate.value}"
    else -> null
}

/** The chip of the team filter ("id::name" picked); none while all teams are shown (0). */
fun getTeamTitle(teamState: MutableIntState, context: Context, selectedTeam: MutableState<String>): String? {
    if (teamState.intValue == 0 || selectedTeam.value.isEmpty()) return null
    return selectedTeam.value.substringAfter("::")
}

/** The bar above the task list that opens (or, with "Done", closes) the search: its text, tapped. */
@Composable
fun ButtonContent(text: String, isVisible: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 8.dp)
            .background(colorResource(R.color.cardWhite), RoundedCornerShape(8.dp))
            .clickable(onClick = isVisible)
            .padding(horizontal = 12.dp, vertical = 10.dp)
    ) {
        Text(text = text, fontSize = 15.sp, color = colorResource(R.color.text_color_default))
    }
}

/**
 * The pictures of a task's assignees (their picture links), overlapping from the end of the row;
 * an empty link is skipped.
 */
@Composable
fun AssigneeProfilePic(profiles: List<String>, modifier: Modifier) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy((-8).dp, Alignment.End)) {
        profiles.filter { it.isNotBlank() }.forEach { url ->
            FrescoImage(
                modifier = Modifier.size(24.dp).clip(CircleShape),
                imageUrl = url,
                previewPlaceholder = R.drawable.placeholder_1,
                imageOptions = ImageOptions(contentScale = ContentScale.Crop)
            )
        }
    }
}
