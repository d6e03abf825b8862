package com.ms.engage.ui.uac.composeui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ms.engage.R
import com.ms.engage.ui.reward.FooterWithText
import com.ms.engage.ui.uac.viewmodel.UACModuleModel
import com.ms.engage.ui.uac.viewmodel.UACModuleState

/** The key of a row of the tasks list: its position (kind 0). */
class TasksIndexedFunction(private val kind: Int) : (Int) -> Any {
    override fun invoke(index: Int): Any = index
}

/** The "fetching older" footer of the tasks list, asking for the next page through its action. */
class TasksOlderFooterItem(private val footerCall: FooterAction) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        FooterWithText(stringResource(id = R.string.fetching_older)) { footerCall.footerCall() }
    }
}

/** The last row of a list came into view while no page is on its way: the next page is asked for once. */
@Composable
fun CheckLastItemAndFetchNextPage(state: UACModuleState.ShowData, onLoadMore: () -> Unit) {
    if (!state.isFooter) return
    LaunchedEffect(state.dataList.size) { onLoadMore() }
}

/** The rows of the polls list, then the "fetching older" footer while another page may follow. */
fun LazyListScope.uacList(
    startForResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    dataList: ArrayList<UACModuleModel>,
    state: UACModuleState.ShowData,
    loadMore: FooterAction
) {
    items(dataList.size) { index ->
        ShowPollItem(RoundedCornerShape(5.dp), dataList[index], startForResult)
    }
    if (state.isFooter) {
        item { FetchingOlderFooter(loadMore)(this) }
    }
}

/** The text of a survey row's button (take, continue or view the survey, as the server names it). */
@Composable
fun SurveyButtonContent(model: UACModuleModel) {
    Text(text = model.btnTxt, color = colorResource(R.color.white))
}

/** The footer of the to-dos list: showing it asks for the next page. */
@Composable
fun UacItemFooter(loadMore: () -> Unit) {
    LaunchedEffect(Unit) { loadMore() }
    FooterWithText(stringResource(id = R.string.fetching_older)) { loadMore() }
}

/** The screen's size class (Configuration.SCREENLAYOUT_SIZE_SMALL ... _XLARGE). */
fun getScreenSize(context: Context): Int =
    context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

/**
 * The corners of a to-do card in landscape: the list reads as one card, so the first row rounds
 * its top corners and the last its bottom ones; large screens round more.
 */
fun callCalculateRoundedShape(screenSize: Int, position: Int, state: UACModuleState.ShowData): RoundedCornerShape {
    val radius = if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) 10.dp else 5.dp
    val last = state.dataList.size - 1
    return RoundedCornerShape(
        topStart = if (position == 0) radius else 0.dp,
        topEnd = if (position == 0) radius else 0.dp,
        bottomStart = if (position == last) radius else 0.dp,
        bottomEnd = if (position == last) radius else 0.dp
    )
}

/** The approvals list inside its card: a row per item with dividers, then the load-more footer. */
@Composable
fun ListBuilder(itemList: ArrayList<UACModuleModel>, uacModuleState: UACModuleState.ShowData, onFooterBtnClick: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth()) {
        itemList.forEachIndexed { index, model ->
            ShowApprovalItem(model)
            if (index < itemList.size - 1) {
                Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(colorResource(R.color.divider_color)))
            }
        }
        if (uacModuleState.isFooter) {
            FooterWithText(stringResource(id = R.string.fetching_older)) { onFooterBtnClick() }
        }
    }
}
