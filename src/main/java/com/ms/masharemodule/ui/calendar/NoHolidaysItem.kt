/*
 * Supplies a single lazy-list item with a fixed grey message saying there are no holidays or
 * special days, centred in a full-width box 500dp tall. As an object it holds no state and renders
 * the same content every time.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.ms.masharemodule.ui.common.grey_about

object NoHolidaysItem {

    @Composable
    operator fun LazyItemScope.invoke() {
        // Center alignment places the column in the middle of the 500dp box both horizontally and
        // vertically, while the column only wraps its own content.
        Box(
            modifier = Modifier.fillMaxWidth().height(500.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "There are no holidays or special days available",
                    modifier = Modifier.padding(horizontal = 15.dp),
                    color = grey_about,
                    textAlign = TextAlign.Center,
                )
                // This spacer sits below the text inside the centred column, so the text ends up
                // 2.5dp above the exact centre of the box.
                Spacer(modifier = Modifier.height(5.dp))
            }
        }
    }
}
