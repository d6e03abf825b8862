/*
 * Shows a placeholder list item when the schedule has nothing to display: a full-width, 500dp-tall
 * box that centres a message and a Refresh button. The composable keeps no state of its own, and
 * viewModel, calendarState and visibleState are only passed on to the button's click handler.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.ms.engage.R
import com.ms.engage.ui.schedule.viewmodel.MyScheduleViewModel
import java.time.YearMonth

@Composable
fun LazyItemScope.EmptyScheduleItem2(viewModel: MyScheduleViewModel, calendarState: WeekCalendarState, visibleState: MutableState<Boolean>) {
    // The fixed 500dp height gives the item a definite size inside a lazy list, where the vertical
    // space is unbounded.
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(500.dp), contentAlignment = Alignment.Center) {

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(id = R.string.EXP_MALFORMED_URL), modifier = Modifier.padding(
                    horizontal = 15.dp
                ), color = colorResource(id = R.color.grey_about), textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(5.dp))
            // The click goes to a WeekRefreshAction built from the same viewModel, calendarState
            // and visibleState with the argument 1. buttonColors replaces the outlined defaults,
            // so the button gets a filled recentPplBg background.
            OutlinedButton(onClick = WeekRefreshAction(viewModel, calendarState, visibleState, 1),
                colors =  ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(id = R.color.recentPplBg),
                    contentColor = colorResource(id = R.color.black_dark)
                )) {
                // The label is a literal string rather than a resource, so unlike the message
                // above it does not change with the app's string resources.
                Text(text = "Refresh", modifier = Modifier.padding(horizontal = 15.dp, vertical = 5.dp), color = colorResource(id = R.color.grey_about))
            }

        }
    }
}
