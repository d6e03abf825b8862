/*
 * Lays out an invite card body inside the caller's Column. It has a bold title, then a row with
 * the invite-feed label and a switch, then a right-aligned row with Cancel and Invite actions.
 * Both actions only invoke the caller's lambdas, and nothing is stored here.
 */
package com.ms.engage.ui.picker

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import com.ms.engage.R

/**
 * Card body with the invite-feed switch and the Cancel and Invite actions.
 */
@Composable
fun ColumnScope.InviteCardContent(
    title: String,
    generateInviteState: MutableState<Boolean>,
    onGenerateInviteFeedChange: (Boolean) -> Unit,
    onCancel: () -> Unit,
    onInvite: () -> Unit
) {
    Text(
        text = title,
        modifier = Modifier
            .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 8.dp),
        color = colorResource(R.color.theme_color),
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )
    // Label and switch share one row by weight. The label column takes 0.9 of the width left after
    // padding and the switch column takes 0.1, so a long label wraps instead of pushing the switch
    // off the row.
    Row(
        modifier = Modifier.padding(start = 20.dp, end = 15.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column(
            modifier = Modifier
                .weight(.9f)
                .padding(end = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.str_generate_invite_feed),
                color = Color.Black,
                fontSize = 17.sp
            )
        }
        Column(
            modifier = Modifier
                .weight(.1f)
                .padding(end = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Only the checked thumb and track take the theme colour; the unchecked look keeps the
            // Material defaults.
            val colors = SwitchDefaults.colors(checkedThumbColor = colorResource(R.color.theme_color), checkedTrackColor = colorResource(R.color.theme_color))
            // The switch only reads generateInviteState and reports toggles through the callback.
            // It moves only after the caller writes the new value back into
            // generateInviteState.value.
            Switch(checked = generateInviteState.value, onCheckedChange = onGenerateInviteFeedChange, colors = colors)
        }
    }
    // The actions sit at the end of a full-width row. Cancel comes first in code, so it renders to
    // the left of Invite.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(end = 8.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top,
    ) {
        // Padding comes before clickable in the chain, so taps register only on the text itself,
        // not on the 16 dp around it.
        Text(
            text = "Cancel", modifier = Modifier
                .padding(16.dp)
                .clickable {
                    onCancel()
                }, color = colorResource(R.color.theme_color), fontWeight = FontWeight.Bold
        )

        Text(
            text = "Invite", modifier = Modifier
                .padding(16.dp)
                .clickable {
                    onInvite()
                }, color = colorResource(R.color.theme_color), fontWeight = FontWeight.Bold
        )

    }
}
