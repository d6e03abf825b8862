/*
 * Holds a failure view for the location's shifts that the schedule lists can place in their
 * content: a message string and a refresh button in a column. It keeps no state of its own. The
 * refreshing flag belongs to the caller and is only passed on to the refresh action.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import com.ms.engage.ui.schedule.viewmodel.MyStoreScheduleViewModel

/** Pieces the schedule lists share. */
object MyScheduleScreenUtils {

    /**
     * The failure view of the location's shifts: the message, and a refresh that reloads the
     * visible week with the shared refreshing flag set.
     */
    @Composable
    fun HandleFailedState(viewModel: MyStoreScheduleViewModel, weekState: WeekCalendarState, isRefreshing: MutableState<Boolean>) {
        // The column starts 150 dp from the top instead of being centred, so it sits in the upper
        // part of the area it is given.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 150.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The message resource is used as named, centred and padded 15 dp on each side so long
            // text wraps.
            Text(
                text = stringResource(R.string.EXP_MALFORMED_URL),
                modifier = Modifier.padding(horizontal = 15.dp),
                color = colorResource(R.color.grey_about),
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(5.dp))
            // The click action is built on each recomposition from the caller's view model, week
            // state and refreshing flag, with 1 passed through as given.
            OutlinedButton(
                onClick = WeekRefreshAction2(viewModel, weekState, isRefreshing, 1),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(R.color.recentPplBg),
                    contentColor = colorResource(R.color.black_dark),
                ),
            ) { Text(stringResource(R.string.REFRESH)) }
        }
    }
}
