/*
 * Shows a sheet-style screen that lists total hours per employee for one team summary entry.
 * TeamSummaryListDetails asks the view model to load the data once. It then renders from the view
 * model's state: an empty message, the list of rows, a single toast on failure, or a progress
 * indicator. The header leaves the screen by popping the navigation back stack. The list
 * composable only draws the rows it is given.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import com.ms.engage.R
import com.ms.engage.ui.reward.toast
import com.ms.engage.ui.schedule.viewmodel.TeamShiftSummaryState
import com.ms.engage.ui.schedule.viewmodel.TeamShiftSummaryViewModel
import com.ms.engage.ui.task.EmptyView
import com.ms.engage.utils.Constants
import com.ms.engage.utils.UrlUtils
import com.ms.engage.widget.FontAwesomeText
import com.ms.masharemodule.model.TeamShiftSummary

/**
 * Puts a back chevron at the left and a bold, centered title limited to 80% of the width, shown on
 * one line and ellipsized when too long.
 */
@Composable
fun ShowTeamSummaryDetailsHeader (bottomSheetState: NavHostController, title:String) {
    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(top = 10.dp, bottom = 20.dp), contentAlignment = Alignment.TopStart) {
        FontAwesomeText(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 20.dp)
                .clickable {
                    // The chevron leaves this screen by popping one destination off the navigation
                    // back stack.
                    bottomSheetState.popBackStack()
                },
            icon = R.string.fa_chevron_left,
            fontSize = 22.sp,
            color = colorResource(id = R.color.black_dark),
            style = Constants.FA_ICON_STYLE_REGULAR_INT
        )

        Text(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(0.8f),
            text = UrlUtils.urlDecode(title),
            color = colorResource(id = R.color.black_dark),
            fontWeight = FontWeight.Bold,
            fontSize = 22.sp,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

    }
}

/**
 * The date, name and count arguments are forwarded unchanged to the view model request, and the
 * name also becomes the header title.
 */
@Composable
fun TeamSummaryListDetails(navController:NavHostController, itemViewModel: TeamShiftSummaryViewModel, date:String, name:String, count:String){

    // The effect is keyed on a constant, so the request runs once when this composable enters the
    // composition. It is not repeated on recomposition, only when the screen leaves and re-enters
    // the composition.
    LaunchedEffect(key1 = true) {
        itemViewModel.getTeamSummaryListTotal(date, name, count)
    }

    Column(
        modifier = Modifier
            .padding(top = 10.dp)
            .fillMaxHeight()
            .background(
                colorResource(id = R.color.screen_bg),
                RoundedCornerShape(10.dp, 10.dp, 0.dp, 0.dp)
            )
            .padding(top = 10.dp, bottom = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Drag handle of the sheet
        Row(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .width(36.dp)
                .height(5.dp)
                .background(Color(0xFFC6C6C8), RoundedCornerShape(999)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

        }

        ShowTeamSummaryDetailsHeader(bottomSheetState = navController, name)

        // Collecting the state here subscribes this composable to it, so each state the view model
        // emits redraws the content below the header.
        when (val state = itemViewModel.interState.collectAsState().value) {
            TeamShiftSummaryState.Empty -> {
                EmptyView(message = stringResource(id = R.string.str_no_data_found))
            }
            is TeamShiftSummaryState.SuccessDetails -> {
                TeamSummaryListDetailsUI(state.data)
            }

            is TeamShiftSummaryState.Failed -> {
                // An empty failure message falls back to a string resource, so the toast never
                // shows blank text.
                val err = if(state.msg.isEmpty())  stringResource(id = R.string.EXP_MALFORMED_URL) else state.msg
                // The toast is raised from an effect keyed on the state, so it shows once per
                // failure rather than on every recomposition.
                val context = LocalContext.current
                LaunchedEffect(state) {
                    toast(context, err)
                }
            }
            TeamShiftSummaryState.Process -> {
                ProgressUITeamSummary()
            }
            else -> {}

        }
    }

}


/**
 * Draws one row per summary: the total hours in large bold text, then the employee name beneath
 * it.
 */
@Composable
fun TeamSummaryListDetailsUI(data: List<TeamShiftSummary>) {
    // Rows are keyed by employeeId, which keeps each row's item state tied to its employee across
    // list updates. Two entries with the same employeeId would make the LazyColumn throw.
    LazyColumn(content = {
        items(data, key = { it.employeeId }) { item ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp)
            ) {
                // A null total or a null name shows as empty text instead of failing.
                Text(
                    text = item.formattedTotalHours ?: "",
                    fontWeight = FontWeight.Bold,
                    fontSize = 22.sp,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Left
                )

                Spacer(modifier = Modifier.height(8.dp))

                Text(
                    text = item.employeeName ?: "",
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp
                )
            }

        }
    })
}
