package com.ms.engage.ui.task

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.task.viewmodel.MyStaffJourneyViewModel
import com.ms.engage.widget.MAToolBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import ui.lambdas.FragmentLaunchArgs

/** The text styles and colours of the onboarding screens. */
object AppMaterialTheme {
    val typoGraphy = Typography()
    val colors = Colors()

    class Typography {
        val medium = Medium()
        val heading = Heading()
        val large = Large()
    }

    class Medium {
        val sp16 = Sp16()
    }

    class Sp16 {
        val black = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Medium, color = Color.Black)
    }

    class Heading {
        val heading_6 = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
    }

    class Large {
        val h16 = H16()
    }

    class H16 {
        val medium = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Medium)
    }

    class Colors {
        val primary: Color
            @Composable get() = colorResource(R.color.theme_color)
    }
}

/**
 * The staff task cards; reaching the last card asks for the next page (loadMore), and a spinner
 * row follows while a page loads.
 */
fun LazyListScope.staffListContent(list: ArrayList<StageTask>, load: Boolean, loadMore: () -> Unit) {
    itemsIndexed(list) { index, item ->
        StaffItemsUI(item)
        if (index == list.lastIndex) {
            LaunchedEffect(list.size) { loadMore() }
        }
    }
    if (load) {
        item {
            Box(modifier = Modifier.fillMaxWidth().padding(10.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(modifier = Modifier.size(30.dp), color = colorResource(R.color.theme_color))
            }
        }
    }
}

/** Grey cards in the shape of the staff task cards while the first page loads. */
fun LazyListScope.staffShimmerListContent() {
    items(8) {
        val shimmerColor = colorResource(R.color.divider_color)
        Column(
            modifier = Modifier.padding(bottom = 10.dp).fillMaxWidth()
                .background(colorResource(R.color.cardWhite), RoundedCornerShape(8.dp)).padding(10.dp)
        ) {
            Box(modifier = Modifier.fillMaxWidth(0.7f).height(16.dp).background(shimmerColor, RoundedCornerShape(4.dp)))
            Box(modifier = Modifier.padding(top = 8.dp).fillMaxWidth(0.4f).height(14.dp).background(shimmerColor, RoundedCornerShape(4.dp)))
        }
    }
}

/**
 * Pull-to-refresh of the staff tasks: the first page is asked again with the current filters, and
 * scroll (the indicator) stays set until the load ends. The filter dialog is closed.
 */
fun fetchFromScope(
    coroutineScope: CoroutineScope,
    isSortingIconShown: MutableState<Boolean>,
    scroll: MutableState<Boolean>,
    vModel: MyStaffJourneyViewModel,
    stageState: MutableState<OnBoardingItemStage>,
    statusState: MutableState<OnBoardingItemStage>
) {
    coroutineScope.launch {
        isSortingIconShown.value = false
        scroll.value = true
        vModel.fetchMyStaffList(false, stageState.value, statusState.value, isSearchClicked = true)
        vModel.loading.first { !it }
        scroll.value = false
    }
}

/** Opens a staff member's onboarding task in the task details screen. */
fun openStaffTask(context: Context, task: StageTask) {
    val intent = Intent(context, NewAdvancedTaskDetails::class.java)
    intent.putExtra("task_id", task.id)
    if (context is BaseActivity) context.isActivityPerformed = true
    context.startActivity(intent)
}

/** App-wide tap timing of the task screens. */
object Global {
    /** Taps closer together than this (milliseconds) count as one. */
    const val DOUBLE_CLICK_TIME_DELTA = 500L
}

/** A toolbar action's tap, handed to a callback that takes the tapped view. */
class BSCallback(private val action: (View?, Any?, Any?) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        action(v, null, null)
    }
}

/**
 * The bar above the staff tasks: "Search by name" while search is offered (searchVisibility),
 * and the post promotion view.
 */
@Composable
fun PostPromotionBanner(searchVisibility: MutableState<Boolean>, context: Context, toolBar: MAToolBar) {
    AndroidView(
        modifier = Modifier.fillMaxWidth(),
        factory = { viewContext -> FragmentLaunchArgs(searchVisibility, 9, context, toolBar).invoke(viewContext) as View }
    )
}

/**
 * The staff filter's answer: the first chosen stage and status become the filter, the list is
 * asked again from its first page, and search is offered only while both are "all" (the filter
 * icon is tinted otherwise).
 */
class FilterApplyCallback(
    private val showFilterState: MutableState<Boolean>,
    private val stageState: MutableState<OnBoardingItemStage>,
    private val statusState: MutableState<OnBoardingItemStage>,
    private val refreshState: MutableState<Boolean>,
    private val searchVisibility: MutableState<Boolean>,
    private val toolBar: MAToolBar,
    private val viewModel: MyStaffJourneyViewModel
) : (List<OnBoardingItemStage>, List<OnBoardingItemStage>) -> Unit {
    override fun invoke(stages: List<OnBoardingItemStage>, statuses: List<OnBoardingItemStage>) {
        showFilterState.value = false
        stageState.value = stages.firstOrNull() ?: OnBoardingItemStage("all", "all", true)
        statusState.value = statuses.firstOrNull() ?: OnBoardingItemStage("all", "all", true)
        searchVisibility.value = stageState.value.id == "all" && statusState.value.id == "all"
        toolBar.getActionBtnTextByTag(1)?.setTextColor(
            ContextCompat.getColor(
                toolBar.toolbar.context,
                if (searchVisibility.value) R.color.header_bar_icon_txt_color else R.color.theme_color
            )
        )
        refreshState.value = true
        viewModel.fetchMyStaffList(false, stageState.value, statusState.value, isSearchClicked = true)
    }
}
