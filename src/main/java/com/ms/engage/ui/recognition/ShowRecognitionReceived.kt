/*
 * Shows the recognitions a user has received, inside a pull-to-refresh scaffold. The view model
 * comes from the current ViewModelStoreOwner. Its getRecognitionReceivedList call runs when
 * triggerRefresh changes, on a pull, on an error retry and from the load-more row. Rows are read
 * from the shared Cache.recognitionReceivedList, which is cleared before each triggered fetch. The
 * view model's state flow supplies the error, loading and completeness flags that pick what is
 * drawn.
 */
package com.ms.engage.ui.recognition

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner

import androidx.compose.material.ExperimentalMaterialApi
import com.ms.engage.Cache.Cache
import com.ms.engage.R
import com.ms.engage.ui.recognition.viewmodel.RecognitionReceivedViewModel
import com.ms.engage.widget.FontAwesomeText
import com.valentinilk.shimmer.shimmer

import kotlinx.coroutines.launch

/**
 * Empty card with a shimmer effect, used as a loading placeholder; it has no content, so its size
 * comes only from the width, height and padding modifiers.
 */
@Composable
fun ShimmerRecognitionItem() {
    Box(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 5.dp)
            .shimmer(), contentAlignment = Alignment.Center
    ) {
        Card(
            Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(top = 5.dp),
            shape = RoundedCornerShape(8.dp), backgroundColor = colorResource(id = R.color.cardWhite),
            elevation = 1.dp
        ) {

        }
    }
}

@Suppress("NamedArguments")
@Composable
fun ShowEmptyViewReceivedRecognition() {
    // Full-screen, centered trophy badge with a message, shown when there is no error, no refresh
    // is running and the cached list is empty.
    Column(
        Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.cardWhite)),
        verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .clip(CircleShape)
                .size(80.dp)
                .background(colorResource(id = R.color.profile_list_btn)),
            contentAlignment = Alignment.Center
        ) {
            FontAwesomeText(Modifier.size(24.dp) ,
                R.string.far_fa_trophy,
                22.sp,
                colorResource(id = R.color.black_dark)
            )
        }
        Text(
            text = stringResource(id = R.string.no_awards_received_yet), modifier = Modifier.padding(top = 10.dp),
            color = colorResource(id = R.color.grey_about),
            fontSize = 13.sp, fontWeight = FontWeight.Medium
        )
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ShowRecognitionReceived(
    userId: String,
    triggerRefresh: Int,
    rememberLazyListState: LazyListState
) {
    // Stops composition with error() when no owner is present, since the view model must be scoped
    // to some store.
    val currentViewModelStoreOwner = LocalViewModelStoreOwner.current
        ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    // Uses the owner's default creation extras when it has a default factory, and empty extras
    // otherwise.
    val defaultExtra = if (currentViewModelStoreOwner is HasDefaultViewModelProviderFactory) {
        currentViewModelStoreOwner.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }
    val recognitionsViewModel = androidx.lifecycle.viewmodel.compose.viewModel<RecognitionReceivedViewModel>(
        viewModelStoreOwner = currentViewModelStoreOwner,
        extras = defaultExtra
    )
    // Both values are remembered with no key, so later recompositions keep the first view model
    // and the first userId.
    val viewModelRem = remember { recognitionsViewModel }
    val felixID = remember { userId }
    // Delegates to the view model's refreshing state, so a change in that state recomposes this
    // function and updates the pull indicator.
    val isRefreshing by remember {
        recognitionsViewModel.refreshing
    }
    // A pull gesture requests the list with true, the same call used by the retry action and by
    // loadMore.
    val pullRefreshState = rememberPullRefreshState(isRefreshing,
        { viewModelRem.getRecognitionReceivedList(true, felixID) })
    val coroutineScope = rememberCoroutineScope()
    // Requests the next page of received recognitions
    val loadMore: () -> Unit = {
        coroutineScope.launch {
            recognitionsViewModel.getRecognitionReceivedList(true, felixID)
        }
    }
    // Runs on first composition and again each time triggerRefresh changes. The cache is cleared
    // first, so the fetch with false starts from an empty list.
    LaunchedEffect(triggerRefresh) {
        Cache.recognitionReceivedList.clear()
        viewModelRem.getRecognitionReceivedList(false, felixID)
    }

    // Each new state emitted by stateExpose recomposes this function with fresh error, loading and
    // completeness flags.
    val state = viewModelRem.stateExpose.collectAsState().value

    val postRecognitionScreenRow = @Composable {
        // Branches are checked in order: a non-empty error wins even while refreshing, and
        // refreshing wins over the empty and list views.
        when {
            state.error.isNotEmpty() -> {
                BlankViewDisplay(error = state.error) {
                    viewModelRem.getRecognitionReceivedList(true, felixID)
                }
            }
            isRefreshing -> {
                // The range 0..5 is inclusive, giving six shimmer placeholders.
                for(i in 0..5) {
                    ShimmerRecognitionItem()
                }
            }
            // Emptiness is read from the shared cache, not from the state object.
            Cache.recognitionReceivedList.isEmpty() -> {
                ShowEmptyViewReceivedRecognition()
            }
            else -> {
                LazyColumn(
                    state = rememberLazyListState,
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colorResource(id = R.color.feed_list_bg))
                        .padding(bottom = 60.dp)
                ) {
                    items(items = Cache.recognitionReceivedList) { item ->
                        DisplayRecognitionItem(item =item)
                        // This check sits inside the per-item lambda. With three cached items, not
                        // loading and isDataComplete true, three RefreshDataComposable rows
                        // appear, one after each item.
                        if (!state.isLoading && state.isDataComplete) {
                            RefreshDataComposable(1, loadMore)
                        }
                    }
                }
            }
        }
    }
    // The scaffold's content is the pull-to-refresh wrapper, which hosts whichever branch
    // postRecognitionScreenRow selects.
    Scaffold(backgroundColor = colorResource(id =R.color.feed_list_bg),
        content = { PullToRefresh(pullRefreshState,
            postRecognitionScreenRow
        ) }
    )
}
