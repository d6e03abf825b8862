/*
 * Renders a fixed-height placeholder for a lazy list, showing a centred message with an outlined
 * button below it. Because invoke is an extension on LazyItemScope, it can only be called where a
 * lazy item scope is the receiver.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Arrangement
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

object AvailabilityEmptyItem {
    @Composable
    operator fun LazyItemScope.invoke() {
        // The height is fixed because a lazy list item has no bounded height to fill, and the
        // column is centred within these 500dp.
        Box(
            Modifier.fillMaxWidth().height(500.dp),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Horizontal padding keeps the centred message off the screen edges when it wraps
                // to several lines.
                Text(
                    text = stringResource(R.string.EXP_MALFORMED_URL),
                    modifier = Modifier.padding(horizontal = 15.dp),
                    color = colorResource(R.color.grey_about),
                    textAlign = TextAlign.Center,
                )

                Spacer(modifier = Modifier.height(5.dp))

                OutlinedButton(
                    onClick = {},
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(R.color.recentPplBg),
                        contentColor = colorResource(R.color.black_dark)
                    ),
                    content = { Text(text = stringResource(R.string.ADD_NEW_PLAN)) }
                )
            }
        }
    }
}
