/*
 * Shows the users of a site rollup in a full-screen modal bottom sheet, with a card composable per
 * user and a shimmer placeholder card. ShowSiteRollupUserDialog stores the label in the view
 * model, builds the header from it, asks the view model for the user list by site id and label,
 * and passes the state on to SiteRollupUsersSheetContent. The sheet stays in composition only
 * while its isLoading flag is true, and dismissing it clears that flag. Both cards use the same
 * white container and 2 dp elevation.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.ms.engage.Cache.EngageUser
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.task.viewmodel.SiteRollupUsersViewModel

/* ------------------------------------------------------------------ */
/*  User card                                                          */
/* ------------------------------------------------------------------ */

@Composable
fun RollupUserItem(
    engageUser: EngageUser,
    position: Int,
    shape: RoundedCornerShape,
    parentActivity: BaseActivity
) {
    // The caller supplies the shape, so cards in one list can take different corners.
    Card(
        modifier = Modifier
            .padding(horizontal = 10.dp)
            .fillMaxWidth(),
        shape = shape,
        colors = CardDefaults.cardColors(
            containerColor = colorResource(R.color.cardWhite)
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        // UserCardContent returns a function that takes the card's ColumnScope as its receiver.
        // Invoking it with this draws the user's content inside the card.
        UserCardContent(engageUser, parentActivity, position).invoke(this)
    }
}

/* ------------------------------------------------------------------ */
/*  Shimmer placeholder                                                */
/* ------------------------------------------------------------------ */

@Composable
fun ShimmerItem() {
    // The 20 dp bottom padding spaces out stacked placeholders.
    Column(
        modifier = Modifier.padding(bottom = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Card(
            modifier = Modifier
                .padding(horizontal = 10.dp, vertical = 10.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(R.color.cardWhite)
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) { TaskDetailsShimmerItem(null) }
    }
}

/* ------------------------------------------------------------------ */
/*  Site rollup users bottom sheet                                     */
/* ------------------------------------------------------------------ */

@Composable
fun ShowSiteRollupUserDialog(
    parentActivity: BaseActivity,
    viewModel: SiteRollupUsersViewModel,
    siteId: String,
    status: String,
    timeFilter: String,
    label: String,
    title: String,
    onDismiss: () -> Unit
) {
    // Skipping the partial state makes the sheet open straight to fully expanded.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val isLoading = remember { mutableStateOf(true) }
    // The list starts empty and is shared with the sheet content as state, so a later replacement
    // of its value recomposes that content.
    val siteRollupUserList = remember { mutableStateOf(ArrayList<EngageUser>()) }
    // The first view model instance is kept across recompositions
    val rememberedViewModel = remember { viewModel }

    // This runs on every recomposition, so the view model's label always matches the latest label
    // argument.
    rememberedViewModel.label.value = label
    // The localized string is used as a format pattern, with the label filled in.
    val header = parentActivity.getString(R.string.str_teams_admins)
        .format(rememberedViewModel.label.value)
    // This is called from composition, so it runs again each time this function recomposes.
    rememberedViewModel.getSiteRollupUsersList(siteId, label)

    // This flag decides whether the sheet is shown. Once it is false, the sheet leaves
    // composition.
    if (isLoading.value) {
        ModalBottomSheet(
            onDismissRequest = remember(onDismiss) {
                {
                    // Clearing the flag first removes the sheet on the next recomposition, even if
                    // the caller keeps this composable shown.
                    isLoading.value = false
                    onDismiss()
                }
            },
            containerColor = colorResource(R.color.bottomSheetBG),
            sheetState = sheetState,
            modifier = Modifier.fillMaxSize()
        ) {
            // Both the viewModel argument and the instance remembered on first composition are
            // passed. These differ if a later call supplies a new view model.
            SiteRollupUsersSheetContent(
                header = header,
                viewModel = viewModel,
                siteRollupUserList = siteRollupUserList,
                parentActivity = parentActivity,
                status = status,
                timeFilter = timeFilter,
                title = title,
                rememberedViewModel = rememberedViewModel
            )
        }
    }
}
