/*
 * Draws one team-summary entry: an avatar from UserUI on the left and, beside it, a column with
 * the user's name above a row that pairs a small label in the fa_regular_400 font with the user's
 * time. The function only reads from summaryUser and keeps no state, so what it shows changes only
 * when a different TeamSummaryUser is passed in.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.R
import com.ms.masharemodule.model.TeamSummaryUser

@Composable
fun TeamSummaryUserRow(summaryUser: TeamSummaryUser) {
    Row(
        modifier = Modifier.padding(vertical = 8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // user_id is converted with toString because UserUI takes the id as a String, and the name
        // is passed along with the image URL.
        UserUI(
            imgUrl = summaryUser.image_url,
            userId = summaryUser.user_id.toString(),
            userName = summaryUser.user_name
        )

        // spacedBy(5.dp) keeps a fixed 5dp gap between the name and the time row, and
        // Alignment.Top keeps both at the top when the column is taller than its content.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .wrapContentWidth(),
            verticalArrangement = Arrangement.spacedBy(5.dp, Alignment.Top),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = summaryUser.user_name,
                style = TextStyle(
                    colorResource(id = R.color.black_dark),
                    fontSize = 17.sp,
                    fontWeight = FontWeight(400)
                )
            )

            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Color(0x993C3C43) is ARGB: an alpha of 0x99, which is 153 of 255 or about 60%
                // opacity, over a dark grey.
                Text(
                    text = "clock",
                    fontSize = 12.sp,
                    fontFamily = FontFamily(
                        Font(
                            R.font.fa_regular_400, FontWeight(400), FontStyle.Normal
                        )
                    ),
                    fontWeight = FontWeight(300),
                    color = Color(0x993C3C43),
                    textAlign = TextAlign.Center
                )

                // time is shown exactly as it arrives in summaryUser, with no formatting applied
                // here.
                Text(
                    text = summaryUser.time,
                    style = TextStyle(
                        fontSize = 13.sp,
                        fontWeight = FontWeight(400),
                        color = colorResource(id = R.color.black),
                    )
                )
            }
        }
    }
}
