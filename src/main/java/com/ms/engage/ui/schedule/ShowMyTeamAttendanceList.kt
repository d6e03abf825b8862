/*
 * Renders a team-attendance screen in Jetpack Compose. MyTeamAttendance gets the view model, picks
 * the coworker whose records are shown, starts the load and passes the collected state to
 * PullRefreshAttendanceContent. Three top-level variables carry state between the composables:
 * refreshing, selectedUser and viewModelRem. MyTeamAttendance reassigns them on composition, and
 * the item click, the list and the user filter read them later. Because viewModelRem is
 * dereferenced with !!, MyTeamAttendance must have composed before an item is tapped or before
 * ShowTeamAttendanceList runs without its own view model.
 */
package com.ms.engage.ui.schedule

import android.os.Bundle
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.schedule.viewmodel.MyTeamAttendanceViewModel
import com.ms.engage.utils.TranslationCallBack
import com.ms.engage.utils.TranslationModel
import com.ms.engage.utils.TranslationUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.FontAwesomeText
import com.ms.masharemodule.model.AttendanceListItem
import com.ms.masharemodule.model.CoWorker
import com.valentinilk.shimmer.shimmer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Plain Boolean rather than Compose state, so writing it does not recompose anything; its value is
 * read only when rememberPullRefreshState runs during composition of MyTeamAttendance.
 */
var refreshing = false
/**
 * Starts as a coworker with id -1 and an empty name; MyTeamAttendance replaces the whole
 * reference, and ShowUserFilter and every reload read whichever reference is current.
 */
var selectedUser = mutableStateOf(CoWorker(-1, null, "", null))
/**
 * Stays null until MyTeamAttendance has composed at least once; the item click handler and
 * ShowTeamAttendanceList dereference it with !!.
 */
var viewModelRem: MyTeamAttendanceViewModel? = null

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MyTeamAttendance(
    activity: BaseActivity,
    padding: PaddingValues,
    liveData: Int,
) {
    val model = viewModel<MyTeamAttendanceViewModel>()
    val context = LocalContext.current
    val showTranslatedText = remember { mutableStateOf(false) }
    // Copies the screen's view model into the top-level variable so composables without a
    // view-model parameter can reach it; remember keeps the first instance across recompositions.
    viewModelRem = remember { model }
    // When no coworker is cached, builds one from Utility.getFelixID(context) converted to Int and
    // Engage.myFullName.
    val coworker = Cache.selectedCoworker
        ?: CoWorker(
            Utility.getFelixID(context).toInt(),
            null,
            Engage.myFullName,
            null
        )
    // Reassigns the top-level selectedUser on every composition, but remember returns the same
    // state object after the first one, so all readers share a single instance.
    selectedUser = remember { mutableStateOf(coworker) }
    // remember { false } always yields false, so each composition of this screen sets refreshing
    // back to false before the pull-refresh state is built.
    refreshing = remember { false }
    // Pulling down sets refreshing and reloads with true as the first argument, for the coworker
    // selected at that moment.
    val refreshState = rememberPullRefreshState(refreshing, {
        refreshing = true
        viewModelRem!!.getList(true, selectedUser.value)
    })

    // Runs the load on first composition and again each time liveData changes. It passes false
    // where pull-refresh and the dialog callback pass true, and it reads the coworker when the
    // effect starts.
    LaunchedEffect(liveData) { viewModelRem!!.getList(false, selectedUser.value) }

    // collectAsState subscribes to stateExpose, so each new emission recomposes this screen with
    // the latest list state.
    val attendanceState = viewModelRem!!.stateExpose.collectAsState().value

    Scaffold(
        backgroundColor = colorResource(id = R.color.feed_list_bg)
    ) { innerPadding ->
        PullRefreshAttendanceContent(
            refreshState = refreshState,
            attendanceListState = attendanceState,
            screenPadding = padding,
            innerPadding = innerPadding,
            activity = activity,
            showTranslatedText = showTranslatedText,
            context = context
        )
    }
}

