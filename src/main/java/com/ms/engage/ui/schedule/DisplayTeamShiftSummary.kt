/*
 * Shows a team's shift summary for one date as a Compose bottom-sheet screen.
 * DisplayTeamShiftSummaryUI creates the view model and a NavHost whose graph comes from
 * ScheduleNavLambda. TeamSummaryList starts the load once, then follows the view model's
 * interState flow to show shimmer placeholders, a toast, an empty view or the list.
 * TeamSummaryListUI lays out each summary by its type: type 1 becomes a sticky header over grouped
 * rows whose corners come from roundedCornerShape, and type 2 becomes separate rounded cards. A
 * header's View All link turns its summary into JSON and navigates to the details route with that
 * JSON appended.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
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
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.ui.reward.toast
import com.ms.engage.ui.schedule.viewmodel.TeamShiftSummaryState
import com.ms.engage.ui.schedule.viewmodel.TeamShiftSummaryViewModel
import com.ms.engage.ui.task.EmptyView
import com.ms.engage.utils.Constants
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.FontAwesomeText
import com.ms.assistantcore.ui.compose.maRoundedBackground
import com.ms.masharemodule.model.TeamShiftSummary
import com.ms.masharemodule.model.TeamSummaryUser
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.fresco.FrescoImage
import com.valentinilk.shimmer.shimmer
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A section shows View All only when its total_count is strictly greater than this value. A count
 * of 5 shows the link, while a count of 4 does not.
 */
const val ViewMoreCount = 4

@Composable
fun DisplayTeamShiftSummaryUI(date: String, closeDialog: () -> Unit) {
    // The same instance is handed to ScheduleNavLambda along with the date and the close callback.
    val itemViewModel: TeamShiftSummaryViewModel = viewModel()
    val navController = rememberNavController()
    // The builder calls ScheduleNavLambda(1, ...) and applies the function it returns to this
    // NavGraphBuilder. The graph it builds has to contain TeamSummaryNavListUI.route, because
    // NavHost needs its start destination to be registered.
    NavHost(
        navController = navController,
        startDestination = TeamSummaryNavList.TeamSummaryNavListUI.route, builder = { ScheduleNavLambda(1, navController, itemViewModel, date, closeDialog)(this) }
    )
}

@Composable
@Preview(showBackground = true, showSystemUi = false)
fun ProgressUITeamSummary() {
    // This is the loading placeholder: a fixed 16 grey shimmering cards, each 50dp tall. The
    // Preview annotation lets it render without any data.
    Column(modifier = Modifier.padding(vertical = 10.dp)) {
        for (i in 1..16) {
            Card(
                modifier = Modifier
                    .padding(horizontal = 12.dp, vertical = 1.dp)
                    .height(50.dp)
                    .background(Color.Gray.copy(alpha = 0.3f), RoundedCornerShape(10.dp))
                    .fillMaxWidth()
                    .shimmer(), shape = RoundedCornerShape(10.dp)
            ) {

            }
        }
    }
}

@Composable
fun ShowTeamSummaryHeader(bottomSheetState: () -> Unit, data: String) {
    // The pattern comes from Engage.dateFormat and the zone comes from the schedule's time zone,
    // so the header date is printed in the schedule's zone rather than the device's zone.
    val format = SimpleDateFormat(Engage.dateFormat, Locale.ENGLISH)
    format.timeZone = TimeUtility.getTimeZoneObjectForSchedule()
    // A 10-digit value is in seconds; pad it to milliseconds
    val utcDate = if (data.length == 10) data + "000" else data

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp, bottom = 20.dp), contentAlignment = Alignment.TopStart
    ) {
        // data must be all digits, since toLong throws on anything else. For example, "1700000000"
        // has 10 characters, is read as seconds and becomes 1700000000000 ms, while a 13-digit
        // value is used as it is.
        Text(
            text = stringResource(id = R.string.str_shift_details) + " - " + format.format(utcDate.toLong()),
            color = colorResource(R.color.black_dark),
            fontSize = 22.sp,
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(0.8f)
        )
        // This close icon calls bottomSheetState, which TeamSummaryList passes in as closeDialog.
        FontAwesomeText(modifier = Modifier
            .align(Alignment.CenterEnd)
            .padding(end = 20.dp)
            .clickable { bottomSheetState() },
            icon = R.string.far_fa_xmark,
            fontSize = 22.sp,
            color = colorResource(R.color.black_dark),
            style = Constants.FA_ICON_STYLE_REGULAR_INT
        )
    }
}

