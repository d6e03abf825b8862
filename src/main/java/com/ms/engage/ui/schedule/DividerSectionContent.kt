/*
 * Draws a fixed placeholder block inside a Column: four grey 15 dp bars, each preceded by vertical
 * space, with a 1 dp divider between each pair of neighbouring bars. It takes no parameters and
 * keeps no state, so every call renders the same layout, and its only outside input is the divider
 * colour resource.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.ms.engage.R

// Placeholder section: four grey bars separated by thin dividers
@Composable
fun DividerSectionContent() {
    // The 3 dp horizontal padding adds to each bar's own insets, so a bar starts 18 dp from the
    // left edge and stops 28 dp from the right. The total height is 198 dp: seven 15 dp spacers
    // and one 10 dp spacer (115), four 20 dp bar boxes (80) and three 1 dp dividers (3).
    Column(
        modifier = Modifier.padding(horizontal = 3.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(modifier = Modifier.height(15.dp))
        // Padding comes before height in the chain, so the grey fill is exactly 15 dp tall. The
        // box itself takes 20 dp, and the extra 5 dp above the bar stays unpainted.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 15.dp, top = 5.dp, end = 25.dp, bottom = 0.dp)
                .height(15.dp)
                .background(Color.Gray)
        )
        Spacer(modifier = Modifier.height(15.dp))
        // Background comes before padding here, so the resource colour fills the whole 1 dp strip.
        // The 10 dp start inset affects only what is drawn after it in the chain.
        Divider(
            modifier = Modifier
                .height(1.dp)
                .background(colorResource(R.color.main_menu_list_divider_bg))
                .padding(start = 10.dp)
        )

        Spacer(modifier = Modifier.height(15.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 15.dp, top = 5.dp, end = 25.dp, bottom = 0.dp)
                .height(15.dp)
                .background(Color.Gray)
        )
        Spacer(modifier = Modifier.height(15.dp))

        Divider(
            modifier = Modifier
                .height(1.dp)
                .background(colorResource(R.color.main_menu_list_divider_bg))
                .padding(start = 10.dp)
        )

        Spacer(modifier = Modifier.height(15.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 15.dp, top = 5.dp, end = 25.dp, bottom = 0.dp)
                .height(15.dp)
                .background(Color.Gray)
        )
        Spacer(modifier = Modifier.height(15.dp))
        Divider(
            modifier = Modifier
                .height(1.dp)
                .background(colorResource(R.color.main_menu_list_divider_bg))
                .padding(start = 10.dp)
        )
        Spacer(modifier = Modifier.height(15.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 15.dp, top = 5.dp, end = 25.dp, bottom = 0.dp)
                .height(15.dp)
                .background(Color.Gray)
        )
        // The last gap is 10 dp rather than 15 dp and no divider follows it, so the block ends on
        // a bar.
        Spacer(modifier = Modifier.height(10.dp))

    }
}
