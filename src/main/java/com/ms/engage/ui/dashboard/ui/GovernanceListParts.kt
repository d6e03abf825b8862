package com.ms.engage.ui.dashboard.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.R
import com.ms.engage.ui.dashboard.viewmodels.GovernanceItem
import com.ms.engage.ui.dashboard.viewmodels.MyGovernanceItemsViewModel
import com.ms.engage.widget.LinkifyWithMangoApps

/** Asks the server again for the first page of the unverified governance items. */
fun refreshUnverifiedGovernance() {
    GovernanceListUi.unVerifiedItemsViewModel.refresh()
}

/** Asks the server again for the first page of all governance items. */
fun refreshAllGovernance() {
    GovernanceListUi.allItemsViewModel.refresh()
}

/** A result of the list came: the pull-to-refresh indicator stops. */
class ContentCallback(private val isRefreshing: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        isRefreshing.value = false
    }
}

/** The same for the list of all items. */
class RefreshListState(private val isRefreshing: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        isRefreshing.value = false
    }
}

/** The next page of a governance list (the footer came into view). */
class GovernanceLoadMore(private val viewModel: MyGovernanceItemsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.loadMore()
    }
}

/** Three placeholder cards while a governance list loads. */
fun GovernanceListUi.ShimmerList(scope: LazyListScope) {
    scope.items(3) { ShimmerGovernanceItem() }
}

/** One placeholder row while the list of all items loads. */
@Composable
fun GovernanceListUi.ShimmerEffect() {
    ShimmerGovernanceItem()
}

/** The unverified items screen: the list under a pull-to-refresh gesture. */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun UnverifiedGovernanceContent(
    pullRefreshState: PullRefreshState,
    onRefresh: () -> Unit,
    vModel: MyGovernanceItemsViewModel,
    listState: LazyListState,
    refreshWidget: () -> Unit,
    isRefreshing: MutableState<Boolean>
) {
    Scaffold { values ->
        GovernanceListPullRefreshContent(pullRefreshState, ContentCallback(isRefreshing), GovernanceLoadMore(vModel), listState, refreshWidget, isRefreshing)(values)
    }
}

/** The screen of all items: the list under a pull-to-refresh gesture. */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AllGovernanceContent(
    pullRefreshState: PullRefreshState,
    onRefresh: () -> Unit,
    vModel: MyGovernanceItemsViewModel,
    listState: LazyListState,
    refreshWidget: () -> Unit,
    isRefreshing: MutableState<Boolean>
) {
    Scaffold { values ->
        RefreshListContent(pullRefreshState, RefreshListState(isRefreshing), GovernanceLoadMore(vModel), listState, refreshWidget, isRefreshing).Content(values)
    }
}

/**
 * The rows of a governance list, then, while there are more pages (isFooter), a "fetching older"
 * row that asks for the next page when it comes into view.
 */
fun LazyListScope.LazyListItems(
    list: ArrayList<GovernanceItem>,
    isFooter: Boolean,
    showMoreDialog: MutableState<Boolean>,
    selectedGovernanceItemState: MutableState<Any>,
    loadMore: () -> Unit
) {
    items(list.size) { index ->
        GovernanceListUi.GovernanceItem(list[index], showMoreDialog, selectedGovernanceItemState)
    }
    if (isFooter) {
        item {
            LaunchedEffect(list.size) { loadMore() }
            Text(
                text = stringResource(R.string.fetching_older),
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                color = colorResource(R.color.tracker_desc_color),
                fontSize = 14.sp
            )
        }
    }
}

/** A tap on an item: it becomes the selected one and its options open. */
fun GovernanceItemClick(
    item: GovernanceItem,
    context: Context,
    showMoreDialog: MutableState<Boolean>,
    selectedGovernanceItemState: MutableState<Any>
) {
    selectedGovernanceItemState.value = item
    showMoreDialog.value = true
}

/** The card of an item: its title, then type, owner, last verification, next review and status. */
@Composable
fun GovernanceItemContent(item: GovernanceItem, context: Context) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp)) {
        GovernanceListUi.QuestionHeader(item.title, "fas_fa_list_check")
        val aFeature = item.itemType.split("::")
        GovernanceListUi.OtherLabelValueRow(
            context.getString(R.string.type),
            if (aFeature.size == 2) aFeature[1] else item.itemType
        )
        if (item.owner.isNotEmpty()) GovernanceListUi.OtherLabelValueRow(context.getString(R.string.str_owner), item.owner)
        if (item.nextReviewDate.isNotEmpty()) {
            GovernanceListUi.OtherLabelValueRow(
                String.format(context.getString(R.string.str_next_review_date), "").trim().trimEnd(':'),
                item.nextReviewDate
            )
        }
        GovernanceListUi.OtherLabelValueRow(context.getString(R.string.str_status), item.status)
    }
}

/** The body of the yes/no dialog: title, description, then the two actions. */
@Composable
fun AlertDialogContent(
    title: String,
    description: String,
    negativeActionLabel: String,
    onDismissRequest: () -> Unit,
    positiveActionLabel: String,
    positiveClickListener: () -> Unit
) {
    Column(
        modifier = Modifier
            .background(colorResource(R.color.cardWhite), RoundedCornerShape(8.dp))
            .padding(20.dp)
    ) {
        Text(text = title, fontSize = 18.sp, fontWeight = FontWeight.Medium, color = colorResource(R.color.black_dark))
        Text(
            text = description,
            modifier = Modifier.padding(top = 12.dp),
            fontSize = 15.sp,
            color = colorResource(R.color.tracker_desc_color)
        )
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 20.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = negativeActionLabel,
                modifier = Modifier.clickable { onDismissRequest() }.padding(12.dp),
                color = colorResource(R.color.theme_color)
            )
            Text(
                text = positiveActionLabel,
                modifier = Modifier.clickable { positiveClickListener() }.padding(12.dp),
                color = colorResource(R.color.theme_color)
            )
        }
    }
}

/**
 * The options of the selected item: the first opens the item, the second asks to mark it
 * verified; either closes the options.
 */
@Composable
fun AlertOptionsContent(
    options: ArrayList<String>,
    selectedGovernanceItemState: MutableState<Any>,
    context: Context,
    showMoreDialog: MutableState<Boolean>,
    markAsVerifiedDialogState: MutableState<Boolean>
) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        options.forEachIndexed { index, option ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        showMoreDialog.value = false
                        val item = selectedGovernanceItemState.value as? GovernanceItem ?: return@clickable
                        if (index == 0) {
                            if (item.url.isNotEmpty()) {
                                LinkifyWithMangoApps(context, Intent(Intent.ACTION_VIEW, Uri.parse(item.url))).handleLinkifyText()
                            }
                        } else {
                            markAsVerifiedDialogState.value = true
                        }
                    }
                    .padding(horizontal = 20.dp, vertical = 14.dp)
            ) {
                Text(text = option, fontSize = 16.sp, color = colorResource(R.color.black_dark))
            }
            if (index < options.size - 1) {
                Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(Color.LightGray))
            }
        }
    }
}