@Composable
fun TeamSummaryHeaderUI(it: TeamShiftSummary,navController: NavHostController) {
    // A null total_count counts as 0, so that section gets no View All link. The value is
    // remembered once for this position in the composition.
    val isViewAll = remember {
        (it.total_count?.toInt()?:0) > ViewMoreCount

    }

    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        val (title, viewAll) = createRefs()
        // The title reads "name (count)", and a null count gives "name ()". Its end is tied to the
        // View All reference, so the two do not overlap when the link is present.
        Text(
            text = "${it.activity_name} (${it.total_count ?: ""})",
            style = TextStyle(
                color = colorResource(R.color.black),
                fontSize = 17.sp,
                lineHeight = 22.sp,
                fontWeight = FontWeight(400)
            ), textAlign = TextAlign.Start, modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 10.dp)
                .constrainAs(title) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(viewAll.start)
                }
        )
        if(isViewAll) {
            Text(text = stringResource(id = R.string.str_view_all), color = colorResource(
                R.color.mt_hyperlink_color
            ),
                modifier = Modifier
                    .padding(start = 5.dp, top = 5.dp, end = 12.dp, bottom = 5.dp)
                    .clickable {
                        // The route is the details route, a slash, then the summary's JSON passed
                        // through Utility.encodeUrl. adapter is the file-level
                        // TeamShiftSummaryJsonAdapter.
                        navController.navigate(
                            TeamSummaryNavList.TeamSummaryDetails.route + "/${
                                Utility.encodeUrl(
                                    adapter.toJson(it)
                                )
                            }"
                        )
                    }
                    .constrainAs(viewAll) {
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        end.linkTo(parent.end)
                    }
            )
        }
    }
}

@Composable
fun TeamSummaryList(
    navController: NavHostController,
    itemViewModel: TeamShiftSummaryViewModel,
    date: String,
    closeDialog: () -> Unit
) {

    // Keyed on a constant, so the load runs once when this list enters composition and not on
    // recomposition. A different date only triggers a new load if the list leaves composition and
    // comes back.
    LaunchedEffect(key1 = true, block = {
        itemViewModel.getTeamSummaryList(date)
    })

    Column(
        modifier = Modifier
            .padding(top = 10.dp)
            .fillMaxHeight()
            .background(
                colorResource(id = R.color.screen_bg),
                shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp)
            )
            .padding(top = 10.dp, bottom = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Draws the small grey bar centred at the top of the sheet as its handle.
        Row(
                modifier = maRoundedBackground(
                radius = 999,
                Modifier
                    .width(36.dp)
                    .height(5.dp)
                    .align(Alignment.CenterHorizontally),
                        color = Color(color = 0xFFC6C6C8),
            )
        ) {}
        // The header uses the same date string that was passed to getTeamSummaryList.
        ShowTeamSummaryHeader(closeDialog, date)


        // collectAsState recomposes this block on each state the view model emits. Any state not
        // matched below renders nothing under the header.
        when (val userState =
            itemViewModel.interState.collectAsState().value) {
            is TeamShiftSummaryState.Failed -> {
                // An empty failure message falls back to the EXP_MALFORMED_URL string.
                val msg =
                    userState.msg.ifEmpty { stringResource(R.string.EXP_MALFORMED_URL) }
                val context = LocalContext.current
                // Keyed on the Failed state, so the toast appears once for each new failure and
                // not on every recomposition.
                LaunchedEffect(userState) {
                    context.toast(msg)
                }
            }
            is TeamShiftSummaryState.Success -> {
                TeamSummaryListUI(userState.data, navController)
            }
            TeamShiftSummaryState.Process -> {
                ProgressUITeamSummary()
            }
            TeamShiftSummaryState.Empty -> {
                EmptyView(message = stringResource(id = R.string.str_no_data_found))
            }
            else -> {}
        }
    }


}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TeamSummaryListUI(
    data: MutableList<TeamShiftSummary?>,
    navController: NavHostController
) {

    LazyColumn {
        // This forEach runs inside the LazyColumn builder and only registers items. Null
        // summaries, null types and types other than 1 and 2 add nothing.
        data.forEach { summary ->
            if (summary != null) {
                summary.type?.let { type ->
                    when(type) {
                        1 -> {
                            stickyHeader {
                                TeamSummaryHeaderUI(summary,navController)
                            }
                            // A null peersList gives zero rows. A null entry inside the list adds
                            // an empty slot but still uses up its index.
                            items(summary.peersList?.size ?: 0) { index ->
                                summary.peersList?.get(index)?.apply {
                                    // The call passes type 2 and lastIndex, so the group's rows
                                    // read as one card. With 3 peers, lastIndex is 2: row 0 rounds
                                    // its top, row 1 stays square and row 2 rounds its bottom.
                                    // With a single peer, lastIndex is 0 and that row rounds all
                                    // four corners.
                                    TeamSummaryUserUI(this,roundedCornerShape(2,index,summary.peersList?.lastIndex ?: 0))
                                }
                            }
                        }
                        2 -> {
                            // Type 2 has no header. Each non-null peer becomes its own item with
                            // all corners rounded.
                            summary.peersList?.forEach {
                                it?.apply {
                                    item {
                                        TeamSummaryUserUI(this@apply, RoundedCornerShape(10.dp))
                                    }
                                }
                            }
                        }
                    }
                }



            }
        }
    }


}

