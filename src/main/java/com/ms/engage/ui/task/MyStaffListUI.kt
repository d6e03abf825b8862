/*
 * Renders a pull-to-refresh, paged list of StageTask cards backed by MyStaffJourneyViewModel,
 * together with a filter chip picker and the toolbar wiring for the screen. MyStaffTaskListUI
 * keeps the chosen stage and status in remembered states and runs initUI when first composed.
 * initUI fetches the first page and installs a filter button and a search bar on the toolbar. A
 * filter tap raises isSortingIconShown, which makes the next composition open
 * AttendanceDetailsDialog through ShowMyStaffTaskFilter; its callback writes the chosen stage and
 * status back, recolours the button and refetches. ShowFilterUi toggles chips through
 * hideOrShowFilterUi and hands the selected items to its callback through applyFilter.
 */
package com.ms.engage.ui.task

import android.content.Context
import android.os.Bundle
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ms.engage.R
import com.ms.engage.ui.schedule.AttendanceDetailsDialog
import com.ms.engage.ui.task.viewmodel.MyStaffJourneyViewModel
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.setSearchBar
import kotlin.jvm.internal.Ref

/**
 * Puts staffListContent into a padded LazyColumn driven by the caller's list state, so the caller
 * owns the scroll position; list, load and function are forwarded unchanged.
 */
@Composable
fun MyStaffTaskList(
    list: ArrayList<StageTask>,
    load: Boolean,
    function: () -> Unit,
    rememberLazyListState: LazyListState
) {
    LazyColumn(
        state =  rememberLazyListState,
        contentPadding = PaddingValues(10.dp),
        content = {
            staffListContent(list, load, function)
        }
    )
}


