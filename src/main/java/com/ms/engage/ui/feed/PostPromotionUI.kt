package com.ms.engage.ui.feed

import androidx.compose.runtime.Composable
import com.ms.engage.utils.PostPromotionComposeView

/** The promoted post banner above a screen's content. */
@Composable
fun PostPromotionUI() {
    PostPromotionComposeView()
}
