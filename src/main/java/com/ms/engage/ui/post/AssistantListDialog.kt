/*
 * Renders a panel with rounded top corners that lists executive users for posting or updating on
 * their behalf. AssistantListUI gets the view model and asks it once to load the list. It then
 * draws a small handle bar and the heading from OnBehalfOfText, and switches on the collected
 * status: Empty and Failed show NoDataFoundUI, Progress shows ProgressUITeamSummary, and
 * SuccessList hands the users to AssistantUserList. Each row there becomes an ExecutiveUserCard
 * whose corner shape depends on its position, and every card calls the same onClick.
 */
package com.ms.engage.ui.post

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.R
import com.ms.engage.ui.schedule.ProgressUITeamSummary
import com.ms.engage.widget.MAToast

/**
 * Shared placeholder for both the Empty and Failed states; the large top padding pushes the
 * message well below the heading instead of centring it vertically.
 */
@Composable
fun NoDataFoundUI() {
    Box(
        modifier = Modifier
            .fillMaxSize(), contentAlignment = Alignment.TopStart
    ) {

        Column(
            modifier = Modifier
                .padding(start = 30.dp, top = 150.dp, end = 20.dp)
                .align(Alignment.TopCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            Spacer(modifier = Modifier.height(8.dp))

            Text(
                text = stringResource(id = R.string.str_no_data_found),
                modifier = Modifier.padding(top = 1.dp),
                color = colorResource(id = R.color.grey_about),
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * isUpdate only chooses the heading wording; onClick is passed unchanged down to every card.
 */
@Composable
fun AssistantListUI(
    isUpdate: Boolean,
    onClick: () -> Unit,
) {

    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so the loaded
    // status survives recomposition and is shared with any other caller in that scope.
    val view: AssistantUserListViewModelView = viewModel()

    // A constant key makes the load start once when this composable enters composition, not on
    // each recomposition; leaving and re-entering composition starts it again.
    LaunchedEffect(true) {
        view.assistantListUi(Unit)
    }

    // Padding before background leaves a 10dp gap above the rounded panel, while the padding after
    // it insets the content inside the coloured area.
    Column(
        modifier = Modifier
            .padding(top = 10.dp)
            .fillMaxHeight()
            .background(
                color = colorResource(id = R.color.screen_bg),
                shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp),
            )
            .padding(top = 10.dp, bottom = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        //indicator
        Row(
            modifier = UiHelper.createRoundedBackground(
                999,
                Modifier
                    .width(36.dp)
                    .height(5.dp)
                    .align(Alignment.CenterHorizontally),
                Color(0xFFC6C6C8)
            ),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
        }
        OnBehalfOfText(isUpdate)

        // collectAsState turns the view model's stream into Compose state, so each new status
        // recomposes this block and swaps the content under the heading.
        when (val status = view.stateExpose.collectAsState().value) {
            AssistantListStatus.Empty -> {
                NoDataFoundUI()
            }

            is AssistantListStatus.Failed -> {
                // Shown once per Failed status, not on each recomposition.
                val context = LocalContext.current
                LaunchedEffect(status) {
                    MAToast.makeText(
                        context,
                        status.msg,
                        Toast.LENGTH_SHORT
                    )
                }
                // The toast appears alongside the placeholder, so the panel is not left blank
                // after a failure.
                NoDataFoundUI()
            }

            AssistantListStatus.Progress -> {
                ProgressUITeamSummary()
            }

            is AssistantListStatus.SuccessList -> {
                // A SuccessList with an empty list draws no rows at all, unlike the Empty status,
                // which shows the placeholder.
                AssistantUserList(onClick, status.list)
            }
        }
    }

}


/**
 * The Box spans the full width, so Alignment.Center centres the heading horizontally within it.
 */
@Composable
fun OnBehalfOfText(isUpdate: Boolean) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp, bottom = 20.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = stringResource(
                id = if (isUpdate) R.string.update_on_behalf_of
                else R.string.post_on_behalf_of
            ),
            modifier = Modifier.align(Alignment.Center),
            style = TextStyle(
                color = Color(0xFF000000),
                fontSize = 17.sp,
                fontWeight = FontWeight(590),
                lineHeight = 22.sp,
            ),
        )
    }
}

@Composable
fun AssistantUserList(
    onClick: () -> Unit,
    executiveUserList: List<ExecutiveUser>,
) {

    // Remembered without keys, so it is computed when the list first composes and kept across
    // recompositions; it decides which row gets the bottom-rounded shape, e.g. 4 for five users.
    val lastIndex = remember {
        executiveUserList.size - 1
    }
    LazyColumn(

    ) {
        itemsIndexed(executiveUserList) { index, user ->

            val shape = remember {
                // Position decides the corners so stacked cards read as one grouped block: the
                // first row rounds its top, the last row its bottom, and middle rows stay square.
                // With one user, index 0 matches the first branch before lastIndex, so only its
                // top corners round.
                when (index) {
                    0 -> RoundedCornerShape(
                        topEnd = 12.dp,
                        topStart = 12.dp,
                        bottomEnd = 0.dp,
                        bottomStart = 0.dp
                    )

                    lastIndex -> RoundedCornerShape(
                        topEnd = 0.dp,
                        topStart = 0.dp,
                        bottomEnd = 12.dp,
                        bottomStart = 12.dp
                    )

                    else -> RoundedCornerShape(
                        topEnd = 0.dp,
                        topStart = 0.dp,
                        bottomEnd = 0.dp,
                        bottomStart = 0.dp
                    )
                }
            }
            ExecutiveUserCard(user, shape, onClick)
        }
    }
}

@Composable
fun ExecutiveUserCard(
    user: ExecutiveUser,
    shape: RoundedCornerShape,
    onClick: () -> Unit,
) {
    // Modifiers apply outside-in: the 12dp side padding insets the card from the panel edges and
    // the 1dp bottom padding leaves a thin gap between cards. Because clickable comes after both,
    // taps on those padded margins are not handled.
    Card(
        modifier = Modifier
            .padding(horizontal = 12.dp)
            .padding(bottom = 1.dp)
            .fillMaxWidth()
            .clickable {
                onClick()
            },
        shape = shape,
        backgroundColor = colorResource(id = R.color.cardWhite),
        elevation = 1.dp,
    ) {

        ExecutiveUserCardContent(user)
    }
}
