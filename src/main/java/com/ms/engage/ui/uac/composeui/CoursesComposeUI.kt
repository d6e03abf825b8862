/*
 * Shows a paged, pull-to-refreshable list of courses for one action type, driven by the state flow
 * of UACModuleViewModel. CoursesComposeUI closes the screen when offline. Otherwise it requests
 * the first page once and renders each state: Loading as a shimmering placeholder list, Empty as
 * an empty view, ShowData as a lazy list of ShowCoursesItem rows, and Failed as a toast. Empty and
 * ShowData also push the title, count and info details to the host through KUtility. Reaching the
 * last row asks for the next page, and a pull asks for a reload. Tapping a row or its button opens
 * the course URL through one shared activity-result launcher whose result handler does nothing.
 */
package com.ms.engage.ui.uac.composeui

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.ui.reward.ShowEmptyView
import com.ms.engage.ui.reward.SimpleDraweeViewComposable
import com.ms.engage.ui.uac.UACRepoProvider
import com.ms.engage.ui.uac.viewmodel.UACModuleModel
import com.ms.engage.ui.uac.viewmodel.UACModuleState
import com.ms.engage.ui.uac.viewmodel.UACModuleViewModel
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.getColorInt
import com.ms.engage.utils.toComposeColor
import com.ms.engage.widget.FontAwesomeText
import com.ms.engage.widget.MAToast
import com.valentinilk.shimmer.shimmer
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A static placeholder row laid out like ShowCoursesItem: a 100x70 image box beside a title bar, a
 * subtitle bar, a short label bar and a button-sized bar, all painted in the divider color. It has
 * no animation of its own; the sweep comes from the shimmer modifier that UATCourseLoader puts on
 * the whole list.
 */
@Composable
fun CourseShimmerItem() {
    // With IntrinsicSize.Min the row takes the height of its tallest child, which is the text
    // column, instead of filling the space it is given.
    val rowModifier =
        Modifier
            .height(IntrinsicSize.Min)
            .fillMaxWidth()

    val shimmerColor = colorResource(id = R.color.divider_color)

    Row(
        modifier = rowModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Uses the same padding and size as the image box in ShowCoursesItem, so placeholder rows
        // line up with real rows.
        val boxShaderModifier =
            Modifier
                .padding(10.dp, 10.dp, 0.dp, 10.dp)
                .width(100.dp)
                .height(70.dp)
        val boxModifier =
            boxShaderModifier
                .background(shimmerColor, RoundedCornerShape(8.dp))
        Box(
            modifier = boxModifier,
        )

        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(15.dp, 15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            val firstBoxShaderModifier =
                Modifier
                    .fillMaxWidth()
                    .padding(0.dp, 0.dp, 0.dp, 0.dp)
                    .height(20.dp)
            val firstBoxModifier =
                firstBoxShaderModifier
                    .background(shimmerColor, RoundedCornerShape(8.dp))
            Box(
                modifier = firstBoxModifier,
            )

            // Padding is applied before height, and the background is added last, so the 10dp top
            // gap stays clear and only the 15dp bar below it is painted.
            val secondBoxShaderModifier =
                Modifier
                    .fillMaxWidth()
                    .padding(0.dp, 10.dp, 0.dp, 0.dp)
                    .height(15.dp)
            val secondBoxModifier =
                secondBoxShaderModifier
                    .background(shimmerColor, RoundedCornerShape(8.dp))
            Box(
                modifier = secondBoxModifier,
            )

            // Width comes before padding, so the 10dp gap lies inside the 80dp slot and the
            // painted bar is 80dp wide by 12dp high.
            val thirdBoxShaderModifier =
                Modifier
                    .width(80.dp)
                    .padding(0.dp, 10.dp, 0.dp, 0.dp)
                    .height(12.dp)
            val thirdBoxModifier =
                thirdBoxShaderModifier
                    .background(shimmerColor, RoundedCornerShape(8.dp))
            Box(
                modifier = thirdBoxModifier,
            )

            val buttonBoxShaderModifier =
                Modifier
                    .width(120.dp)
                    .padding(0.dp, 10.dp, 0.dp, 0.dp)
                    .height(35.dp)
            val buttonBoxModifier =
                buttonBoxShaderModifier
                    .background(shimmerColor, RoundedCornerShape(4.dp))
            Box(
                modifier = buttonBoxModifier,
            )
        }
    }
}

