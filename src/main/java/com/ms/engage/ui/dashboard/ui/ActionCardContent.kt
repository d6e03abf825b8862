/*
 * Draws a card inside a caller's Column: a bold themed title, a description, and a right-aligned
 * row of up to two tappable text actions. The constructor fixes every text and callback, and
 * Content only reads them. An action is drawn only when its text is non-empty, and tapping it runs
 * the matching callback.
 */
package com.ms.engage.ui.dashboard.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class ActionCardContent constructor(
    val title : String,
    val description : String,
    val primaryActionText : String,
    val primaryAction: () -> Unit,
    val secondaryActionText : String,
    val secondaryAction: () -> Unit


){
    /**
     * Declared as a ColumnScope extension, so it can only be called from inside a Column's content
     * lambda, where the title, description row and action row stack vertically.
     */
    @Composable
    fun ColumnScope.Content(){
        Text(
            modifier = Modifier
                .padding(start = 20.dp, end = 20.dp, top = 20.dp, bottom = 8.dp),
            text = title,
            color = colorResource(id = com.ms.engage.R.color.theme_color),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )
        Row(
            modifier = Modifier
                .padding(start = 20.dp, end = 15.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // This is the row's only weighted child, so it takes all the width left after the
            // row's padding, and the 0.9 does not leave a gap; long descriptions wrap within it.
            Column(
                modifier = Modifier
                    .weight(0.9f)
                    .padding(end = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = description,
                    color = colorResource(id = com.ms.engage.R.color.black),
                    fontSize = 16.sp,
                )
            }
        }

        // Filling the width and arranging at End pushes the actions to the right edge, with the
        // primary action to the left of the secondary one.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, end = 8.dp,top = 0.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ){
            // An empty label hides the action, so its callback can never fire; two empty labels
            // leave only the row's bottom padding.
            if (primaryActionText.isNotEmpty()) {
                // Padding comes before clickable, so only the text bounds respond to taps, not the
                // 16dp around them.
                Text(
                    modifier = Modifier
                        .padding(16.dp)
                        .clickable { primaryAction() },
                    text = primaryActionText,
                    color = colorResource(id = com.ms.engage.R.color.theme_color),
                    fontWeight = FontWeight.Bold,
                )
            }
            if (secondaryActionText.isNotEmpty()) {
                Text(
                    modifier = Modifier
                        .padding(16.dp)
                        .clickable { secondaryAction() },
                    text = secondaryActionText,
                    color = colorResource(id = com.ms.engage.R.color.theme_color),
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}
