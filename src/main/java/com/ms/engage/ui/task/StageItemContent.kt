/*
 * Renders one onboarding stage as a tappable-looking header row over a section that animates open
 * and closed. The header shows a circular progress ring with the stage percent written inside it,
 * the stage label, and an up or down chevron. The caller owns the expanded state, and this code
 * only reads it. Reading expanded.value both picks the chevron and drives the visibility of the
 * lower section, so one change to the state updates both together.
 */
package com.ms.engage.ui.task

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.assistantcore.ui.recent.RecentListItemContent
import com.ms.engage.R

/**
 * Expandable stage row: circular percent progress + label + chevron.
 */
@Composable
fun StageItemContent(
    expanded: MutableState<Boolean>,
    stage: OnBoardingStage,
) {
    // The Column stacks the header row above the collapsible section, so expanding pushes content
    // down rather than overlaying it.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weights 0.9 and 0.1 give the label side nine tenths of the row and the chevron one
            // tenth, whatever the screen width.
            Row(
                modifier = Modifier.weight(0.9f),
                horizontalArrangement = Arrangement.spacedBy(
                    12.dp,
                    Alignment.Start,
                ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The Box centres both children on the same point, so the percent text sits inside
                // the 40dp ring.
                Box(
                    modifier = Modifier.padding(
                        start = 12.dp,
                        top = 12.dp,
                        end = 0.dp,
                        bottom = 12.dp,
                    ),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "${stage.percent}%",
                        color = colorResource(R.color.black),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The progress fraction is derived as percent / 100f, so a stage at 45 fills
                    // 0.45 of the ring. The lambda form reads the value when the indicator draws.
                    CircularProgressIndicator(
                        progress = { stage.percent / 100f },
                        modifier = Modifier.size(40.dp),
                        color = colorResource(R.color.theme_color),
                        strokeWidth = 4.dp,
                        trackColor = colorResource(R.color.attachment_stroke),
                        strokeCap = StrokeCap.Round,
                    )
                }

                // At most two lines are shown, and longer labels end in an ellipsis. This keeps
                // the row height bounded next to the fixed-size ring.
                Text(
                    text = stage.label,
                    color = colorResource(R.color.theme_color),
                    fontSize = 17.sp,
                    fontWeight = FontWeight(700),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }

            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .weight(0.1f),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The chevron is text drawn in the icon font, so the string resource renders as a
                // glyph. Up means expanded and down means collapsed.
                Text(
                    text =
                        stringResource(
                            if (expanded.value) R.string.far_fa_angle_up else R.string.far_fa_angle_down,
                        ),
                    modifier =
                        Modifier.padding(
                            horizontal = 16.dp,
                            vertical = 0.dp,
                        ),
                    color = colorResource(R.color.black),
                    fontSize = 18.sp,
                    fontFamily = FontFamily(Font(R.font.fa_regular_400)),
                    textAlign = TextAlign.Center,
                )
            }
        }
        // When expanded.value flips, the section plays the default enter or exit animation instead
        // of appearing or vanishing at once.
        AnimatedVisibility(visible = expanded.value) {
            RecentListItemContent(stage, 7)(this, currentComposer, 0)
        }
    }
}
