/*
 * Draws the screen listing recognitions given by a user, plus an empty placeholder with a trophy
 * icon and a message. ShowRecognitionGiven gets a RecognitionGivenViewModel, collects its exposed
 * state and hands that state to CalendarTabState inside a Scaffold, together with the pull-refresh
 * state, two callbacks and the user id. Pull-to-refresh calls loadMoreList, clickHandler calls
 * getRecognitionGivenList, and apiCall sets the view model's refreshing flag, which drives the
 * pull-refresh indicator.
 */
package com.ms.engage.ui.recognition

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ms.engage.R
import com.ms.engage.ui.recognition.viewmodel.RecognitionGivenViewModel
import com.ms.engage.widget.FontAwesomeText

import kotlinx.coroutines.launch

/**
 * Fills the whole area and centres its content in both directions, so the icon and text sit in the
 * middle of the screen.
 */
@Composable
fun ShowEmptyViewGivenRecognition(
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.cardWhite)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The clip to CircleShape comes before the background, so only the 80dp circle is painted
        // behind the centred icon.
        Box(
            modifier = Modifier
                .clip(CircleShape)
                .size(80.dp)
                .background(colorResource(R.color.profile_list_btn)),
            contentAlignment = Alignment.Center
        ) {
            FontAwesomeText(
                Modifier.size(24.dp),
                faIcon = R.string.far_fa_trophy,
                fontSize = 22.sp,
                faColor = colorResource(R.color.black_dark)
            )
        }
        Text(
            text = stringResource(R.string.no_awards_given_yet),
            modifier = Modifier.padding(top = 10.dp),
            color = colorResource(R.color.grey_about),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ShowRecognitionGiven(
    userId: String,
    rememberLazyListState: LazyListState
) {
    val viewModel = viewModel<RecognitionGivenViewModel>()
    // user and viewModel are the same instance, so calls through either name act on one state.
    val user = remember { viewModel }
    // remember with no keys keeps the first userId it sees, so a later recomposition with a
    // different userId still uses the original one.
    val userIdInterface = remember {
        userId
    }
    // The delegate reads viewModel.refreshing on each access, so the indicator follows the value
    // that apiCall sets.
    val refreshing by remember { viewModel.refreshing }
    val clickHandler: () -> Unit = {
        user.getRecognitionGivenList(userIdInterface)
    }
    val pullRefreshState =
        rememberPullRefreshState(refreshing = refreshing,
            onRefresh = {
                loadMoreList(user, userIdInterface, viewModel)
            })
    val scope = rememberCoroutineScope()
    // The coroutine runs in a scope tied to this composition and is cancelled when the screen
    // leaves composition.
    val apiCall: () -> Unit = {
        scope.launch {
            viewModel.refreshing.value = true
        }
    }
    // collectAsState recomposes this screen each time stateExpose emits a new state.
    val viewState = user.stateExpose.collectAsState().value
    Scaffold(backgroundColor = colorResource(R.color.feed_list_bg)) {
        CalendarTabState(pullRefreshState, viewState, apiCall, rememberLazyListState, clickHandler, user, userIdInterface, refreshing)
    }
}
