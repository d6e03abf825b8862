package com.ms.engage.ui.reward

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** Placeholder rows while a redemption history page loads: shimmer cards, padded when isPaddingVisible. */
@Composable
fun ShowListShimmer(shimmer: Int, isPaddingVisible: Boolean) {
    Column(modifier = Modifier.fillMaxWidth().padding(if (isPaddingVisible) 10.dp else 0.dp)) {
        repeat(shimmer) { ShimmerHistoryItem() }
    }
}

/** Placeholder rows while the reward point history loads. */
@Composable
fun ShimmerRewardHistory() {
    ShowListShimmer(shimmer = 5, isPaddingVisible = false)
}

/** The single placeholder row shown in the point history list while it loads. */
@Composable
fun ShowShimmerEffect() {
    ShimmerHistoryItem()
}

/** The pull-to-refresh spinner of the redemption history, drawn while refreshing. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShowRefreshIndicator(modifier: Modifier, isRefreshing: Boolean, pullToRefreshState: PullToRefreshState) {
    PullToRefreshDefaults.Indicator(state = pullToRefreshState, isRefreshing = isRefreshing, modifier = modifier)
}

/** A centred picture over a title, for an empty list; a tap runs onClick when clickable is true. */
@Composable
fun Info(title: String, imageId: Int, clickable: Boolean, onClick: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp).then(if (clickable) Modifier.clickable(onClick = onClick) else Modifier),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(painter = painterResource(id = imageId), contentDescription = title, modifier = Modifier.size(96.dp))
        Text(text = title, textAlign = TextAlign.Center, modifier = Modifier.padding(top = 16.dp))
    }
}

/** A loader over the reward history while isLoaderVisible. */
@Composable
fun ShowLoader(isLoaderVisible: Boolean) {
    if (isLoaderVisible) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    }
}

/** A tab title of the reward screen, bold while its tab is selected. */
@Composable
fun RewardTabContent(title: String, index: Int, selectedTabIndex: MutableIntState) {
    Text(text = title, fontWeight = if (selectedTabIndex.intValue == index) FontWeight.Bold else FontWeight.Normal)
}

/** The pull-to-refresh spinner of the reward point history. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShowPullToRefresh(isRefreshing: Boolean, pullRefreshState: PullToRefreshState, modifier: Modifier) {
    PullToRefreshDefaults.Indicator(state = pullRefreshState, isRefreshing = isRefreshing, modifier = modifier)
}
