/*
 * Draws a SuccessPage as a horizontally scrolling row of 220dp cards, keeping only the
 * PostHighLight entries. Paging is driven from composition: when the last card is composed while
 * isNext holds, an effect calls highlightAction once for each list size. Tapping a card hands its
 * link to LinkifyWithMangoApps as a view intent.
 */
package com.ms.engage.ui.feed.recentpost

import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.R
import com.ms.engage.utils.KUtility
import com.ms.engage.widget.LinkifyWithMangoApps

/**
 * The expanded highlights: a row of post cards (title, and the must-read, announcement or custom
 * label); a tap opens the post. Reaching the last card while another page follows asks the
 * highlight model for it (highlightAction).
 */
@Composable
fun AnimatedVisibilityScope.AnimatedHighlightContent(
    successState: HighlightState.SuccessPage,
    highlightAction: HighlightAction,
    scrollState: LazyListState
) {
    val context = LocalContext.current
    // Any other entries are dropped, so the index counts posts only.
    val posts = successState.list.filterIsInstance<PostHighLight>()
    LazyRow(
        state = scrollState,
        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        items(posts.size) { index ->
            val post = posts[index]
            // Say 10 posts with isNext true: composing index 9 starts an effect keyed on 10.
            // Recomposing at the same size does not run it again. Once the next page makes 20
            // posts, index 19 launches it with key 20. With isNext false no page is asked for.
            if (index == posts.size - 1 && successState.isNext) {
                LaunchedEffect(posts.size) { highlightAction.invoke() }
            }
            Column(
                modifier = Modifier
                    .width(220.dp)
                    .background(colorResource(R.color.cardWhite), RoundedCornerShape(8.dp))
                    .clickable(enabled = post.mLink.isNotEmpty()) {
                        LinkifyWithMangoApps(context, Intent(Intent.ACTION_VIEW, Uri.parse(post.mLink))).handleLinkifyText()
                    }
                    .padding(12.dp)
            ) {
                // A custom label wins over must-read, which wins over announcement; when none
                // applies the label is empty and no label line is drawn.
                val label = when {
                    post.isCustomLabelSet -> post.customLabelTxt
                    post.isMustRead -> context.getString(R.string.str_must_read)
                    post.isAnnouncement -> context.getString(R.string.announcement)
                    else -> ""
                }
                if (label.isNotEmpty()) {
                    Text(text = label, color = colorResource(R.color.theme_color), fontSize = 12.sp)
                }
                // The title may hold HTML; fromHtml makes it plain text, shown in at most two
                // lines and cut with an ellipsis.
                Text(
                    text = KUtility.fromHtml(post.title).toString(),
                    color = colorResource(R.color.black_dark),
                    fontSize = 15.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
