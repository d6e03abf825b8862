/*
 * Draws a list's loading footer: a 24 dp spinner in the theme colour, centred in a full-width row
 * with 10 dp of padding.
 */
package com.ms.engage.ui.socialfeed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.ms.engage.R

/** A list's loading footer: a small spinner in the middle of the row. */
@Composable
fun ShowProgress() {
    Box(modifier = Modifier.fillMaxWidth().padding(10.dp), contentAlignment = Alignment.Center) {
        // A 2 dp stroke keeps the small spinner thin.
        CircularProgressIndicator(modifier = Modifier.size(24.dp), color = colorResource(R.color.theme_color), strokeWidth = 2.dp)
    }
}
