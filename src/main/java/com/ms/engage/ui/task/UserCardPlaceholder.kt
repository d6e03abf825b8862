/*
 * Draws a grey skeleton of a user card into the caller's column: a rounded pill first, then two
 * plain bars only when label is empty, and last a row of four rounded tiles. label is read solely
 * to test for emptiness. The second, three-argument invoke casts its arguments and runs the
 * ColumnScope invoke through a composable lambda with 0 as the change flags.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.ms.assistantcore.ui.compose.UiHelper

class UserCardPlaceholder(private val label: String) : @Composable (ColumnScope) -> Unit {
    /**
     * Every shape is filled with Color.DarkGray, and none of them holds text.
     */
    @Composable
    override fun invoke(this_: ColumnScope) {
            // Modifier order sets the size. The 10 dp horizontal padding lies outside the 80 by 21
            // dp box, and the start and top padding inset what follows. That chain is passed to
            // UiHelper.createRoundedBackground with 15f.
            Box(
                modifier = UiHelper.createRoundedBackground(
                    15f, Modifier
                        .padding(horizontal = 10.dp, vertical = 0.dp)
                        .height(21.dp)
                        .width(80.dp)
                        .padding(start = 5.dp, top = 10.dp), Color.DarkGray
                )
                    .padding(horizontal = 8.dp, vertical = 2.dp)
            )
            // For an empty label, two extra bars are drawn. Any non-empty label skips them.
            if (label.isEmpty()) {
                // The background comes after the inner padding, so the grey fill covers only the
                // inset area. The 120 by 20 dp box minus 5 dp start and 10 dp top leaves a 115 by
                // 10 dp fill.
                Box(
                    modifier = Modifier
                        .padding(horizontal = 10.dp, vertical = 0.dp)
                        .height(20.dp)
                        .width(120.dp)
                        .padding(start = 5.dp, top = 10.dp)
                        .background(Color.DarkGray)
                        .padding(horizontal = 8.dp, vertical = 2.dp)
                )
                // This second bar has exactly the same size, padding and fill as the first.
                Box(
                    modifier = Modifier
                        .padding(horizontal = 10.dp, vertical = 0.dp)
                        .height(20.dp)
                        .width(120.dp)
                        .padding(start = 5.dp, top = 10.dp)
                        .background(Color.DarkGray)
                        .padding(horizontal = 8.dp, vertical = 2.dp)
                )

            }
            // SpaceEvenly splits the leftover width into five equal gaps around the four 77 dp
            // tiles. On a 360 dp row, 360 − 308 = 52 dp gives gaps of 10.4 dp.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 10.dp), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) {
                // Each tile is 77 by 57 dp and is passed to UiHelper.createRoundedBackground with
                // 8f.
                Box(modifier = UiHelper.createRoundedBackground(8f, Modifier.height(57.dp).width(77.dp),Color.DarkGray))
                Box(modifier = UiHelper.createRoundedBackground(8f, Modifier.height(57.dp).width(77.dp),Color.DarkGray))
                Box(modifier = UiHelper.createRoundedBackground(8f, Modifier.height(57.dp).width(77.dp),Color.DarkGray))
                Box(modifier = UiHelper.createRoundedBackground(8f, Modifier.height(57.dp).width(77.dp),Color.DarkGray))
            }


    }

    /** The card calls this content compiled: Function3.invoke with the composer and change flags added. */
    fun invoke(this_: Any?, composer: Any?, changed: Any?): Any? = (@Composable { invoke(this_ as ColumnScope) } as (Composer, Int) -> Unit)(composer as Composer, 0)
}
