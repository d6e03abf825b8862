/*
 * Draws a grey skeleton of the site roll-up summary screen from empty boxes with fixed heights and
 * widths, animated by the shimmer modifier. An outer full-size column stacks three parts from top
 * to bottom: a header card with two bars, a card with two short bars above a pair of half-width
 * bars, and a lazy list holding three identical cards. Dark grey boxes form the cards and light
 * grey boxes stand in for lines of text. No state is read or kept, so every composition draws the
 * same fixed layout.
 */
package com.ms.engage.ui.task.siterollupsummary

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.valentinilk.shimmer.shimmer

/**
 * Because this is an object with an invoke operator, callers use it like a composable function, as
 * SiteRollupSummaryShimmerPlaceholder(scope), from inside a column.
 */
object SiteRollupSummaryShimmerPlaceholder {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Fills the width and height it is given and aligns everything top-start, so the two fixed
        // cards sit at the top and the list follows below them.
        Column(
            modifier = Modifier.fillMaxWidth().fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Padding comes before shimmer and background, so the 12dp margin around the card
            // stays uncoloured and only the dark card area shimmers.
            Box(
                modifier =
                    Modifier
                        .padding(12.dp)
                        .shimmer()
                        .fillMaxWidth()
                        .background(Color.DarkGray),
                contentAlignment = Alignment.TopStart
            ) {
                // In the first bar, padding(bottom = 10.dp) comes after height(25.dp), so the 10dp
                // lies inside the 25dp. The light grey fills only the top 15dp, and the 10dp below
                // it shows as the gap before the second bar, which is a full 25dp.
                Column(
                    modifier = Modifier.padding(12.dp).width(IntrinsicSize.Max),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    //Box for TextView
                    Box(
                        modifier =
                            Modifier
                                .height(25.dp)
                                .fillMaxWidth()
                                .padding(bottom = 10.dp)
                                .background(Color.LightGray),
                        contentAlignment = Alignment.TopStart
                    ) {
                    }

                    //Text View
                    Box(
                        modifier =
                            Modifier
                                .height(25.dp)
                                .fillMaxWidth()
                                .background(Color.LightGray),
                        contentAlignment = Alignment.TopStart
                    ) {
                    }
                }
            }

            // Shimmer sits after fillMaxWidth here rather than before it, but it still precedes
            // the background, so the shimmering dark area matches the first card's.
            Box(
                modifier =
                    Modifier
                        .padding(12.dp)
                        .fillMaxWidth()
                        .shimmer()
                        .background(Color.DarkGray),
                contentAlignment = Alignment.TopStart
            ) {
                // These two bars have fixed widths of 150dp and 130dp instead of filling the card,
                // which gives ragged line ends. Each again shows 15dp of grey with a 10dp gap
                // below. In the row after them, both boxes have weight(1f), so they split the row
                // width equally and leave nothing for SpaceEvenly to spread. The right box's 10dp
                // start padding is inside its share: for a 300dp row, each box gets 150dp and the
                // right grey bar is 140dp wide after a 10dp gap.
                Column(
                    modifier = Modifier.padding(12.dp).fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    //Box for TextView
                    Box(
                        modifier =
                            Modifier
                                .height(25.dp)
                                .padding(bottom = 10.dp)
                                .width(150.dp)
                                .background(Color.LightGray),
                        contentAlignment = Alignment.TopStart
                    ) {
                    }

                    //Box for TextView
                    Box(
                        modifier =
                            Modifier
                                .height(25.dp)
                                .padding(bottom = 10.dp)
                                .width(130.dp)
                                .background(Color.LightGray),
                        contentAlignment = Alignment.TopStart
                    ) {
                    }

                    //Horizontal row of two placeholders.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top
                    ) {

                        //Left placeholder
                        Box(
                            modifier =
                                Modifier
                                    .height(25.dp)
                                    .weight(1f)
                                    .background(Color.LightGray),
                            contentAlignment = Alignment.TopStart
                        ) {
                        }

                        //Right placeholder
                        Box(
                            modifier =
                                Modifier
                                    .height(25.dp)
                                    .padding(start = 10.dp)
                                    .weight(1f)
                                    .background(Color.LightGray),
                            contentAlignment = Alignment.TopStart
                        ) {
                        }
                    }
                }
            }



            // All three cards are emitted inside a single item, so the list composes and scrolls
            // them as one entry rather than one entry per card.
            LazyColumn(content = {

                item(content = {
                    for (i in 0..2) {
                        // The range 0..2 is inclusive, so this loop draws three cards.
                        Box(
                            modifier =
                                Modifier
                                    .padding(12.dp)
                                    .fillMaxWidth()
                                    .shimmer()
                                    .background(Color.DarkGray),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Column(
                                modifier = Modifier.fillMaxWidth().padding(12.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // This title bar is 25dp tall with 5dp of bottom padding inside
                                // it, which leaves 20dp of grey at a width of 110dp.
                                Box(
                                    modifier =
                                        Modifier
                                            .height(25.dp)
                                            .padding(bottom = 5.dp)
                                            .width(110.dp)
                                            .background(Color.LightGray),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                }

                                // This range is also inclusive, so each card gets three lines.
                                // Each line is 20dp tall with 5dp of padding inside it, giving
                                // 15dp grey lines that span the card width and are spaced 5dp
                                // apart.
                                for(j in 0..2) {
                                    Box(
                                        modifier =
                                            Modifier
                                                .height(20.dp)
                                                .padding(bottom = 5.dp)
                                                .fillMaxWidth()
                                                .background(Color.LightGray),
                                        contentAlignment = Alignment.TopStart
                                    ) {
                                    }
                                }
                            }
                        }
                    }
                })
            })
        }
    }
}
