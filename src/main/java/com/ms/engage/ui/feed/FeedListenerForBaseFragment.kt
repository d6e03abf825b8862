package com.ms.engage.ui.feed

import android.os.Message
import com.ms.engage.widget.MAToolBar

/** The screen a feed list fragment sits in: its tool bar, and its own handling of the UI messages the fragment passes on. */
interface FeedListenerForBaseFragment {
    fun getMAToolBar(): MAToolBar

    fun callSuperHandleUI(message: Message)
}
