/*
 * Renders one full-width, centered text button in a lazy list item, with a rounded theme-colored
 * outline and the msg_btn string as its label. Tapping it hands control to the TaskScreenActions
 * object built from the activity, site, rollup, view model and the shared selectedUserState, so
 * any change it makes to that MutableState is visible to every composable holding it.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.engage.ui.task.viewmodel.SiteRollupUsersViewModel

@Composable
internal fun LazyItemScope.SiteRollupUsersItem(
    activity: BaseActivity,
    siteId: String,
    siteName: String,
    rollupId: String,
    viewModel: SiteRollupUsersViewModel,
    selectedUserState : MutableState<ArrayList<String>>
) {
    val text = stringResource(id = R.string.msg_btn)
    // The 10dp/20dp padding comes before roundedBorder, spacing the outlined box from neighbouring
    // items. The trailing 10dp vertical padding follows it in the chain, so it pads the label
    // inside the border.
    val modifier = CalendarUtils.roundedBorder(
        14,
        Modifier
            .padding(horizontal = 10.dp, vertical = 20.dp)
            .fillMaxWidth(),
        1.5.dp,
        colorResource(id = R.color.theme_color)
    ).padding(vertical = 10.dp)
    // Taps show no ripple because indication is null, and the handler is rebuilt on each
    // recomposition with the current arguments.
    Text(
        text = text, modifier = modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = TaskScreenActions(
                activity,
                siteId,
                siteName,
                rollupId,
                viewModel,
                selectedUserState
            )
        ), textAlign = TextAlign.Center,
        style = TextStyle(
            fontSize = 17.sp,
            fontWeight = FontWeight(590),
            color = colorResource(id = R.color.theme_color)
        )
    )
}
