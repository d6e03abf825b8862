/*
 * Lays out one icon and a text label side by side, vertically centered and packed to the start,
 * with the icon picked from a list the caller supplies.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

// ── Icon label row helper ──────────────────────────────────────────────────────

@Composable
internal fun IconLabelRow(
    icons: List<ImageVector>,
    iconRes: Int,
    label: String,
) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        // iconRes is used as a position in icons, so it must lie in 0 until icons.size or the list
        // lookup throws; no content description is given.
        Icon(imageVector = icons[iconRes], contentDescription = null, modifier = Modifier.size(20.dp))
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = label)
    }
}