@Composable
fun TeamSummaryUserUI(user: TeamSummaryUser, shape: RoundedCornerShape) {

    // The caller decides which corners are rounded. The 1dp bottom padding leaves a thin gap
    // between stacked rows.
    Card(
        modifier = Modifier
            .padding(horizontal = 12.dp)
            .padding(bottom = 1.dp)
            .fillMaxWidth(),
        shape = shape,
        backgroundColor = colorResource(id = R.color.cardWhite),
        elevation = 1.dp,
    ) {
        TeamSummaryUserRow(user)
    }
}

@Composable
fun UserUI(imgUrl :String,userId:String,userName :String) {

    // The value holds Utility.isDefaultPhoto's result, so true means the URL is a default photo
    // and not a real one. It is remembered once for this position.
    val isPhotoExist = remember {
        Utility.isDefaultPhoto(imgUrl)
    }
    Column(
        modifier = Modifier.padding(horizontal = 12.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The network image loads only when the URL is not blank and is not a default photo.
        // Otherwise the initials avatar below is drawn.
        if (imgUrl.isNotBlank() && !isPhotoExist) {
            FrescoImage(
                imageUrl = imgUrl,
                modifier = Modifier
                    .size(50.dp)
                    .align(Alignment.Start)
                    .clip(CircleShape),
                imageOptions = ImageOptions(contentScale = ContentScale.FillWidth),
                previewPlaceholder = R.drawable.placeholder_1
            )

        } else {
            // The avatar colour is the cached colleague's bgColor. When no colleague exists for
            // the id, one is built from the id and name and added to MAColleaguesCache during
            // composition.
            var engageUser = MAColleaguesCache.getColleague(userId)
            if (engageUser == null) {

                engageUser = EngageUser(userId, userName)
                MAColleaguesCache.addColleague(engageUser)

            }
            // The initials text comes from Utility.getDefaultSingleConversationName, drawn in
            // white on the colleague's colour.
            Box(modifier = Modifier
                .size(50.dp)
                .background(colorResource(id = engageUser.bgColor), shape = CircleShape),
                contentAlignment = Alignment.Center,
                content = {
                Text(
                    text = Utility.getDefaultSingleConversationName(userName),
                    color = Color.White,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight.Bold
                )
                })

        }
    }
}

@Composable
fun roundedCornerShape(type: Int,index :Int,size :Int) : RoundedCornerShape{
   // Type 1 rounds all four corners. Otherwise the first row rounds only its top and the row whose
   // index equals size rounds only its bottom, so callers pass lastIndex as size. With a single
   // row (size 0), all four corners round.
   return if(type ==1 || size == 0)
     RoundedCornerShape(10.dp)
    else if(index ==0)
        RoundedCornerShape(
                topStart = 10.dp,
        topEnd = 10.dp,
        bottomEnd = 0.dp,
        bottomStart = 0.dp
    )else if(index == size){
        RoundedCornerShape(
            topStart = 0.dp,
            topEnd = 0.dp,
            bottomEnd = 10.dp,
            bottomStart = 10.dp
        )
    } else
        RoundedCornerShape(
            0.dp
        )
}

/** Writes a team summary as the JSON the details route carries. */
private class TeamShiftSummaryJsonAdapter {
    /**
     * Encodes with the serializer generated for TeamShiftSummary and the default Json settings.
     */
    fun toJson(summary: TeamShiftSummary): String =
        kotlinx.serialization.json.Json.encodeToString(TeamShiftSummary.serializer(), summary)
}

/**
 * A single file-level instance, used by TeamSummaryHeaderUI to build the details route.
 */
private val adapter = TeamShiftSummaryJsonAdapter()
