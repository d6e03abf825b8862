package com.ms.engage.ui.feed.recentpost

/** States of the highlighted posts strip, as HighlightViewModel emits them. */
sealed class HighlightState {
    object Progress : HighlightState()

    data class Failed(val msg: String) : HighlightState()

    /** The highlighted posts loaded so far (PostHighLight); isNext: another page follows. */
    data class SuccessPage(val list: ArrayList<Any>, val isNext: Boolean) : HighlightState()
}
