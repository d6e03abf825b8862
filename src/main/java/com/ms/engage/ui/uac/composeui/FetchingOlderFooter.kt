/*
 * Renders a lazy-list footer row that shows the fetching-older string and, through
 * FooterWithText's callback, calls footerCall on the supplied FooterAction. The class is itself a
 * composable function of LazyItemScope, so an instance can be passed straight in as item content.
 */
package com.ms.engage.ui.uac.composeui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import com.ms.engage.R
import com.ms.engage.ui.reward.FooterWithText

class FetchingOlderFooter(private val footerCall: FooterAction) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override operator fun invoke(scope: LazyItemScope){
        // Each trigger reaches the FooterAction given at construction.
        FooterWithText(stringResource(id = R.string.fetching_older)) { footerCall.footerCall() }
    }

    /** The lazy list calls this content compiled: Function3.invoke with the composer and change flags added. */
    fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? = (@Composable { invoke(scope as LazyItemScope) } as (Composer, Int) -> Unit)(composer as Composer, 0)
}
