@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package com.ms.assistantcore.ui.recent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.assistantcore.AssistantResources

/**
 * Lazy-list item body with no state: the same instance renders the empty-history placeholder every
 * time it is used.
 */
object EmptyRecentHistoryItem : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(lazyItemScope: LazyItemScope, composer: Composer, integerForThen: Int) {
        // The compiled body (node emission, measure policies, skipping on the changed flags) written
        // as the composable it was compiled from; the compose compiler emits the same tree again.
        val content: @Composable () -> Unit = {
            // Centered box holding a column with the title and the empty-session message; content
            // is centred inside the full-width, 650 dp tall box.
            Box(modifier = Modifier.fillMaxWidth().height(650.dp), contentAlignment = Alignment.Center) {
                // Children stack from the top, centred horizontally.
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                    // The title's style: secondary text colour, 35 sp, weight 300, the regular icon
                    // font and centred alignment.
                    Text(
                        "history",
                        Modifier.padding(8.dp),
                        style = TextStyle(
                            color = colorResource(AssistantResources.color.textColorSecondary),
                            fontSize = 35.sp,
                            fontWeight = FontWeight(300),
                            fontFamily = FontFamily(Font(AssistantResources.font.fa_regular_400)),
                            textAlign = TextAlign.Center
                        )
                    )
                    // Message below the title; only the text and colour are supplied.
                    Text(
                        stringResource(AssistantResources.string.str_no_recent_session),
                        color = colorResource(AssistantResources.color.textColorSecondary)
                    )
                }
            }
        }
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, integerForThen)
    }
}
