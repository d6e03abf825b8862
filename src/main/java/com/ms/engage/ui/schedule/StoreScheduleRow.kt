/*
 * Lays out a row 100dp high with 10dp padding, placing the store schedule profile image and the
 * schedule details side by side from the start edge, aligned to the top.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Store schedule row: profile image next to the schedule details.
@Composable
fun StoreScheduleRow() {
    Row(
        modifier = Modifier
            .height(100.dp)
            .padding(10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Both children are given null rather than a schedule item.
        ShowMyStoreScheduleProfileImage(null)
        ShowMyStoreScheduleDetails(null)
    }
}
