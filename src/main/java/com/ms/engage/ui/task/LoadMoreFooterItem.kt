package com.ms.engage.ui.task

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import com.ms.engage.R
import com.ms.engage.ui.reward.FooterWithText

/** The task list's last item: the fetching-older footer, which asks for the next page through loadMore. */
class LoadMoreFooterItem(private val loadMore: () -> Unit) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        FooterWithText(stringResource(R.string.fetching_older), function = loadMore)
    }

    /** The lazy list calls this content compiled: Function3.invoke with the composer and change flags added. */
    fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? = (@Composable { invoke(scope as LazyItemScope) } as (Composer, Int) -> Unit)(composer as Composer, 0)
}