/**
 * stage and status only seed the remembered filter states, so later changes to these arguments do
 * not reset a filter the user has already chosen.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MyStaffTaskListUI(headerBar: MAToolBar, stage: OnBoardingItemStage, status: OnBoardingItemStage) {
    val vModel: MyStaffJourneyViewModel = viewModel()
    // Read here only as the refreshing flag of the pull-refresh state and indicator; the state
    // object itself is handed to fetchFromScope.
    val scroll = remember { mutableStateOf(false) }
    // True only when both ids equal "all"; while it is false, the filter button is tinted
    // theme_color to show that a filter is active.
    val searchVisibility =
        remember { mutableStateOf(stage.id.equals("all") && status.id.equals("all")) }
    // Works as a one-shot request to open the filter dialog: the toolbar callback sets it and the
    // Scaffold content clears it before showing the dialog.
    val isSortingIconShown = remember { mutableStateOf(false) }
    val stageState = remember { mutableStateOf(stage) }
    val statusState = remember { mutableStateOf(status) }
    // Holds the time of the last filter tap for debouncing and is captured by the callback built
    // in initUI; it starts at 0, so the first tap's gap is the whole epoch time.
    val lastTimeClicked = Ref.LongRef()

    val current = LocalContext.current
    // The constant key makes the block run once when this composable enters composition, not on
    // every recomposition.
    LaunchedEffect(key1 = false, block = {
        initUI(vModel, stageState, statusState, headerBar, searchVisibility, current, lastTimeClicked, isSortingIconShown)
    })

    // PullRefresh
    val coroutineScope = rememberCoroutineScope()
    val pullRefreshState =
        rememberPullRefreshState(scroll.value, onRefresh = { fetchFromScope(coroutineScope, isSortingIconShown, scroll, vModel, stageState, statusState) })

    // Reads stageState and statusState when it is invoked, not when it is created, so it always
    // uses the current filter; it is the same call the scroll watcher makes at the end of the
    // list.
    val loadMore = {
        vModel.fetchMyStaffList(
            true,
            stageState.value,
            statusState.value,
            isSearchClicked = false
        )
    }

    // Created above the Scaffold so the shown list keeps its scroll position across recompositions
    // of the content; the end-of-list check reads its totalItemsCount.
    val listState = rememberLazyListState()

    Scaffold(
        backgroundColor = colorResource(id = R.color.screen_bg),
        content =
        {
            val myStaffItems by vModel.myStaffListItem.collectAsState()
            val loading by vModel.loading.collectAsState()

            // The toolbar filter action raises this flag; the filter dialog is opened once per click
            if (isSortingIconShown.value) {
                // Cleared before the dialog is shown, so a later recomposition does not open a
                // second dialog; ShowMyStaffTaskFilter shows the fragment directly from
                // composition.
                isSortingIconShown.value = false
                // Only the first item of each returned list is used; an empty list keeps the
                // previous value, so with no stage returned the stage filter stays as it was.
                ShowMyStaffTaskFilter(stageState.value, statusState.value) { stages, statuses ->
                    stageState.value = stages.getOrNull(0) ?: stageState.value
                    statusState.value = statuses.getOrNull(0) ?: statusState.value
                    searchVisibility.value =
                        stageState.value.id.equals("all") && statusState.value.id.equals("all")
                    // For example, stage "all" with any other status id gives searchVisibility
                    // false, which picks theme_color.
                    val imageTint =
                        if (!searchVisibility.value)
                            R.color.theme_color
                        else
                            R.color.header_bar_icon_txt_color
                    // Tag 1 is the filter button that initUI installs; a null lookup skips the
                    // recolouring.
                    headerBar.getActionBtnTextByTag(1)?.setTextColor(
                        ContextCompat.getColor(current, imageTint)
                    )
                    // The first argument is false here, as in the initial fetch, so the list is
                    // requested anew for the new filter rather than extended.
                    vModel.fetchMyStaffList(false, stageState.value, statusState.value, isSearchClicked = false)
                }
            }

            if (myStaffItems == null) {
                // A null list means no data yet: a shimmer placeholder shows while loading,
                // otherwise a plain message. An empty list is handled further down with a styled
                // message.
                if (loading) {
                    MyStaffListPlaceholder()
                } else {
                    Box(contentAlignment = Alignment.Center, modifier = Modifier.fillMaxSize()) {
                        Text(text = stringResource(id = R.string.no_record_found))
                    }
                }
            }

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(it)
            ) {
                // Leaving the Box content while the items are null keeps the list area empty and
                // lets the placeholder above show alone.
                val staffTaskList =
                    myStaffItems ?: return@Box
                Column(modifier = Modifier.fillMaxSize()) {
                    Row(
                        Modifier
                            .fillMaxWidth()
                    ) {
                        Box(
                            Modifier
                                .weight(1f)
                                .fillMaxSize()
                                .pullRefresh(pullRefreshState),
                            contentAlignment = Alignment.TopCenter
                        ) {

                            // value tracks the scroll direction of scrollState: it is set to false
                            // while the index or offset grows and to true while they shrink.
                            val scrollState = rememberLazyListState()
                            val value = remember { mutableStateOf(true) }
                            // Keyed on scrollState, so the collector restarts only if that state
                            // object changes, not on recomposition.
                            LaunchedEffect(scrollState) {
                                var lastIndex = 0
                                var lastScrollOffset = 0
                                // Emits the index and offset as a pair whenever either changes.
                                // Each pair is compared with the previous one: (3,120) to (4,0)
                                // counts as moving down, and (4,0) to (4,50) is also down, through
                                // the offset branch.
                                snapshotFlow { scrollState.firstVisibleItemIndex to scrollState.firstVisibleItemScrollOffset }
                                    .collect { (index, offset) ->
                                        when {
                                            // The index checks come first, so the offset is
                                            // compared only while the same item stays first.
                                            index > lastIndex -> {
                                                value.value = false
                                                val visibleInfo = listState.layoutInfo
                                                val lastVisibleItem =
                                                    scrollState.layoutInfo.visibleItemsInfo.last()
                                                val lastVisibleIndex = lastVisibleItem.index
                                                // Compares against listState's item count. For
                                                // example, with 20 items a last visible index of 19
                                                // satisfies 19 >= 19 and requests more items.
                                                if (lastVisibleIndex >= visibleInfo.totalItemsCount.minus(
                                                        1
                                                    )
                                                ) {
                                                    vModel.fetchMyStaffList(
                                                        true,
                                                        stageState.value,
                                                        statusState.value,
                                                        isSearchClicked = false
                                                    )
                                                }
                                            }
                                            index < lastIndex -> {
                                                value.value =
                                                    true
                                            }    // Scrolling up
                                            // The index is unchanged and the offset grew, so the
                                            // content moved up within the same first item.
                                            offset > lastScrollOffset -> {
                                                value.value = false
                                            }

                                            offset < lastScrollOffset -> {
                                                value.value = true
                                            }
                                        }
                                        // These are stored after every emission, including ones
                                        // where no branch matched, so the next pair is always
                                        // compared with the one just before it.
                                        lastIndex =
                                            index
                                        lastScrollOffset =
                                            offset
                                    }
                            }
                            // A loaded but empty list gets the styled message; otherwise the list
                            // renders with loadMore as its callback for more items.
                            if (staffTaskList.isEmpty()) {
                                Box(
                                    contentAlignment = Alignment.Center,
                                    modifier = Modifier.fillMaxSize()
                                ) {
                                    Text(
                                        text = stringResource(id = R.string.no_record_found),
                                        style = AppMaterialTheme.typoGraphy.medium.sp16.black,
                                        color = colorResource(
                                            id = R.color.text_secondary
                                        )
                                    )
                                }
                            } else {
                                LazyColumn(
                                    state =  listState,
                                    contentPadding = PaddingValues(10.dp),
                                    content = { staffListContent(staffTaskList, loading, loadMore) }
                                )
                            }
                            // Drawn last in the Box, so it overlays the top centre of the list
                            // while scroll.value is true.
                            PullRefreshIndicator(refreshing = scroll.value, state = pullRefreshState)
                        }
                    }
                }
            }
        }
    )
}

/**
 * Selection lives in each item's isShow flag, which is changed in place. stageValues and
 * statusValues are snapshot lists over the same objects, so a toggle is visible through both the
 * input lists and the copies.
 */
