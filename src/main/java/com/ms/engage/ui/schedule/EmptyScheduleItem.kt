/*
 * Supplies the lazy-list item for an empty schedule. It is a full-width box, 500 dp tall, that
 * centers a message with a retry button beneath it.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.ms.engage.R

/**
 * Typed as a LazyItemScope extension so a lazy list can use it directly as an item's content; it
 * takes no parameters and reads nothing from the list.
 */
val EmptyScheduleItem: @Composable LazyItemScope.() -> Unit = {
    Box(
        modifier = Modifier.fillMaxWidth().height(500.dp),
        contentAlignment = Alignment.Center
    ) {
        // The column centers the message and the button horizontally, while the outer Box centers
        // the whole group vertically within its 500 dp height.
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The horizontal padding keeps the centered, possibly wrapping message clear of the
            // screen edges.
            Text(
                text = stringResource(R.string.EXP_MALFORMED_URL),
                modifier = Modifier.padding(horizontal = 15.dp),
                color = colorResource(R.color.grey_about),
                textAlign = TextAlign.Center
            )
            // A fixed 5 dp gap separates the message from the button below it.
            Spacer(Modifier.height(5.dp))
            // The button's click runs ListRefreshAction kind 3 (refresh and reload the list for the
            // selected user), and its label comes from a shared composable lambda rather than being
            // built here.
            OutlinedButton(
                onClick = { ListRefreshAction(3)() },
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(R.color.recentPplBg),
                    contentColor = colorResource(R.color.black_dark)
                ),
                content = { RetryButtonLabel() }
            )
        }
    }
}
