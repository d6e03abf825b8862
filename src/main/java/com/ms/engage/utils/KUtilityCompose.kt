/*
 * Draws tracker entries for feeds and comments, and the promoted post banner, in Compose, and
 * keeps the promotion's state. The promoted post is kept in two places:
 * ConfigurationCache.postPromotionModel and Cache.postPromotionModelState, and
 * updatePostPromotionData writes both. PostPromotionComposeView reads the state first and the
 * configuration copy second. It draws nothing while ConfigurationCache.postPromotionDismissState
 * is set. Its close icon sets that flag and clears only the state, so the flag alone keeps a
 * dismissed banner hidden until a promotion with another id arrives.
 */
package com.ms.engage.utils

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Comment
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.Feed
import com.ms.engage.R
import com.ms.engage.model.PostPromotionModel
import com.ms.engage.ui.NewReaderPostDetailActivity
import com.ms.engage.ui.feed.holder.TrackerEntryUI
import com.ms.engage.ui.reward.ShowTrackerButtons
import com.ms.engage.widget.FontAwesomeText

// The Compose halves of KUtility's tracker and post promotion views.

/** A tracker entry of a feed, or of one of its comments, with the entry's additional info link. */
@Composable
fun TrackerComposeView(
    feed: Feed?,
    fromList: Boolean,
    comment: Comment?,
    additionalInfoUrl: String,
    isTrackerApprovalFlow: Boolean
) {
    // A comment's own map is used as it is. Without one (no comment, or a comment with no map),
    // the feed's values are turned into strings in their order, so {Hours=3} becomes {Hours="3"}.
    // With neither, the map is empty.
    val properties = comment?.extraPropertiesMap
        ?: LinkedHashMap(feed?.extraPropertiesMap?.mapValues { it.value.toString() } ?: emptyMap())
    // isNested follows whether a comment was passed, even when the feed's map stood in for the
    // comment's.
    TrackerEntryUI(properties, additionalInfoUrl, isNested = comment != null, feed = feed, isCompact = fromList)
}

/** The content of a tracker form request's buttons (fill the form, or see the response); isDetail on its details screen. */
fun TrackerButtonsContent(feed: Feed, mContext: Context, isDetail: Boolean): @Composable () -> Unit = {
    ShowTrackerButtons(feed, mContext, isDetail)
}

/** The tracker entry a comment carries. */
@Composable
fun TrackerCommentCompose(extraPropertiesMap: LinkedHashMap<String, String>) {
    TrackerEntryUI(extraPropertiesMap, "", true, null, false)
}

/**
 * Keeps the promoted post (null: none). A new promotion shows again even where the last one was
 * dismissed.
 */
fun updatePostPromotionData(model: PostPromotionModel? = null) {
    // The id check must run before the stored model is overwritten below. For example, a dismissed
    // promotion A followed by B shows B, while A sent again stays dismissed. A null model leaves
    // the flag as it is.
    if (model != null && model.id != ConfigurationCache.postPromotionModel?.id) {
        ConfigurationCache.postPromotionDismissState = false
    }
    ConfigurationCache.postPromotionModel = model
    // Both copies are set because the banner falls back to the configuration copy when the state
    // holds nothing.
    Cache.postPromotionModelState.value = model
}

/**
 * The promoted post's banner: its featured image and title on its background; a tap opens the
 * post, the close icon dismisses the banner.
 */
@Composable
fun PostPromotionComposeView() {
    // A state value of another type falls through to the configuration copy. With neither, nothing
    // is drawn.
    val model = (Cache.postPromotionModelState.value as? PostPromotionModel)
        ?: ConfigurationCache.postPromotionModel ?: return
    if (ConfigurationCache.postPromotionDismissState) return
    val context = LocalContext.current
    // parseColor throws on an empty or malformed colour, so runCatching falls back to black_dark.
    val titleColor = runCatching { Color(android.graphics.Color.parseColor(model.titleColor)) }
        .getOrDefault(colorResource(R.color.black_dark))
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 6.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(colorResource(R.color.white))
            .clickable {
                val intent = Intent(context, NewReaderPostDetailActivity::class.java)
                intent.putExtra("feedId", model.id)
                intent.putExtra("title", model.title)
                intent.putExtra("isPostRefreshed", true)
                context.startActivity(intent)
            }
    ) {
        // Drawn first, the background image fills the box beneath the row. An empty URL leaves the
        // white background showing.
        if (model.backgroundImageUrl.isNotEmpty()) {
            AsyncImage(
                model = model.backgroundImageUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.matchParentSize()
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(10.dp)) {
            if (model.featuredImageUrl.isNotEmpty()) {
                AsyncImage(
                    model = model.featuredImageUrl,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(56.dp).clip(RoundedCornerShape(6.dp))
                )
            }
            // weight(1f) gives the title the width left over by the image and the close icon,
            // which keeps the icon at the end.
            Text(
                text = model.title,
                color = titleColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f).padding(horizontal = 10.dp)
            )
            FontAwesomeText(
                modifier = Modifier.clickable {
                    // Only the state is cleared and the configuration copy stays, so the flag set
                    // here is what hides the banner on later compositions.
                    ConfigurationCache.postPromotionDismissState = true
                    Cache.postPromotionModelState.value = null
                }.padding(6.dp),
                icon = R.string.far_fa_xmark,
                fontSize = 16.sp,
                color = titleColor
            )
        }
    }
}