@Composable
fun ShowFilterUi(
    stages: ArrayList<OnBoardingItemStage>,
    status: List<OnBoardingItemStage>,
    function: (stage: List<OnBoardingItemStage>, status: List<OnBoardingItemStage>) -> Unit,
    dismiss: () -> Unit
) {
    val stageItems = stages
    val statusItems = status
    // These start true. hideOrShowFilterUi sets one to false after an "all" tap and back to true
    // when a tap leaves nothing selected; each chip row is visible only while its flag is true.
    val isAllStageSelected = remember { mutableStateOf(true) }
    val isAllStatusSelected = remember { mutableStateOf(true) }
    // remember without keys copies the inputs once, so new stages or status passed on
    // recomposition are not picked up.
    val stageValues = remember { mutableStateListOf<OnBoardingItemStage>().apply { addAll(stageItems) } }
    val statusValues = remember { mutableStateListOf<OnBoardingItemStage>().apply { addAll(statusItems) } }
    Card(
        modifier = Modifier.wrapContentSize(),
        shape = RoundedCornerShape(15.dp, 15.dp, 0.dp, 0.dp),
        backgroundColor = colorResource(id = R.color.post_comment_bg),
        content = {
            AnimatedVisibility(visible = isAllStageSelected.value) {
                Column {
                    // The counter advances as forEach composes each chip; itemIndex captures the
                    // current value, so each click handler gets its own item's position instead of
                    // the final count.
                    var index = 0
                    Row {
                        stageItems.forEach { item ->
                            val itemIndex = index
                            Card(
                                modifier = Modifier
                                    .padding(start = 5.dp, end = 5.dp)
                                    .clickable {
                                        // stageItems serves as the source list and stageValues as
                                        // the observed list; indexes match because both hold the
                                        // same items in the same order.
                                        hideOrShowFilterUi(
                                            item.id,
                                            itemIndex,
                                            stageItems,
                                            stageValues,
                                            isAllStageSelected
                                        )
                                    },
                                shape = RoundedCornerShape(5.dp),
                                border = BorderStroke(
                                    1.dp,
                                    if (!item.isShow) colorResource(
                                        id = R.color.dashboard_normal_text_color
                                    ) else colorResource(
                                        id = R.color.theme_color
                                    )
                                ),
                                backgroundColor = if (!item.isShow) colorResource(id = R.color.white) else colorResource(
                                    id = R.color.stage_checked_color
                                )
                            ) {
                                // item.name must be non-null; a null name throws during
                                // composition.
                                Text(
                                    text = item.name!!,
                                    modifier = Modifier.padding(
                                        start = 5.dp,
                                        top = 20.dp,
                                        end = 5.dp,
                                        bottom = 10.dp
                                    ),
                                    color = colorResource(
                                        id =
                                        if (!item.isShow) R.color.text_secondary else R.color.theme_color
                                    )
                                )
                            }
                            index++
                        }
                    }
                }
            }
            AnimatedVisibility(visible = isAllStatusSelected.value) {
                Column {
                    var index = 0
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                    ) {
                        // Mirrors the stage row, using statusItems, statusValues and
                        // isAllStatusSelected.
                        statusItems.forEach { item ->
                            val itemIndex = index
                            Card(
                                modifier = Modifier
                                    .padding(start = 5.dp, end = 5.dp)
                                    .clickable {
                                        hideOrShowFilterUi(
                                            item.id,
                                            itemIndex,
                                            statusItems,
                                            statusValues,
                                            isAllStatusSelected
                                        )
                                    },
                                shape = RoundedCornerShape(5.dp),
                                border = BorderStroke(
                                    1.dp,
                                    if (!item.isShow) colorResource(
                                        id = R.color.dashboard_normal_text_color
                                    ) else colorResource(
                                        id = R.color.theme_color
                                    )
                                ),
                                backgroundColor = if (!item.isShow) colorResource(id = R.color.white) else colorResource(
                                    id = R.color.stage_checked_color
                                )
                            ) {
                                Text(
                                    text = item.name!!,
                                    modifier = Modifier.padding(
                                        start = 5.dp,
                                        top = 20.dp,
                                        end = 5.dp,
                                        bottom = 10.dp
                                    ),
                                    color = colorResource(
                                        id =
                                        if (!item.isShow) R.color.text_secondary else R.color.theme_color
                                    )
                                )
                            }
                            index++
                        }
                    }
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .padding(10.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Cancel only dismisses; isShow flags already toggled on the shared items are not
                // restored.
                Text(
                    text = stringResource(id = R.string.Cancel),
                    color = colorResource(id = R.color.button_background),
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentHeight()
                        .clickable { dismiss() },
                    textAlign = TextAlign.Center
                )
                Text(
                    text = stringResource(id = R.string.str_Apply),
                    color = colorResource(id = R.color.button_background),
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentHeight()
                        .clickable {
                            // The stage list is passed as the first argument, and applyFilter
                            // hands its first argument to the callback's stage parameter, so the
                            // callback gets stages as "stage" and statuses as "status".
                            applyFilter(
                                stageValues,
                                statusValues,
                                function
                            )
                        },
                    textAlign = TextAlign.Center
                )
            }
        }
    )
}

/**
 * Passes, in the given order, new lists holding only the items whose isShow is set; either list
 * can be empty. The filtered lists are new objects, but the items inside are still shared with the
 * chip state.
 */
private fun applyFilter(
    filterValuesSelected: MutableList<OnBoardingItemStage>,
    stageFilterValuesSelected: MutableList<OnBoardingItemStage>,
    applySelectedFilter: (
        stage: List<OnBoardingItemStage>,
        status: List<OnBoardingItemStage>
    ) -> Unit
) {
    applySelectedFilter(
        filterValuesSelected.filter {
            it.isShow
        },
        stageFilterValuesSelected.filter {
            it.isShow
        }
    )
}

/**
 * Toggles one chip. id and index identify the tapped item; statusFilterValues is the source list
 * and statusFilterValuesSelected the snapshot list built over the same objects.
 */
private fun hideOrShowFilterUi(
    id: String,
    index: Int,
    statusFilterValues: List<OnBoardingItemStage>,
    statusFilterValuesSelected: MutableList<OnBoardingItemStage>,
    isAllSelected: MutableState<Boolean>
) {
    // Flips only the first item whose id is "all" in the source list; later items with that id are
    // left untouched.
    if (id == "all") {
        for (itemStatus in statusFilterValues) {
            if (itemStatus.id == "all") {
                itemStatus.isShow = !itemStatus.isShow
                break
            }
        }
        // When the flag was on, every item except "all" is switched off through the shared
        // objects. Both branches leave the flag false, which hides that chip row.
        if (isAllSelected.value) {
              // Clears every other selection when "all" was on, keeping the "all" item just
              // flipped; the lists share the same objects.
              statusFilterValuesSelected.replaceAll { item ->
                  if (item.id != "all") item.isShow = false
                  item
              }
            isAllSelected.value = false
        } else {
            isAllSelected.value = false
        }
        // Replacing index 0 is a structural change to the snapshot list, so composables that read
        // it are invalidated. The list must not be empty, or removeAt throws
        // IndexOutOfBoundsException.
        statusFilterValuesSelected.removeAt(0)
        statusFilterValuesSelected.add(0, statusFilterValues[0])
    } else {
        // index comes from the item's position in the source list, so both lists must keep the
        // same order for the right item to flip.
        statusFilterValuesSelected[index].isShow = !statusFilterValuesSelected[index].isShow
        val selectedFilters = statusFilterValuesSelected.filter {
                it.isShow
        }
        // Nothing may stay selected. For example, when only one item is on and the user taps it,
        // it turns off, the filter comes out empty, and item 0 in both lists is switched on again
        // with the flag set to true.
        if (selectedFilters.isEmpty())
        {
            statusFilterValues[0].isShow = true
            statusFilterValuesSelected[0].isShow = true
            isAllSelected.value = true
        }
    }
}

/**
 * Opens the dialog each time it is composed, so the caller must call it only once per request. The
 * context must be an OnBoardingTaskListActivity, or the cast throws ClassCastException. The
 * callback is handed to the dialog's constructor, and the isOnboardFlow argument is set to true.
 */
@Composable
fun ShowMyStaffTaskFilter(
    selectedStage: OnBoardingItemStage,
    selectedStatus: OnBoardingItemStage,
    filterValuesSelected:(stage: List<OnBoardingItemStage>, status: List<OnBoardingItemStage>) -> Unit
)
{
    val context = LocalContext.current
        val attendanceDetailsDialog = AttendanceDetailsDialog(selectedStage, selectedStatus, filterValuesSelected)
        val bundle = Bundle()
        bundle.putBoolean("isOnboardFlow", true)
        attendanceDetailsDialog.arguments = bundle
        attendanceDetailsDialog.show(
            (context as OnBoardingTaskListActivity).supportFragmentManager,
            "AttendanceDetailsDialog"
        )
}

/**
 * Shows the playlist's header text on up to two lines and the full name on one line; a null
 * onboardingPlaylist shows empty strings. Tapping the card calls openStaffTask with this model.
 */
@Composable
fun StaffItemsUI(model: StageTask)
{
    val context = LocalContext.current
    // IntrinsicSize.Max sizes the card to its tallest child, so the row's content decides the
    // height.
    androidx.compose.material3.Card(
        modifier = Modifier
            .padding(bottom = 10.dp)
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .clickable {
                openStaffTask(context, model)
            },
        shape = RoundedCornerShape(8.dp),
        elevation = CardDefaults.cardElevation(2.dp),
        colors = CardDefaults.cardColors(colorResource(id = R.color.cardWhite))
    ) {
        Row(modifier = Modifier.fillMaxWidth()) {
            Column(
                Modifier
                    .weight(1f)
                    .padding(10.dp)) {
                Text(
                    text = model.onboardingPlaylist?.headerText ?: "",
                    style = AppMaterialTheme.typoGraphy.heading.heading_6,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(modifier = Modifier.height(5.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {

                    Text(
                        text = model.onboardingPlaylist?.fullName ?: "",
                        textAlign = TextAlign.Center,
                        color = AppMaterialTheme.colors.primary,
                        modifier = Modifier
                            .clip(CircleShape)
                            .wrapContentSize(),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = AppMaterialTheme.typoGraphy.large.h16.medium
                    )
                }
            }

        }
    }
}

/**
 * Used by MyStaffTaskListUI while the first load is still running, and also serves as a preview of
 * that state.
 */
@Preview(showBackground = true)
@Composable
fun MyStaffListPlaceholder()
{
    LazyColumn(content = { staffShimmerListContent() })
}

/**
 * Runs in a fixed order: it requests the first page, resets the toolbar actions, adds filter
 * button tag 1 and tints it, attaches the search bar, and sets the title. The context must be an
 * OnBoardingTaskListActivity, or the cast at the end throws.
 */
private  fun initUI(
    model: MyStaffJourneyViewModel,
    stageState: MutableState<OnBoardingItemStage>,
    statusState: MutableState<OnBoardingItemStage>,
    toolbar: MAToolBar,
    searchVisibility: MutableState<Boolean>,
    context: Context,
    lastTimeClicked: Ref.LongRef,
    isSortingIconShown: MutableState<Boolean>,
) {
    model.fetchMyStaffList(false, stageState.value, statusState.value, isSearchClicked = false)

    // Ignores repeated taps on the filter action within the double-click window
    val bi = BSCallback { _, _, _ ->
        val clickTime = System.currentTimeMillis()
        // lastTimeClicked is updated on every tap, including ignored ones, so a steady run of taps
        // closer together than the delta opens the dialog once, at the first tap.
        if (clickTime - lastTimeClicked.element > Global.DOUBLE_CLICK_TIME_DELTA) {
            isSortingIconShown.value = true
        }
        lastTimeClicked.element = clickTime
    }

    // Both the toolbar's action views and iconList are cleared first, so the filter button added
    // below is the only action on the toolbar.
    toolbar.removeAllActionViews()
    iconList.clear()
    toolbar.setTextAwesomeButtonAction(
        1,
        R.string.far_fa_filter,
        bi
    )
    // Uses the same rule as the filter callback: theme_color while a filter is active, the normal
    // icon colour while both filters are "all".
    val imageTint =
        if (!searchVisibility.value)
            R.color.theme_color
        else
            R.color.header_bar_icon_txt_color

    // The lookup can return null; the tint is then skipped.
    val actionBtnTextByTag = toolbar.getActionBtnTextByTag(1)
    actionBtnTextByTag?.setTextColor(
        ContextCompat.getColor(
            toolbar.toolbar.context,
            imageTint
        )
    )
   // Each lambda reads stageState and statusState when it runs, so search results and the refetch
   // on close both honour the current filter. Closing the search calls the same non-paging fetch
   // as the first load.
   toolbar.setSearchBar<StageTask>(
        boundSApiCall = { searchText, startLimit, endLimit ->

            model.doFilterOnBoardingMyStaff(startLimit, endLimit, stageState.value, statusState.value, searchText)

        },

        boundClose = {
            model.fetchMyStaffList(false, stageState.value, statusState.value, isSearchClicked = false)
        },
        boundRecyclerItemClick = {
            openStaffTask(context, it)
        },
        itemList = ArrayList(),
    )
    val activity =
        context.getString(R.string.str_my_staff_onboarding)
    toolbar.setActivityName(activity, context as OnBoardingTaskListActivity, true)
}