@Composable
fun ShimmerMyTeamAttendanceItem() {
    // Shimmer row: an empty card whose animation comes from the shimmer modifier on the
    // surrounding Box.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 10.dp,
                vertical = 5.dp
            )
            .shimmer(),
        contentAlignment = Alignment.Center
    ) {
        Card(
            shape = RoundedCornerShape(8.dp),
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(top = 5.dp),
            backgroundColor = colorResource(id = R.color.cardWhite),
            elevation = 1.dp,
        ) {

        }
    }
}

@Composable
fun ShowEmptyTeamAttendanceMessage() {
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Aligned to TopCenter, which overrides the Box's centre alignment, so the icon and
        // message sit 200dp below the top rather than mid-screen.
        Column(
            modifier = Modifier
                .padding(top = 200.dp, start = 20.dp, end = 20.dp, bottom = 0.dp)
                .align(Alignment.TopCenter),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            FontAwesomeText(
                modifier = Modifier.wrapContentSize(),
                icon = R.string.fad_fa_calendar_circle_user, fontSize = 48.sp,
                color = colorResource(id = R.color.attendance_empty_icon_color)
            )
            Text(
                text = stringResource(R.string.str_team_empty_message),
                color = colorResource(id = R.color.task_section_header),
                fontSize = 15.sp,
                textAlign = TextAlign.Center
            )
        }

    }

}

@Composable
fun ShowTeamAttendanceItem(
    attendanceListModel: AttendanceListItem,
    activity: BaseActivity?,
    showTranslatedText: MutableState<Boolean>,
) {
// <editor-fold defaultstate="collapsed" desc=" State ">
    val coroutineScope: CoroutineScope = rememberCoroutineScope()
    var context = LocalContext.current
    // Keyed on the item, so a slot that now shows a different record starts from that record's
    // untranslated type instead of the previous item's text.
    val typeState = remember(attendanceListModel) { mutableStateOf(attendanceListModel.type) }
// </editor-fold>

// <editor-fold defaultstate="collapsed" desc=" Translation Of total Items ">
    if (showTranslatedText.value && ConfigurationCache.googleTranslationEnabled) {
        TranslationUtility.getTranslationText(TranslationModel(
            attendanceListModel.type, context, attendanceListModel.type, "",
            object : TranslationCallBack {
                override fun onTranslationSuccess(translationModelObject: TranslationModel) {
                    if (translationModelObject.translationObject is String) {
                        val translatedMsg = translationModelObject.translatedMessage
                        if (translatedMsg.isNotEmpty()) {
                            typeState.value = translatedMsg
                        }
                    }
                }

                override fun onTranslationFailure(translationModelObject: TranslationModel) {
                    typeState.value = attendanceListModel.type
                }
            }))
    } else {
        typeState.value = attendanceListModel.type
    }
// </editor-fold>

// <editor-fold defaultstate="collapsed" desc=" Item UI ">
    Card(
        backgroundColor = colorResource(id = R.color.cardWhite),
        elevation = 1.dp,
        shape = RoundedCornerShape(8.dp),
        modifier = Modifier
            .padding(horizontal = 15.dp, vertical = 8.dp)
            .fillMaxWidth()
            .clickable {
                // When the dialog invokes this callback, refreshing is set and the list reloads
                // for whichever coworker selectedUser holds at that time.
                coroutineScope.launch {
                    val attendanceDialogFragment = AttendanceDetailsDialog {
                        refreshing = true
                        viewModelRem!!.getList(true, selectedUser.value)
                    }
                    // isTeam is sent as the Int 1 rather than a Boolean; the record id and the
                    // current translation flag go along with it.
                    val bundle = Bundle()
                    bundle.putInt("isTeam", 1)
                    bundle.putInt("id", attendanceListModel.id)
                    bundle.putBoolean("showTranslatedText", showTranslatedText.value)
                    attendanceDialogFragment.arguments = bundle
                    // activity is nullable in the signature but dereferenced here, so a tap with a
                    // null activity throws.
                    attendanceDialogFragment.show(
                        activity!!.supportFragmentManager,
                        "AttendanceDetailsDialog"
                    )
                }
            }) {
        AttendanceItemContent(
            item = attendanceListModel,
            typeState = typeState,
        )
    }
// </editor-fold>
}

