/*
 * Renders the body of a sheet as a centred title over a list driven by viewModel.uiState. Progress
 * shows a shimmer, while Empty and Failed draw nothing below the title. Success lists one user
 * card per entry, with a divider between cards. While listViewModel's pagination is not finished,
 * the last entry is drawn as a spinner instead of a card. That row also calls updateCurrentPage
 * with the entry, siteId, searchQuery and sortOrder.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.task.viewmodel.SiteRollupUsersListState
import com.ms.engage.ui.task.viewmodel.SiteRollupUsersViewModel

class SiteRollupUsersSheetContent(
    private val title: String,
    private val viewModel: SiteRollupUsersViewModel,
    private val users: MutableState<java.util.ArrayList<*>>,
    private val activity: BaseActivity,
    private val siteId: String,
    private val searchQuery: String,
    private val sortOrder: String,
    private val listViewModel: SiteRollupUsersViewModel,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(this_: ColumnScope) {
            // The 20 dp bottom padding keeps space under the whole body, whatever state is shown.
            Box(
                modifier = Modifier
                    .padding(bottom = 20.dp)
                , contentAlignment = Alignment.TopStart
            ) {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    // The title spans the full width and is centred, with 10 dp below it. Weight
                    // 590 lies between Medium (500) and SemiBold (600).
                    Text(
                        modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom=10.dp)
                        , text = title
                        , style = TextStyle(
                            color = colorResource(id = R.color.black_dark)
                            , fontSize = 17.sp
                            , fontWeight = FontWeight(590)
                        )
                        , textAlign = TextAlign.Center
                    )
                    // collectAsState turns the flow into Compose state, so each new emitted value
                    // recomposes this branch.
                    when (val data = viewModel.uiState.collectAsState().value) {
                        is SiteRollupUsersListState.Progress -> {
                            ShimmerItem()
                        }
                        is SiteRollupUsersListState.EMPTY ->{

                        }
                        is SiteRollupUsersListState.Failed ->{

                        }
                        is SiteRollupUsersListState.Success ->{
                            // This empties the shared users list in place on every Success
                            // composition, without assigning a new list to the MutableState.
                            users.value.clear()
                            // Recomputed for each Success state. items emits one row per entry,
                            // and the row at lastIndex is checked for the pagination loader below.
                            val lastIndex = data.list.size - 1
                            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                                // LazyColumn composes only the rows near the viewport. The
                                // last-row check below therefore runs once that row is scrolled
                                // into view.
                                LazyColumn(content = {
                                    items(data.list.size) { index ->
                                        if (index == lastIndex && !(listViewModel.paginationList.value.finish)) {
                                            // A fixed 30 by 30 dp spinner stands in for the last
                                            // row while more pages remain.
                                            CircularProgressIndicator(
                                                modifier = Modifier
                                                    .height(30.dp)
                                                    .width(30.dp)
                                            )
                                            // With 20 entries, lastIndex is 19, so row 19 passes
                                            // entry 19 here with the current site, query and sort.
                                            // Once finish is true, row 19 is drawn as a normal
                                            // card instead.
                                            listViewModel.updateCurrentPage(
                                                data.list[index],
                                                siteId,
                                                searchQuery,
                                                sortOrder
                                            )
                                        }else {
                                            // This shadows the Success state with the single
                                            // entry. Its type is set to USER in place before the
                                            // entry is handed to UserCard.
                                            var data = data.list[index]
                                            data.type=SiteRollUpLinkResponse.TYPE.USER
                                            // emailId is used as the card id, and addUserId is a
                                            // no-op here.
                                            UserCard(
                                                activity = activity,
                                                addUserId = {},
                                                id = data.emailId,
                                                position = index,
                                                modifier = Modifier.fillMaxWidth(),
                                                info = data
                                            )
                                            // Dividers go only between cards. With 3 entries, they
                                            // follow rows 0 and 1 but not row 2.
                                            if(index != lastIndex) LightLineSpacer()
                                        }
                                    }
                                })
                            }
                        }
                    }
                }
            }

    }
}
