/*
 * Draws a fixed column of four gray 15 dp bars separated by three thin dividers, using no data or
 * state, so as an object one instance serves every call.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.ms.engage.R

object DividerSectionContent2 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The column is 198 dp tall in total: eight spacers give 115, four bars at 20 dp each (15
        // dp height plus 5 dp top padding) give 80, and three 1 dp dividers give 3.
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier.padding(horizontal = 3.dp)) {
            Spacer(Modifier.height(15.dp))
            // Padding is applied before height and background, so the gray fill starts 15 dp in,
            // stops 25 dp short of the end and sits 5 dp below the spacer above.
            Box(Modifier.fillMaxWidth().padding(start = 15.dp, end = 25.dp, top = 5.dp).height(15.dp).background(Color.Gray))
            // The resource colour is applied before the 10 dp start padding, so it spans the whole
            // row, while the Divider's own colour is drawn only inside that inset.
            Spacer(Modifier.height(15.dp)); Divider(modifier = Modifier.height(1.dp).background(colorResource(R.color.main_menu_list_divider_bg)).padding(start = 10.dp))
            Spacer(Modifier.height(15.dp))
            Box(Modifier.fillMaxWidth().padding(start = 15.dp, end = 25.dp, top = 5.dp).height(15.dp).background(Color.Gray))
            Spacer(Modifier.height(15.dp)); Divider(modifier = Modifier.height(1.dp).background(colorResource(R.color.main_menu_list_divider_bg)).padding(start = 10.dp))
            Spacer(Modifier.height(15.dp))
            Box(Modifier.fillMaxWidth().padding(start = 15.dp, end = 25.dp, top = 5.dp).height(15.dp).background(Color.Gray))
            Spacer(Modifier.height(15.dp)); Divider(modifier = Modifier.height(1.dp).background(colorResource(R.color.main_menu_list_divider_bg)).padding(start = 10.dp))
            Spacer(Modifier.height(15.dp))
            Box(Modifier.fillMaxWidth().padding(start = 15.dp, end = 25.dp, top = 5.dp).height(15.dp).background(Color.Gray))
            Spacer(Modifier.height(10.dp))
        }
    }
}
