/*
 * Renders the localized fetching-older text as a lazy list footer; tapping it calls the supplied
 * loader.
 */
package com.ms.engage.ui.picker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.ms.engage.R
import com.ms.engage.ui.reward.FooterWithText

@Composable
fun LazyItemScope.FetchingOlderFooterItem(onLoadOlder: () -> Unit) {
    val fetchingOlder = stringResource(R.string.fetching_older)
    // Keyed on onLoadOlder, so the wrapper lambda is rebuilt only when the caller passes a
    // different callback.
    val onFooterClick = remember(onLoadOlder) { { onLoadOlder() } }
    FooterWithText(fetchingOlder, function = onFooterClick)
}