/**
 * actionType selects which module list the view model and UACRepoProvider load. closeActivity is
 * called whenever the network is found unavailable during composition.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CoursesComposeUI(
    actionType: String,
    closeActivity: () -> Unit,
) {
    val courseViewModel: UACModuleViewModel = viewModel()
    // viewModel() already returns one instance per ViewModelStoreOwner; remember keeps this
    // reference fixed across recompositions.
    val viewModelRem = remember { courseViewModel }
    // Feeds both the pull-refresh state and the indicator. Only the pull handler sets it to true.
    var refreshing by remember {
        mutableStateOf(false)
    }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Defers the write to a coroutine so composition never sets state directly. Empty and Failed
    // call this; a pull on the list hides the indicator itself once its reload is answered.
    val refreshAction = {
        scope.launch {
            refreshing = false
        }
    }

    // The check runs on every recomposition. If the network is gone, closeActivity runs during
    // composition and none of the list UI is composed.
    val isNetwork = Utility.isNetworkAvailable(context)
    if (!isNetwork) {
        closeActivity()
    } else {
        // Keyed on a constant, so the first-page request runs once when this branch enters
        // composition, not on each recomposition. The pull passes true as the first flag instead,
        // and paging passes true as the second.
        LaunchedEffect(true) {
            viewModelRem.getModuleList(false, false, actionType)
        }

        // The pull coroutine runs in this scope, so it is cancelled when the composable leaves
        // composition.
        val pullRefreshScope = rememberCoroutineScope()
        val pullRefreshState =
            rememberPullRefreshState(refreshing = refreshing, onRefresh = {
                pullRefreshScope.launch {
                    refreshing = true
                    viewModelRem.getModuleList(true, false, actionType)
                    // Polls every 100ms until the repository reports no load in progress for this
                    // action type, so the indicator stays up for the whole reload. If loading
                    // never ends, the indicator stays shown until the scope is cancelled.
                    while (UACRepoProvider.isLoading(actionType)) delay(100)
                    refreshing = false
                }
            })

        val loadMore = {
            viewModelRem.getModuleList(false, true, actionType)
        }

        // The result handler ignores every ActivityResult. Keying on actionType means the launcher
        // gets a new callback only when the action type changes.
        val selectionHandler = remember(actionType) { { _: ActivityResult -> } }
        val startForResult =
            rememberLauncherForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                selectionHandler,
            )

        // Each new state emitted by stateExpose triggers a recomposition that picks the branch
        // below.
        val uiData by viewModelRem.stateExpose.collectAsState()
        when (val state = uiData) {
            is UACModuleState.Loading -> {
                UATCourseLoader()
            }

            is UACModuleState.Empty -> {
                // Runs during composition, but the write is launched in a coroutine, which clears
                // any leftover refreshing flag without setting state while composing.
                refreshAction()
                // Updates the host's header even when there are no items, so the title and a count
                // are still shown above the empty view.
                KUtility.setTitleInfoDetails(context, state.title, state.count, state.infoDetails)
                ShowEmptyView(state.title)
            }

            is UACModuleState.ShowData -> {
                KUtility.setTitleInfoDetails(context, state.title, state.count, state.infoDetails)

                val chatData = state.dataList
                // pullRefresh on the wrapping Box turns a downward drag at the top of the list
                // into onRefresh. The indicator is placed inside the same Box at TopCenter, over
                // the list.
                Box(
                    modifier =
                        Modifier
                            .pullRefresh(pullRefreshState)
                            .zIndex(-1.0f),
                    contentAlignment = Alignment.TopStart,
                ) {
                    LazyColumn(
                        contentPadding = PaddingValues(10.dp, 15.dp),
                    ) {
                        // The zero-radius shape passed to each row makes its clip square.
                        itemsIndexed(chatData) { index, item ->
                            val shape = RoundedCornerShape(0.dp, 0.dp, 0.dp, 0.dp)
                            ShowCoursesItem(shape, item, startForResult)
                            // Reaching the last item requests the next page
                            if (index == state.dataList.lastIndex) {
                                // Keyed on the list size, so the effect on the last item runs once
                                // for each list length. A new page is requested only after the
                                // previous one has grown the list. If a load adds no items, the
                                // size stays the same and no further request follows while that
                                // item stays composed.
                                LaunchedEffect(chatData.size) {
                                    loadMore()
                                }
                            }
                        }
                    }

                    // With scale set to false, the indicator keeps a fixed size while the user
                    // pulls.
                    PullRefreshIndicator(
                        refreshing,
                        pullRefreshState,
                        Modifier.align(Alignment.TopCenter),
                        backgroundColor = colorResource(R.color.gray_holo_light),
                        contentColor = colorResource(R.color.pull_to_refresh),
                        scale = false,
                    )
                }
            }

            is UACModuleState.Failed -> {
                refreshAction()
                // Keyed on the Failed instance, so each new failure shows one toast rather than
                // one per recomposition. Duration 0 is passed straight to MAToast.
                LaunchedEffect(state) { MAToast.makeText(context, state.msg, 0) }
            }
        }
    }
}

/**
 * Draws one course row: a thumbnail on the left, then a column with the title and, when a learn
 * model is present, the course type label, a due or past-due line and an optional start button.
 * The row and the button both launch the course URL through the shared startForResult.
 */