/**
 * TeamAttendanceListContent returns a builder that is applied to this LazyListScope, so it
 * produces all the rows. A null activity throws at the !!, and a null viewModel argument falls
 * back to viewModelRem.
 */
@Composable
fun ShowTeamAttendanceList(
    padding: PaddingValues,
    list: ArrayList<AttendanceListItem>,
    activity: BaseActivity?,
    showFilter: Boolean,
    showTranslatedText: MutableState<Boolean>,
    ShowShimmer: Boolean = false,
    horizontalPadding: Boolean = true,
    viewModel: MyTeamAttendanceViewModel? = null,
) {
// <editor-fold defaultstate="collapsed" desc=" Shimmer/List ">
    LazyColumn(
        modifier = Modifier.padding(padding),
        contentPadding = PaddingValues(vertical = 10.dp),
    ) {
        // The member picker heads the list only for a user allowed to see team attendance; the
        // last flag of the list's callers is the no-more-pages flag, which hides the footer.
        TeamAttendanceListContent(
            showHeader = showFilter && !Cache.feedPermissionsModel?.teamAttendance.isNullOrEmpty(),
            showLoading = ShowShimmer,
            list = list,
            hideFooter = horizontalPadding,
            activity = activity!!,
            showTranslatedText = showTranslatedText,
            viewModel = viewModel ?: viewModelRem!!
        )(this)
    }
// </editor-fold>
}

@Composable
fun ShowUserFilter(
    activity: BaseActivity?
) {
// <editor-fold defaultstate="collapsed" desc=" Card ">
    Column(
        modifier = Modifier
            .padding(start = 14.dp, top = 10.dp, end = 14.dp, bottom = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start

    ) {
        Text(
            text = stringResource(R.string.str_show_team_attendance_for),
            style = TextStyle(
                color = colorResource(id = R.color.black_dark),
                fontSize = 16.sp,
                fontWeight = FontWeight(400)
            ),
            modifier = Modifier
                .padding(start = 0.dp, top = 5.dp, end = 0.dp, bottom = 8.dp)
        )

        Card(
            backgroundColor = colorResource(id = R.color.cardWhite),
            elevation = 0.dp,
            shape = RoundedCornerShape(8.dp),
            modifier = Modifier
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                .fillMaxWidth()
                .clickable {
                    // ScheduleActionFunction is called with the SHOW_USER_FILTER action, and the
                    // trailing () invokes the function it returns straight away.
                    ScheduleActionFunction<Unit>(
                        activity!!,
                        com.ms.engage.ui.schedule.ACTIONS.SHOW_USER_FILTER,
                    )()
                },
        ) {

            Row(
                modifier = Modifier.padding(vertical = 0.dp, horizontal = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(Modifier.weight(1f)) {
                    Row(
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Reads the top-level selectedUser, so this label follows the state object
                        // MyTeamAttendance remembered, and any change to selectedUser.value
                        // recomposes it.
                        Text(
                            text = selectedUser.value.coworkerName,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            color = colorResource(id = R.color.black_dark),
                            fontSize = 16.sp,
                            modifier = Modifier.weight(1f)
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        FontAwesomeText(
                            icon = R.string.fa_angle_down, fontSize = 16.sp,
                            color = colorResource(id = R.color.people_desig)
                        )
                    }
                }
            }
        }
    }
// </editor-fold>
}

@Preview
@Composable
fun ItemsPret() {
}
