/*
 * Renders one lazy list item that shows a centred message from a string resource with a Refresh
 * button beneath it. The class holds the schedule view model, the week calendar state and the
 * shared refreshing flag only so it can hand them, together with the constant 1, to
 * WeekRefreshAction2, which becomes the button's click handler. Because the caller supplies
 * refreshingState, whatever that handler sets is seen by the screen that owns this state.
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
import com.ms.engage.ui.schedule.viewmodel.MyStoreScheduleViewModel

class MyStoreScheduleItemContent2(
    private val viewModel: MyStoreScheduleViewModel,
    private val weekState: WeekCalendarState,
    private val refreshingState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The Box is full width and 500 dp tall and centres its content.
        Box(modifier = Modifier.fillMaxWidth().height(500.dp), contentAlignment = Alignment.Center) {
            // The column stacks the message above the button and centres each horizontally, while
            // the outer Box centres the whole stack in both directions.
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                // The 15 dp side padding and centre alignment keep long messages wrapping inside
                // the item width.
                Text(
                    text = stringResource(R.string.EXP_MALFORMED_URL),
                    modifier = Modifier.padding(horizontal = 15.dp),
                    color = colorResource(R.color.grey_about),
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(5.dp))
                // A new WeekRefreshAction2 is created on every recomposition, and buttonColors
                // gives this outlined button a filled recentPplBg background with black_dark
                // content.
                OutlinedButton(
                    onClick = WeekRefreshAction2(viewModel, weekState, refreshingState, 1),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(R.color.recentPplBg),
                        contentColor = colorResource(R.color.black_dark),
                    ),
                ) { Text(stringResource(R.string.REFRESH)) }
            }
        }
    }
}
