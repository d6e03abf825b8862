/*
 * Draws the detail sheet for one reward point history entry as a padded column. It shows the bold
 * programme name, then the giver, the date and the message. Each of the last three rows appears
 * only when its value is present.
 */
package com.ms.engage.ui.reward

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.utils.Utility
import com.ms.masharemodule.model.RewardPointHistoryModel

/** The sheet of a tapped reward: its programme, who gave it and when, and its message. */
@Composable
fun RewardSheetContent(model: RewardPointHistoryModel?) {
    // A null model draws nothing at all.
    if (model == null) return
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        // A missing programme name still draws an empty bold row, while the rows below are skipped
        // when their value is null.
        Text(text = model.program_name ?: "", fontWeight = FontWeight.Bold, fontSize = 17.sp)
        model.points_given_by?.let { Text(text = it, modifier = Modifier.padding(top = 8.dp)) }
        model.givenOnDateFormatted?.let { Text(text = it, fontSize = 13.sp, modifier = Modifier.padding(top = 4.dp)) }
        // A null or empty message adds no row; otherwise the message passes through
        // Utility.decodeTags before it is shown.
        if (!model.message.isNullOrEmpty()) {
            Text(text = Utility.decodeTags(model.message), modifier = Modifier.padding(top = 12.dp))
        }
    }
}
