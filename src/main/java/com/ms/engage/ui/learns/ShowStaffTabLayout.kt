/*
 * Draws a row of stars that can be set by tapping or by dragging sideways, plus a scrollable row
 * of status tabs. DisplayRating keeps the chosen star count in remembered state and passes it to
 * RatingBar. RatingBar reports each change back through onRatingChanged, with a flag that says
 * whether it came from a drag or a tap. During a drag, the pointer x is turned into a star count
 * by calculateStars. getTabTitle turns each fixed tab key into a localized label.
 */
package com.ms.engage.ui.learns

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import com.ms.engage.R

@Composable
fun DisplayRating(numOfStars: Int,rating:Int,function: (Int) -> Unit) {
    // A stored 0 counts as unset. While it is 0, the caller's rating is copied in on composition.
    // Once a nonzero count is chosen, later changes to rating are ignored.
    val selectedRating = remember { mutableStateOf(0) }
    
    if(selectedRating.value == 0) {
        selectedRating.value = rating
    }
    
    Column(
        modifier = Modifier.fillMaxWidth().fillMaxHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Taps and drags both arrive here, update the local state and forward the count to
        // function. RatingBar's own function slot gets an empty lambda, so the extra call a tap
        // makes there does nothing.
        RatingBar(
            totalStars = numOfStars,
            currentRating = selectedRating.value,
            onRatingChanged = { rating, isDragged ->
                selectedRating.value = rating
                function.invoke(rating)
            },
            function = {}
        )
    }
}

@Composable
fun RatingBar(totalStars: Int, currentRating: Int = 0, onRatingChanged: (Int, Boolean) -> Unit, function: (Int) -> Unit) {

    // Set by onSizeChanged and used as the clamp limit and the mirror width during drags. It stays
    // zero until the row has been measured.
    val parentSize = remember { mutableStateOf(Size.Zero) }
    // Holds the pointer x within the row. It is set to the touch point when a drag starts, then
    // moved by each dragAmount and clamped to the row width. For example, width 240, start 100 and
    // a drag of +200 give 240.
    val barPadding = remember { mutableStateOf(0f) }
    val layoutDirection = LocalLayoutDirection.current
    val density = LocalDensity.current
    val horizontalPaddingInPx = remember {
        with(density) { Dp(6f).toPx() }
    }
    // The 36dp star size plus 6dp padding on each side used for hit testing matches the 48dp
    // icons drawn, so drag ratings line up with the stars on screen.
    val starSizeInPx = remember {
        with(density) { Dp(36f).toPx() }
    }
    
    val modifier = Modifier
        .onSizeChanged { parentSize.value = it.toSize() }
        .pointerInput(Unit) {
            detectHorizontalDragGestures(
                onDragStart = { offset -> barPadding.value = offset.x },
                onHorizontalDrag = { change, dragAmount ->
                    change.consume()
                    val width = parentSize.value.width
                    barPadding.value = (barPadding.value + dragAmount).coerceIn(0f, width)
                    // Mirror the drag position for right-to-left layouts
                    val draggedX = if (layoutDirection == LayoutDirection.Rtl) width - barPadding.value else barPadding.value
                    val stars = calculateStars(draggedX, horizontalPaddingInPx, totalStars, starSizeInPx)
                    onRatingChanged(stars.toInt(), true)
                }
            )
        }

    // Row to hold the stars
    Row(modifier = modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically ) {
        for (i in 0 until totalStars) {
            // Index i is zero-based, so a rating of 3 fills icons 0 to 2 and leaves the rest as
            // outlines.
            val icon = if (i < currentRating) Icons.Filled.Star else Icons.Filled.StarBorder
            val starColor = if (i < currentRating) {
                colorResource(R.color.feed_highlight) // Filled star color
            } else {
                Color.Gray // Empty star color
            }

            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier
                    .width(48.dp)
                    .height(48.dp)
                    .clickable {
                        // A tap sets the rating to the tapped star's one-based position. It is
                        // flagged false because it was not a drag.
                        onRatingChanged(i + 1, false)
                        function(i + 1)
                    },
                tint = starColor
            )
        }
    }
}

@Composable
fun ShowStaffTabLayout(context: Context, userId: String) {
    val tabSelectedIndex = remember { mutableStateOf(0) }
    // These strings are keys, not labels. getTabTitle localizes them for display, while
    // StaffDetailsView receives the raw key.
    val tabs = listOf("Any Status", "Not Started", "Assigned", "In Progress", "Completed", "Overdue")

    Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        ScrollableTabRow(
            selectedTabIndex = tabSelectedIndex.value,
            backgroundColor = colorResource(R.color.theme_color_dark),
            contentColor = colorResource(R.color.header_bar_title_txt_color),
            edgePadding = 0.dp,
            indicator = { tabPositions ->
                TabRowDefaults.Indicator(Modifier.tabIndicatorOffset(tabPositions[tabSelectedIndex.value]))
            },
            tabs = {
                tabs.forEachIndexed { index, title ->
                    Tab(
                        selected = tabSelectedIndex.value == index,
                        onClick = { tabSelectedIndex.value = index },
                        text = { Text(text = getTabTitle(title, context)) }
                    )
                }
            }
        )
        // With six tabs, every index matches 0..5, so the selected key is always shown.
        when (tabSelectedIndex.value) {
            in 0..5 -> { StaffDetailsView(tabs[tabSelectedIndex.value], userId) }
        }
    }
}

/**
 * Any string outside the six keys falls back to the completed label.
 */
fun getTabTitle(state: String, context: Context): String {
    val tabTitle: String = when (state) {
        "Any Status" -> context.getString(R.string.str_any_status)
        "Not Started" -> context.getString(R.string.str_not_started)
        "Assigned" -> java.lang.String.format(context.getString(R.string.str_assigned_courses), "")
        "In Progress" -> java.lang.String.format(context.getString(R.string.str_in_progress_courses), "")
        "Completed" -> context.getString(R.string.completed)
        "Overdue" -> context.getString(R.string.overdue_str)
        else -> context.getString(R.string.completed)
    }
    return tabTitle
}

/**
 * Scans the fixed-width star regions from the left and returns the first one whose end lies beyond
 * draggedX. If numOfStars is zero or less, the loop is skipped and numOfStars itself is returned.
 */
fun calculateStars(draggedX: Float, horizontalPaddingInPx: Float, numOfStars: Int, starSizeInPx: Float): Float {
    if (draggedX > 0) {
        val regularWidth = horizontalPaddingInPx * 2 + starSizeInPx

        // Loop through the stars to calculate rating
        for (i in 1..numOfStars) {
            // Star i's region ends at i * (2 * horizontal padding + star size). With 6dp padding
            // and 36dp stars at density 1 that is 48px per star, so x = 50 falls in star 2 and x =
            // 140 past two stars gives 3.
            val rating = i * regularWidth

            // Check if dragged position falls within this star's region
            if (draggedX < rating) {
                return i.toFloat()
            }
        }
        return numOfStars.toFloat()
    }

    // A position at or left of zero yields 0; past the last star's region gives the full count.
    return 0f
}
