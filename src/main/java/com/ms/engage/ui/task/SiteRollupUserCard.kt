package com.ms.engage.ui.task

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity

/**
 * A user row of the site roll-up people list: the user's card; a row with an id (the user's
 * e-mail) also hands a tap to addUserId.
 */
@Composable
fun UserCard(
    activity: BaseActivity,
    addUserId: () -> Unit,
    id: String?,
    position: Int,
    modifier: Modifier,
    info: SiteRollUpLinkResponse
) {
    val rowModifier = if (id.isNullOrEmpty()) modifier else modifier.clickable(onClick = addUserId)
    Column(rowModifier) {
        UserCardContent(info, activity, position).invoke(this)
    }
}

/** The thin light line between the rows of a list. */
@Composable
fun LightLineSpacer() {
    HorizontalDivider(thickness = 0.5.dp, color = colorResource(id = R.color.dialog_separator_color))
}
