package com.ms.engage.ui.recognition

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.ms.engage.Cache.Feed
import com.ms.engage.R
import com.ms.engage.model.CoreValue
import com.ms.engage.ui.recognition.viewmodel.RecognitionGivenViewModel
import com.ms.engage.ui.recognition.viewmodel.RecognitionListState
import com.ms.engage.ui.recognition.viewmodel.RecognitionReceivedViewModel

/** Pull-to-refresh of the given list: the first page again. */
fun loadMoreList(user: RecognitionGivenViewModel, userId: String, viewModel: RecognitionGivenViewModel) {
    viewModel.refreshing.value = true
    user.getRecognitionGivenList(userId)
}

/** The given recognitions screen body, by state: error, loading, empty or the list (paged). */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CalendarTabState(
    pullRefreshState: PullRefreshState,
    viewState: RecognitionListState,
    apiCall: () -> Unit,
    rememberLazyListState: LazyListState,
    clickHandler: () -> Unit,
    user: RecognitionGivenViewModel,
    userId: String,
    refreshing: Boolean,
) {
    LaunchedEffect(userId) {
        if (user.givenList.isEmpty()) {
            apiCall()
            clickHandler()
        }
    }
    PullToRefresh(pullRefreshState) {
        when {
            viewState.error.isNotEmpty() -> BlankViewDisplay(error = viewState.error, onRetry = clickHandler)
            refreshing -> for (i in 0..5) ShimmerRecognitionItem()
            user.givenList.isEmpty() -> ShowEmptyViewGivenRecognition()
            else -> GivenList(
                !viewState.isLoading && viewState.isDataComplete,
                ArrayList(user.givenList.filterIsInstance<Feed>()),
                rememberLazyListState
            ) { user.loadNextPage(userId) }
        }
    }
}

/** A load that failed: its message and a retry button. */
@Composable
fun BlankViewDisplay(error: String, onRetry: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(15.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = error, color = colorResource(R.color.grey_about), textAlign = TextAlign.Center)
        OutlinedButton(
            onClick = onRetry,
            modifier = Modifier.padding(top = 5.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(R.color.recentPplBg),
                contentColor = colorResource(R.color.black_dark)
            )
        ) { Text(text = stringResource(R.string.retry)) }
    }
}

/** One received recognition row (the list holds Feed objects). */
@Composable
fun DisplayRecognitionItem(item: Any?) {
    if (item is Feed) RecognizeReceivedUIItem(received = item)
}

/** The footer that asks for the next page once it is shown; kind 1 is the list footer. */
@Composable
fun RefreshDataComposable(kind: Int, loadMore: () -> Unit) {
    Box(modifier = Modifier.fillMaxWidth().padding(10.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp), color = colorResource(R.color.theme_color))
    }
    LaunchedEffect(kind) { loadMore() }
}

/** Content that can be pulled down to refresh, with the refresh indicator on top. */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PullToRefresh(state: PullRefreshState, content: @Composable () -> Unit) {
    Box(modifier = Modifier.fillMaxSize().pullRefresh(state)) {
        Column(modifier = Modifier.fillMaxSize()) { content() }
        PullRefreshIndicator(false, state, Modifier.align(Alignment.TopCenter))
    }
}

/** The retry of the received list (kind 1: the first page again). */
class RecognitionReceivedButtonAction(
    private val viewModel: RecognitionReceivedViewModel,
    private val userId: String,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        viewModel.getRecognitionReceivedList(kind != 1, userId)
    }
}

/** The retry of the given list (kind 1: the first page again). */
class RecognitionGivenButtonAction(
    private val viewModel: RecognitionGivenViewModel,
    private val userId: String,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        if (kind == 1) viewModel.getRecognitionGivenList(userId) else viewModel.loadNextPage(userId)
    }
}

/** An image from the network, with the placeholder drawn while it loads or when it is missing. */
@Composable
fun CacheNetwork(modifier: Modifier, imageUrl: String, showPlaceHolder: Boolean, placeholderResId: Int) {
    val placeholder = if (showPlaceHolder) painterResource(placeholderResId) else null
    AsyncImage(
        model = imageUrl,
        contentDescription = null,
        modifier = modifier,
        placeholder = placeholder,
        error = placeholder,
        fallback = placeholder
    )
}

/** One core value chip of a recognition: the value's name on its colour. */
@Composable
fun InternetCoreValueItemXml(received: Feed, mCoreValueID: String) {
    // The feed's core values, when they are held as CoreValue objects; else the id alone is shown.
    val coreValue: CoreValue? = ((received.recFeedCoreValues as Any?) as? List<*>)
        ?.filterIsInstance<CoreValue>()?.firstOrNull { it.id == mCoreValueID }
    val color = try {
        Color(android.graphics.Color.parseColor(coreValue?.color ?: ""))
    } catch (e: IllegalArgumentException) {
        colorResource(R.color.theme_color)
    }
    Box(
        modifier = Modifier.background(color.copy(alpha = 0.15f), RoundedCornerShape(12.dp))
            .padding(horizontal = 8.dp, vertical = 3.dp)
    ) {
        Text(text = coreValue?.name ?: mCoreValueID, color = colorResource(R.color.black_dark), fontSize = 12.sp)
    }
}

/** Opens the feed of a recognition (its details and comments). */
fun android.content.Context.openFeedDetails(feed: Feed) {
    val intent = android.content.Intent(this, com.ms.engage.ui.FeedDetailsView::class.java)
    intent.putExtra("feedId", feed.id)
    intent.putExtra("focusComments", false)
    intent.putExtra("fromTab", "")
    if (this is com.ms.engage.ui.BaseActivity) isActivityPerformed = true
    startActivity(intent)
}
