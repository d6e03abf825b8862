/*
 * Shows an attachment's file name on a single line, on a rounded card in the divider colour at
 * half alpha.
 */
package com.ms.assistantcore.ui.compose

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.assistantcore.nw.model.Attachment
import com.ms.engage.R

/** A file attached to a chat message: its name on a rounded card. */
@Composable
fun ShowAttachmentUI(attachment: Attachment) {
    // The outer 4dp padding spaces the card from its neighbours; the background fills what is
    // inside it, and the second padding keeps the text off the rounded edge.
    Row(
        modifier = createRoundedBackground(8, Modifier.padding(4.dp), colorResource(R.color.divider_color).copy(alpha = 0.5f))
            .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // maxLines = 1 with the default overflow clips a long name at the card's edge, with no
        // ellipsis.
        Text(text = attachment.filename, fontSize = 13.sp, color = colorResource(R.color.black_dark), maxLines = 1)
    }
}
