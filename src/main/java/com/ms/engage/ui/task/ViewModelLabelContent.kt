/*
 * Shows a "fetching older" footer as a lazy list item; clicking it calls onLoadMore.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.ms.engage.R
import com.ms.engage.ui.reward.FooterWithText

internal class ViewModelLabelContent(
    private val onLoadMore: () -> Unit
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        val text = stringResource(R.string.fetching_older)
        // Keyed on onLoadMore, so the same click lambda is reused across recompositions until a
        // different callback is passed.
        val onClick = remember(onLoadMore) { { onLoadMore() } }
        FooterWithText(text, function = onClick)
    }
}