@Composable
fun ShowCoursesItem(
    shape: RoundedCornerShape,
    model: UACModuleModel,
    startForResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    val context = LocalContext.current

    val rowModifier =
        Modifier
            .padding(0.dp, 0.dp, 0.dp, 2.dp)
            .height(IntrinsicSize.Min)
            .fillMaxWidth()
            .clip(shape)
            .background(colorResource(R.color.cardWhite))
            .clickable {
                // orEmpty turns a missing learn model or URL into an empty string. The tap then
                // does nothing unless there is a URL and the network is available.
                val courseUrl = model.uacLearnModel?.startCourseUrl.orEmpty()
                if (courseUrl.isNotEmpty() && Utility.isNetworkAvailable(context)) {
                    startForResult.launch(Intent(Intent.ACTION_VIEW, Uri.parse(courseUrl)))
                }
            }

    Row(
        modifier = rowModifier,
        verticalAlignment = Alignment.Top,
    ) {
        val boxModifier = Modifier.padding(10.dp, 10.dp, 0.dp, 10.dp)
        Box(
            modifier = boxModifier,
            contentAlignment = Alignment.TopStart,
        ) {
            val courseImageModifier =
                Modifier
                    .width(100.dp)
                    .height(70.dp)
                    .clip(RoundedCornerShape(5.dp))
            // Thumbnail precedence: a loaded image if imageUrl is set, else a colored icon from
            // iconProperty, else a default image glyph on the default course background.
            if (model.imageUrl.isNotEmpty()) {
                SimpleDraweeViewComposable(modifier = courseImageModifier, placeholderRes = R.drawable.placeholder_1, url = model.imageUrl)
            } else if (model.iconProperty.isNotEmpty()) {
                // Expects at least three colon-separated fields, in order: the icon name, the
                // background color and the foreground color.
                val s1 = model.iconProperty.split(":").toTypedArray()
                val icon = s1[0]
                val bg = s1[1].getColorInt().toComposeColor()
                val fg = s1[2].getColorInt().toComposeColor()
                Box(modifier = courseImageModifier.background(bg), contentAlignment = Alignment.Center) {
                    Text(
                        modifier = Modifier.background(bg).align(Alignment.Center),
                        text = KUtility.getFABIconString(icon),
                        color = fg,
                        fontSize = 26.sp,
                        fontFamily = KUtility.getIconStyle(icon.startsWith("fab")),
                        textAlign = TextAlign.Center,
                    )
                }
            } else {
                Box(
                    modifier =
                        courseImageModifier
                            .background(colorResource(R.color.course_bg_default)),
                    contentAlignment = Alignment.TopStart,
                ) {
                    FontAwesomeText(
                        modifier = Modifier.align(Alignment.Center),
                        icon = R.string.far_fa_image,
                        fontSize = 26.sp,
                        color = colorResource(R.color.white),
                        style = ConfigurationCache.fontAwesomeIconStyle,
                    )
                }
            }
        }

        // When the learn model is null, the column shows only the title.
        val childModel = model.uacLearnModel

        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                modifier =
                    Modifier
                        .fillMaxWidth(),
                text = model.title,
                fontSize = 16.sp,
                color = colorResource(R.color.black_dark),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )

            if (childModel != null) {
                val padHeight = 5.dp
                Spacer(modifier = Modifier.height(padHeight))

                // Curriculum wins first. Otherwise a delivery mode of
                // "lms_instructor_led_training" gives the ILT label, and any other delivery mode,
                // including an empty one, gives the self-paced label.
                val txtV =
                    when {
                        childModel.isCurriculum -> {
                            ConfigurationCache.lmsCurriculumLabel
                        }

                        childModel.deliveryMode.isNotEmpty() -> {
                            if (childModel.deliveryMode == "lms_instructor_led_training") {
                                ConfigurationCache.lmsILTLabel
                            } else {
                                ConfigurationCache.lmsSelfPacedLearningLabel
                            }
                        }

                        else -> ConfigurationCache.lmsSelfPacedLearningLabel
                    }
                val textModifier = Modifier.padding(0.dp, 1.dp, 0.dp, 0.dp)
                Text(
                    modifier = textModifier,
                    text = txtV!!,
                    color = colorResource(R.color.tracker_info_icon_color),
                    fontSize = 12.sp,
                    fontWeight = FontWeight(400),
                    textAlign = TextAlign.Start,
                )

                // dueIn takes precedence over pastDueDate, so at most one due line is shown.
                if (childModel.dueIn.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(3.dp))
                    Text(
                        modifier = textModifier,
                        text = childModel.dueIn,
                        color = colorResource(R.color.tracker_info_icon_color),
                        fontSize = 12.sp,
                        fontWeight = FontWeight(400),
                        textAlign = TextAlign.Start,
                    )
                } else if (childModel.pastDueDate.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(3.dp))
                    val msg = context.getString(R.string.str_past_due_date)
                    // pastDueDate holds a numeric timestamp string. It is parsed with toLong,
                    // formatted by TimeUtility, and inserted into the str_past_due_date format
                    // string.
                    val msgTxt = String.format(msg, TimeUtility.formatTimeOfByUserDate(childModel.pastDueDate.toLong()))
                    Text(
                        modifier = textModifier,
                        text = msgTxt,
                        color = colorResource(R.color.tracker_info_icon_color),
                        fontSize = 12.sp,
                        fontWeight = FontWeight(400),
                        textAlign = TextAlign.Start,
                    )
                }

                // The start button appears only when the server version check passes, stage is 0,
                // a start URL exists and the user is not the instructor.
                if (Utility.isServerVersion16_2(context) && childModel.stage == 0 && childModel.startCourseUrl.isNotEmpty() && (!childModel.isInstructor)) {
                    Button(
                        modifier =
                            Modifier
                                .padding(0.dp, 0.dp, 0.dp, 0.dp),
                        onClick = {
                            startForResult.launch(
                                Intent(Intent.ACTION_VIEW, Uri.parse(model.uacLearnModel?.startCourseUrl.orEmpty())),
                            )
                        },
                        colors =
                            ButtonDefaults.buttonColors(
                                backgroundColor = colorResource(R.color.theme_color),
                                contentColor = colorResource(R.color.white),
                            ),
                    ) {
                    }
                }
            }
        }
    }
}

/**
 * Loading placeholder made of 24 CourseShimmerItem rows. The shimmer modifier sits on the
 * LazyColumn, so one animation sweeps across all rows together.
 */
@Composable
fun UATCourseLoader() {
    val listModifier = Modifier.shimmer()
    LazyColumn(
        modifier = listModifier,
        contentPadding = PaddingValues(10.dp, 15.dp),
    ) {
        // A fixed count that does not depend on how many courses will load.
        items(24) {
            CourseShimmerItem()
        }
    }
}
