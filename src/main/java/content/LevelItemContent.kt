package content

import androidx.compose.runtime.Composable
import com.ms.engage.Cache.Comment
import com.ms.engage.ui.feed.holder.TrackerEntryUI

/** The integration (tracker entry) body of a feed comment, drawn from its extra properties. */
@Composable
fun LevelItemContent(comment: Comment) {
    TrackerEntryUI(comment.extraPropertiesMap, "", true, null, false)
}
