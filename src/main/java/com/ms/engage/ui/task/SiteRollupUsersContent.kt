/*
 * Builds the bottom sheet that lists the managers of a roll-up site, plus a placeholder row used
 * while they load. The sheet collects uiState and maps it to one of four views: a shimmer while
 * loading, an empty view, the failure message, or the list. On success it also copies the loaded
 * users into the caller's siteRollupUserList, so the caller can read them outside the sheet.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.Cache.EngageUser
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.task.viewmodel.SiteRollupUsersListState
import com.ms.engage.ui.task.viewmodel.SiteRollupUsersViewModel

/**
 * The managers sheet of a roll-up site: the header, then the managers (SiteRollupListLambda) once
 * they are loaded; siteRollupUserList takes the loaded managers.
 */
@Composable
fun SiteRollupUsersSheetContent(
    header: String,
    viewModel: SiteRollupUsersViewModel,
    siteRollupUserList: MutableState<ArrayList<EngageUser>>,
    parentActivity: BaseActivity,
    status: String,
    timeFilter: String,
    title: String,
    rememberedViewModel: SiteRollupUsersViewModel
) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp)) {
        Text(
            text = header,
            modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp),
            style = TextStyle(color = colorResource(id = R.color.black_dark), fontSize = 17.sp, fontWeight = FontWeight(590)),
            textAlign = TextAlign.Center
        )
        // The state comes from rememberedViewModel, while the list lambda receives viewModel;
        // these are two separate parameters.
        when (val state = rememberedViewModel.uiState.collectAsState().value) {
            is SiteRollupUsersListState.Progress -> ShimmerItem()
            is SiteRollupUsersListState.EMPTY -> EmptyView(parentActivity.getString(R.string.str_no_data_found), true)
            is SiteRollupUsersListState.Failed -> EmptyView(state.msg, true)
            is SiteRollupUsersListState.Success -> {
                // ArrayList(state.list) makes a new list, so later changes the caller makes to
                // siteRollupUserList do not alter the list held in the state.
                siteRollupUserList.value = ArrayList<EngageUser>(state.list)
                // remember keeps the same id list across recompositions of the success branch; it
                // starts empty and is handed to the list lambda with position -1.
                val userIds = remember { mutableStateOf(ArrayList<String>()) }
                LazyColumn(content = SiteRollupListLambda(state, userIds, -1, parentActivity, status, timeFilter, title, viewModel))
            }
        }
    }
}

/** A grey placeholder row in the shape of a user row while the users load. */
@Composable
fun TaskDetailsShimmerItem(modifier: Modifier?) {
    // Every placeholder shape uses this one divider colour.
    val shimmerColor = colorResource(R.color.divider_color)
    // A null modifier falls back to a plain Modifier, so callers can pass null.
    Row(modifier = (modifier ?: Modifier).fillMaxWidth().padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(modifier = Modifier.size(40.dp).background(shimmerColor, CircleShape))
        Column(modifier = Modifier.padding(start = 10.dp).fillMaxWidth()) {
            // Two bars stand in for two lines of text: the first fills 60% of the width at 14dp,
            // the second 40% at 12dp, placed 6dp below it.
            Box(modifier = Modifier.fillMaxWidth(0.6f).height(14.dp).background(shimmerColor, RoundedCornerShape(4.dp)))
            Box(modifier = Modifier.padding(top = 6.dp).fillMaxWidth(0.4f).height(12.dp).background(shimmerColor, RoundedCornerShape(4.dp)))
        }
    }
}
