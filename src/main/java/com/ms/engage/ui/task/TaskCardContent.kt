/*
 * Draws grey skeleton bars standing in for a task card while data loads. The object is itself a
 * composable function of ColumnScope. invoke(scope) lays a dark-grey 10dp strip beside a column of
 * three light-grey bars. ColumnScope.Content draws the same three bars with no strip and builds
 * the first bar through UiHelper.createRoundedBackground. Neither version reads data or keeps
 * state, so every call draws the same fixed layout.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ms.assistantcore.ui.compose.UiHelper

object TaskCardContent : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        Row {
            // fillMaxHeight stretches this strip to the Row's height only when the parent bounds
            // that height, as a Card with IntrinsicSize.Max height does.
            Box(
                Modifier
                    .width(10.dp)
                    .fillMaxHeight()
                    .background(Color.DarkGray)
            )
            Column(
                Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
            ) {
                // Modifier order sets the sizes: 10dp side padding sits outside a 100 by 20dp box.
                // That box's 10dp top padding leaves the rounded grey bar 100dp wide and 10dp
                // tall, and 120dp wide in all.
                Box(
                    Modifier
                        .padding(horizontal = 10.dp)
                        .height(20.dp)
                        .width(100.dp)
                        .padding(top = 10.dp)
                        .background(Color.LightGray, RoundedCornerShape(15.dp))
                        .padding(8.dp, 2.dp)
                )
                // Padding comes first, so this is a 25dp grey bar with a 10dp margin on every
                // side, 45dp tall in all.
                Box(
                    modifier = Modifier
                        .padding(10.dp)
                        .height(25.dp)
                        .fillMaxWidth()
                        .background(Color.LightGray)
                )
                // An 18dp bar plus a 10dp bottom margin makes 28dp. With the first bar's 20dp and
                // the middle bar's 45dp, the column is 93dp tall.
                Box(
                    Modifier
                        .padding(horizontal = 10.dp)
                        .padding(bottom = 10.dp)
                        .height(18.dp)
                        .fillMaxWidth()
                        .background(Color.LightGray)
                )
            }
        }
    }

     // Grey placeholder blocks laid out inside the shimmering card
     @Composable
     fun ColumnScope.Content(
         
     ) {
         Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
             Column(
                 modifier = Modifier
                     .fillMaxWidth()
                     .fillMaxHeight(),
                 verticalArrangement = Arrangement.Top,
                 horizontalAlignment = Alignment.Start
             ) {
                 // Uses the same 100 by 20dp chain with 10dp top padding as the first bar in
                 // invoke, but the 15 and LightGray go to UiHelper.createRoundedBackground instead
                 // of a direct background call.
                 Box(modifier = UiHelper.createRoundedBackground(
                     15,
                         Modifier
                             .padding(horizontal = 10.dp)
                             .height(20.dp)
                             .width(100.dp)
                             .padding(top = 10.dp)
                     ,
                     Color.LightGray
                 ).padding(horizontal = 8.dp,
                     vertical =2.dp))
                 // Same sizes as the second and third bars in invoke: 45dp and 28dp tall with
                 // their margins, so both versions stack to equal heights below the first bar.
                 Box(
                     modifier = Modifier
                         .padding(10.dp)
                         .height(25.dp)
                         .fillMaxWidth()
                         .background(
                             color = Color.LightGray
                         )
                 )
                 Box(
                     modifier = Modifier
                         .padding(horizontal = 10.dp)
                         .padding(bottom = 10.dp)
                         .height(18.dp)
                         .fillMaxWidth()
                         .background(
                             color = Color.LightGray
                         )
                 )
             }
         }

     }

    /** The card calls this content compiled: Function3.invoke with the composer and change flags added. */
    fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? = (@Composable { invoke(scope as ColumnScope) } as (Composer, Int) -> Unit)(composer as Composer, 0)
 }
