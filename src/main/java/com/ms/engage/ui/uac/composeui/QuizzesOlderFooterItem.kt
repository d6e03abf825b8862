package com.ms.engage.ui.uac.composeui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.ms.engage.R
import com.ms.engage.ui.reward.FooterWithText

/**
 * Footer of the quizzes list (list index 5); it shows the fetching-older text and forwards its callback.
 */
class QuizzesOlderFooterItem(private val footerCall: FooterAction) {

    @Composable
    operator fun invoke(scope: LazyItemScope){
        // The scope is unused; only the callback passed in varies between uses.
        FooterWithText(stringResource(id = R.string.fetching_older)) { footerCall.footerCall() }
    }
}
