package com.ms.engage.ui.uac.composeui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.ms.assistantcore.ui.compose.createRoundedBackground
import com.ms.engage.R
import com.valentinilk.shimmer.shimmer

/**
 * Placeholder blocks laid out like a team join request item.
 */
@Composable
fun TeamRequestJoinShimmer() {
    // Every block uses the divider color so the placeholder reads as one neutral shape.
    val divColor = colorResource(R.color.divider_color)
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // IntrinsicSize.Min makes the row as tall as its tallest child. The avatar block is 10 +
        // 48 + 10 = 68dp; the text column is 12 + 20 + 10 + 12 + 12 = 66dp.
        Row(
            modifier = Modifier
                .height(IntrinsicSize.Min)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            Box(
                createRoundedBackground(
                    8f,
                    modifier = Modifier
                        .padding(start = 10.dp, top = 10.dp, end = 0.dp, bottom = 10.dp)
                        .width(48.dp)
                        .height(48.dp),
                    color = divColor
                )
            )

            // The Row measures its children in order, so fillMaxWidth here takes only the width
            // left after the 58dp avatar block (10dp start padding plus 48dp).
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp, horizontal = 15.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Box(
                    createRoundedBackground(
                        8f,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(0.dp, 0.dp, 0.dp, 0.dp)
                            .height(20.dp),
                        color = divColor
                    )
                )
                // The 10dp top padding separates this shorter subtitle bar from the 20dp title bar
                // above it.
                Box(
                    createRoundedBackground(
                        8f,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(0.dp, 10.dp, 0.dp, 0.dp)
                            .height(12.dp),
                        color = divColor
                    )
                )
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
                .padding(bottom = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Both blocks have weight 1f, so they split the width left after the gap equally. The
            // weight sets the width, not fillMaxWidth.
            Box(
                createRoundedBackground(
                    8f,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .height(32.dp),
                    color = divColor
                )
            )
            // A Spacer with no size but 8dp padding on each side leaves a 16dp gap between the two
            // buttons.
            Spacer(modifier = Modifier.padding(8.dp))
            Box(
                createRoundedBackground(
                    8f,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .height(32.dp),
                    color = divColor
                )
            )
        }
    }
}
/**
 * Shimmer placeholder for the approval feed detail screen.
 */
@Composable
fun UACApprovalFeedDetailShimmer() {
    val divColor = colorResource(R.color.divider_color)

    // fillMaxSize is needed so the button row's BottomCenter alignment reaches the bottom of the
    // screen, not the bottom of the column.
    Box(
        Modifier
            .padding(12.dp)
            .fillMaxSize(), contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                createRoundedBackground(
                    8f,
                    modifier = Modifier
                        .padding(start = 10.dp, top = 10.dp, end = 0.dp, bottom = 10.dp)
                        .fillMaxWidth()
                        .height(48.dp)
                        .shimmer(),
                    color = divColor
                )
            )

            Box(
                createRoundedBackground(
                    8f,
                    modifier = Modifier
                        .padding(start = 10.dp, top = 10.dp, end = 0.dp, bottom = 10.dp)
                        .fillMaxWidth()
                        .height(550.dp)
                        .shimmer(),
                    color = divColor
                )
            )
        }
        // The Box draws its children in order, so this row is drawn over the 550dp block whenever
        // the screen is too short to fit both.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(horizontal = 12.dp)
                .padding(bottom = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Box(
                createRoundedBackground(
                    8f,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .shimmer()
                        .height(38.dp),
                    color = divColor
                )
            )
            Spacer(modifier = Modifier.padding(8.dp))
            Box(
                createRoundedBackground(
                    8f,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .height(38.dp)
                        .shimmer(),
                    color = divColor
                )
            )
        }
    }
}

@Composable
fun UACTeamsRequestJoinShimmer() {
    val whiteDarkColor = colorResource(R.color.whiteDark)
    val cardShape = RoundedCornerShape(16.dp)
    Box(
        modifier = Modifier.padding(12.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Zero elevation keeps a shadow from outlining the placeholder card.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = cardShape,
            backgroundColor = whiteDarkColor,
            elevation = 0.dp,
        ) {
            TeamRequestJoinShimmer()
        }
    }

}
