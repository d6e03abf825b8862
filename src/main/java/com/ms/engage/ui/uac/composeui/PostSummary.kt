package com.ms.engage.ui.uac.composeui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.R
import com.ms.engage.ui.uac.UACApprovalActionActivity
import com.ms.engage.ui.uac.viewmodel.UACApprovalFeedDetails

/**
 * The body of a post waiting for approval inside its card: [content] draws it (an
 * [ApprovalPostSummaryLambda]) in a padded full-width column; called in the composer's
 * explicit form.
 */
fun PostSummary(content: (Composer, Int) -> Unit, composer: Composer, changed: Int) {
    (@Composable {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp)) {
            content(androidx.compose.runtime.currentComposer, 0)
        }
    } as (Composer, Int) -> Unit)(composer, changed)
}

/**
 * Draws a post under review for the activity: mode 1 is the card body, the post's title (its
 * question, if any) over its message with its links, then its attachments.
 */
class ApprovalPostSummaryLambda(
    private val activity: UACApprovalActionActivity,
    private val feedDetails: UACApprovalFeedDetails,
    private val mode: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        (@Composable {
            if (mode == 1) {
                if (feedDetails.question.isNotEmpty()) {
                    Text(
                        text = feedDetails.question,
                        fontWeight = FontWeight.Bold,
                        fontSize = 16.sp,
                        color = colorResource(R.color.black_dark)
                    )
                }
                val messageState = remember(feedDetails) { mutableStateOf(feedDetails.comment) }
                LinkTextView(messageState)
                if (feedDetails.attachments.isNotEmpty())
                    AttachmentsUI(feedDetail = feedDetails)
            }
        } as (Composer, Int) -> Unit)(composer, changed)
    }
}
