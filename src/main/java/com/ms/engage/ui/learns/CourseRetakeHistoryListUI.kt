/*
 * Compose screens for a course's retake history: a centred empty-state message, a shimmer
 * placeholder card, and a card per history model listing attempt, score and status.
 * CourseRetakeHistoryListUI clears Cache.courseRetakeHistoryList, asks the view model to load the
 * list for the given course and user, and passes the collected UI state to LeaveTypeListUI.
 * ShowHistory builds each card from HistoryRow and CreateDivider, and
 * ShimmerCourseRetakeHistoryItem mimics that card's shape while data loads.
 */
package com.ms.engage.ui.learns

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.valentinilk.shimmer.shimmer

@Composable
fun CourseRetakeHistoryListEmptyView() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // The format string is filled with the plural course label from ConfigurationCache, so the
        // message follows however courses are named in the configuration.
        Text(
            text = String.format(
                stringResource(R.string.str_format_no_available),
                ConfigurationCache.lmsCourseLabelPlural
            ),
            modifier = Modifier.padding(top = 10.dp),
            color = colorResource(R.color.black),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

@Composable
fun CourseRetakeHistoryListUI(
    viewModel: CourseRetakeHistoryViewModel,
    felixId: String,
    courseID: String,
) {
    // The key is the constant false, so this block runs once when the screen enters composition
    // and is not restarted on recomposition. Clearing the shared cache before getList stops
    // entries from an earlier course showing before the new load finishes.
    LaunchedEffect(false){
        Cache.courseRetakeHistoryList.clear()
        viewModel.getList(courseID, felixId)
    }
    val state = rememberLazyListState()
    // Reading .value here makes every new state emitted by stateExpose recompose the screen.
    val uiState = viewModel.stateExpose.collectAsState().value
    // The MutableState object itself is passed down, so the callee can read and set the empty-view
    // flag, and the flag survives recomposition through remember.
    var showEmptyView = remember { mutableStateOf(false) }
    Scaffold(
        backgroundColor = colorResource(R.color.screen_bg)
    ) {
        LeaveTypeListUI(uiState, state,showEmptyView)
    }
}

@Composable
fun HistoryRow(label: String, data: String,color:Int= R.color.black) {
    // SpaceBetween pushes the label to the start and the value to the end, and Top alignment keeps
    // the label on the first line when the value wraps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 45.dp)
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(label,
            color=colorResource(R.color.grey_about),
            fontSize= 17.sp)

        // The value has a fixed width of 150dp and is trimmed first, so leading or trailing
        // whitespace does not push text out of the column. Anything longer than three lines is cut
        // off with an ellipsis.
        Text(
            text = data.trim(),
            modifier=Modifier.width(150.dp),
            color=colorResource(color),
            fontSize= 17.sp,
            textAlign= TextAlign.End,
            overflow= TextOverflow.Ellipsis,
            maxLines= 3
        )
    }
}

@Composable
fun CreateDivider() {
    // The 18dp start padding comes before the background in the modifier chain, so this colour is
    // drawn only to the right of the indent.
    Divider(
        modifier =
        Modifier
            .height(0.5.dp)
            .padding(start = 18.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
            .background(colorResource(R.color.main_menu_list_divider_bg))
    )
}

@Composable
internal fun ShimmerCourseRetakeHistoryItem() {
    // The shimmer modifier on the outer Box animates every grey block inside it as one group.
    Box(
        modifier=Modifier
            .fillMaxWidth()
            .shimmer(),
        contentAlignment= Alignment.Center
    ) {
        Column(
            modifier= Modifier
                .fillMaxWidth()
                .padding(8.dp)
                .background(Color.Gray.copy(alpha = .5f), RoundedCornerShape(10.dp))
                .padding(10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            // Placeholder blocks shown while the history is loading
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp)
                    .padding(vertical = 5.dp)
                    .background(Color.Gray)
            )

            // The four 30dp blocks below the taller 60dp block match the rough height of the rows
            // in a real history card.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 1.dp)
                    .height(30.dp)
                    .background(Color.Gray)
            )

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 1.dp)
                    .height(30.dp)
                    .background(Color.Gray)
            )

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 1.dp)
                    .height(30.dp)
                    .background(Color.Gray)
            )

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 1.dp)
                    .height(30.dp)
                    .background(Color.Gray)
            )
        }
    }
}

@Composable
fun ShowHistory(model: CourseRetakeHistoryModel) {
    Card(
        modifier= Modifier
            .fillMaxWidth()
            .padding(10.dp),
        shape= RoundedCornerShape(8.dp),
        backgroundColor = colorResource(R.color.cardWhite),
        elevation = 3.dp
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // The row labels are hard-coded English strings, while the values come straight from
            // the model. Each value is trimmed and limited to three lines by HistoryRow.
            HistoryRow(label = "Attempt", data = model.attempt)
            CreateDivider()
            HistoryRow(label = "Score", data = model.score)
            CreateDivider()
            HistoryRow(label = "Status", data = model.status)
        }
    }
}
