/*
 * Draws a fixed placeholder: four gray bars separated by three thin dividers and spaced with
 * spacers, inside a column inset 3dp on each side. The invoke operator lets callers write
 * DividerSections() as if it were a composable function. It takes no input and reads no state, so
 * each call draws the same layout.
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

object DividerSections
{
    @Composable
    operator fun invoke()
    {
        Column(modifier = Modifier.padding(horizontal = 3.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start)
        {
            // Each bar and divider has a 15dp spacer before it, and the last bar has a 10dp spacer
            // after it. The height adds up as 7×15 + 10 = 115dp of spacers, plus 4 bars × 20dp,
            // plus 3 dividers × 1dp, for 198dp in all.
            Spacer(modifier = Modifier.height(15.dp))
            // The padding comes before height(15.dp), so each bar takes 20dp vertically, but the
            // gray fill covers only the inner 15dp, inset 15dp at the start and 25dp at the end.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 15.dp, top = 5.dp, end = 25.dp)
                    .height(15.dp)
                    .background(Color.Gray)
            )
            Spacer(modifier = Modifier.height(15.dp))
            // background is applied before padding, so the divider color fills the whole 1dp row,
            // and the 10dp start padding insets only the Divider's own line.
            Divider(
                modifier = Modifier
                    .height(1.dp)
                    .background(colorResource(id = R.color.main_menu_list_divider_bg))
                    .padding(start = 10.dp)
            )
            Spacer(modifier = Modifier.height(15.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 15.dp, top = 5.dp, end = 25.dp)
                    .height(15.dp)
                    .background(Color.Gray)
            )
            Spacer(modifier = Modifier.height(15.dp))
            Divider(
                modifier = Modifier
                    .height(1.dp)
                    .background(colorResource(id = R.color.main_menu_list_divider_bg))
                    .padding(start = 10.dp)
            )
            Spacer(modifier = Modifier.height(15.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 15.dp, top = 5.dp, end = 25.dp)
                    .height(15.dp)
                    .background(Color.Gray)
            )
            Spacer(modifier = Modifier.height(15.dp))
            Divider(
                modifier = Modifier
                    .height(1.dp)
                    .background(colorResource(id = R.color.main_menu_list_divider_bg))
                    .padding(start = 10.dp)
            )
            Spacer(modifier = Modifier.height(15.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 15.dp, top = 5.dp, end = 25.dp)
                    .height(15.dp)
                    .background(Color.Gray)
            )
            // The final spacer is 10dp rather than 15dp, which sets the gap below the last bar.
            Spacer(modifier = Modifier.height(10.dp))
        }
    }
}
