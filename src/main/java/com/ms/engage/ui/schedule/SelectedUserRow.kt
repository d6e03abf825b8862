/*
 * Draws one horizontal row with a user icon, the selected user's name and id, and a right-angle
 * chevron. The content runs through invokeComposable with the composer and change flags passed in.
 * The user shown is read from selectedUser each time this block runs.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.engage.widget.FontAwesomeText
import com.ms.masharemodule.model.CoWorker

import kotlin.Unit

object SelectedUserRow : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        invokeComposable(composer, changed) {
        // Padding is 12dp at the start, 5dp at the end and 10dp above and below, and spacedBy puts
        // 2dp between the three children.
        Row(
            modifier = Modifier.padding(
                start = 12.dp,
                end = 5.dp,
                top = 10.dp,
                bottom = 10.dp
            ),
            horizontalArrangement = Arrangement.spacedBy(
                2.dp,
                Alignment.Start
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            FontAwesomeText(
                Modifier,
                R.string.far_fa_user,
                16.sp,
                colorResource(R.color.tracker_info_icon_color)
            )
            val user = selectedUser.value

            // Name and id are joined with a dash, so a user named Ann with id 42 is shown as "Ann
            // - 42".
            Text(
                text = user.name + " - " + user.id,
                Modifier
                    .fillMaxWidth()
                    .padding(start = 5.dp)
                    .weight(0.9F, false),
                style = TextStyle(
                    colorResource(R.color.black_dark),
                    fontSize = 17.sp,
                    fontWeight = FontWeight(400)
                )
            )

            // Weights 0.9 and 0.1 with fill=false let each child take up to that share of the
            // width left after the first icon. The text's fillMaxWidth then fills its share, so a
            // long name stays within 90% and the chevron keeps its place at the end.
            FontAwesomeText(
                Modifier.weight(0.1F, false),
                R.string.far_fa_angle_right,
                18.sp,
                colorResource(R.color.tracker_info_icon_color)
            )
        }
        }
    }
}
