/*
 * Gathers small pieces of the location's schedule screen: a day header, a footer with the week's
 * hours, a centred message, a loading placeholder with pull-to-refresh, and a builder of
 * link-aware text views. None of them keeps state, and each draws only from its arguments. The
 * loader reads the caller's loading flag, so its indicator follows that flag as it changes.
 */
package com.ms.engage.ui.schedule

import android.content.Context
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.R

/** The header of one day of the location's shifts: the short day name over the day of the month. */
@Composable
fun DayInfo(dayOfWeek: String, dayOfMonth: String) {
    // Both texts share a row with 6 dp between them, centred vertically so the smaller day name
    // lines up with the bold date.
    Row(
        modifier = Modifier.padding(start = 15.dp, top = 10.dp, bottom = 5.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = dayOfWeek, color = colorResource(R.color.grey_about), fontSize = 14.sp)
        Text(text = dayOfMonth, color = colorResource(R.color.black_dark), fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}

/** The week's total shift hours under the list. */
@Composable
fun ShowTotalShift(totalShiftHours: Int) {
    // The hours are an Int, so only whole hours show. For example, 12 gives "12" followed by a
    // space and the str_hrs string, aligned to the right edge.
    Text(
        text = "$totalShiftHours ${stringResource(R.string.str_hrs)}",
        modifier = Modifier
            .fillMaxWidth()
            .padding(15.dp),
        color = colorResource(R.color.black_dark),
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.End
    )
}

/** A message in place of a list, from the given string resource. */
@Composable
fun EmptyListView(padding: PaddingValues, messageId: Int) {
    // Filling the whole size before applying the padding centres the message in the space left
    // inside the given padding.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(messageId),
            modifier = Modifier.padding(horizontal = 20.dp),
            color = colorResource(R.color.grey_about),
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
    }
}

/** Placeholder rows while the location's shifts load, under the pull-to-refresh indicator. */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ShimmerLoader(isLoading: MutableState<Boolean>, padding: PaddingValues, pullRefreshState: PullRefreshState) {
    // The pull gesture is attached to the box, so pulling over the placeholder rows drives
    // pullRefreshState. The indicator is drawn after the list and so sits on top of it.
    Box(
        modifier = Modifier
            .padding(padding)
            .pullRefresh(pullRefreshState)
    ) {
        LazyColumn {
            // Five placeholder rows are always shown, whatever the size of the list being loaded.
            items(5) { ShimmerMyStoreScheduleItem() }
        }
        // Reading isLoading.value here makes the loader recompose when the caller changes the
        // flag, which starts or stops the indicator.
        PullRefreshIndicator(
            refreshing = isLoading.value,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            backgroundColor = colorResource(R.color.gray_holo_light),
            contentColor = colorResource(R.color.pull_to_refresh)
        )
    }
}

/**
 * Makes a text view that shows [message] with its links (those [linkifyMask] finds) clickable.
 * [listener], when given, is told of clicks on the view.
 */
class ProfileHeaderClickHandler(
    private val linkifyMask: Int,
    private val context: Context,
    private val message: String?,
    private val listener: android.view.View.OnClickListener?
) {
    /**
     * This is a getter, not a stored view: each read builds a new TextView, so two reads give two
     * separate views.
     */
    val clickableHtmlTextView: TextView
        get() = TextView(context).apply {
            // The mask is set before the text because TextView finds links when its text is set;
            // setting the mask afterwards would leave the text unlinked.
            autoLinkMask = linkifyMask
            linksClickable = true
            // Without a link movement method the found links are drawn but do not respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
            text = message ?: ""
            // Setting a listener also makes the whole view clickable, so it is done only when one
            // is given.
            if (listener != null) setOnClickListener(listener)
        }
}
