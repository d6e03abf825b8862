/*
 * Draws a single "chat with" line for a shift: a comment icon followed by text built from a string
 * resource with the shift's user name filled in. A Box takes part of the available width and
 * centres a Row, which lines up the icon and the text vertically. Both use the same colour
 * resource.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.engage.widget.FontAwesomeText
import com.ms.masharemodule.model.ShiftDetailsModel

internal class ChatWithUserRow(private val shiftDetails: ShiftDetailsModel) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Width is 90 % of the incoming maximum, so 400 dp gives 360 dp, with the Row centred
        // inside it.
        Box(
            modifier = Modifier.fillMaxWidth(.9f),
            contentAlignment = Alignment.Center
        ) {
            // IntrinsicSize.Max makes the Row as tall as its tallest child's maximum intrinsic
            // height, so CenterVertically centres the 20 dp icon against the text line.
            Row(
                modifier = Modifier.height(IntrinsicSize.Max),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                FontAwesomeText(
                    modifier = Modifier.size(20.dp),
                    icon = R.string.far_fa_comment,
                    fontSize = 18.sp,
                    color = colorResource(id = R.color.unread_count_text_color)
                )
                // The user name is substituted into the resource's format placeholder. A long
                // result is cut to one line with an ellipsis and starts 10 dp after the icon.
                Text(
                    text = stringResource(R.string.str_schedule_chat_with)
                        .format(shiftDetails.userName),
                    color = colorResource(id = R.color.unread_count_text_color),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    modifier = Modifier.padding(start = 10.dp)
                )
            }
        }
    }
}
