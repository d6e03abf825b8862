package com.ms.engage.ui.reward

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.ms.assistantcore.util.ClickActionLambda
import com.ms.engage.R

/** The preview pictures of a catalogue entry, one page each; a tap opens the picture (path "tracker"). */
@Composable
fun PagerFromDocumentation(urls: ArrayList<String>, path: String) {
    val context = LocalContext.current
    val pagerState = rememberPagerState { urls.size }
    HorizontalPager(state = pagerState) { page ->
        SimpleDraweeViewComposable(
            Modifier.fillMaxWidth().height(200.dp).clickable(onClick = ClickActionLambda(path, context, urls, page)),
            R.drawable.gifts,
            urls[page]
        )
    }
}

/** The same pager, emitted with an explicit composer by hand-written compose steps. */
@Suppress("UNCHECKED_CAST")
@JvmName("PagerFromDocumentationWithComposer")
fun PagerFromDocumentation(urls: ArrayList<String>, path: String, composer: Composer, changed: Int) {
    val content: @Composable () -> Unit = { PagerFromDocumentation(urls, path) }
    (content as (Composer, Int) -> Unit).invoke(composer, changed)
}
