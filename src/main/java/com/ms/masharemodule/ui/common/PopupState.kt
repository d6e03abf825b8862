package com.ms.masharemodule.ui.common

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment

/**
 * Whether a CustomPopup shows, and where its position provider placed it (the side of the anchor
 * it is aligned to, and whether it opened above the anchor), which the popup's animation pivots on.
 */
class PopupState(isVisible: Boolean = false) {

    var isVisible by mutableStateOf(isVisible)

    var horizontalAlignment: Alignment.Horizontal by mutableStateOf(Alignment.CenterHorizontally)
        private set

    var isOpenedAbove by mutableStateOf(false)
        private set

    fun isTop(): Boolean = isOpenedAbove

    fun setIsOpenedAbove(horizontalAlignment: Alignment.Horizontal, isOpenedAbove: Boolean) {
        this.horizontalAlignment = horizontalAlignment
        this.isOpenedAbove = isOpenedAbove
    }
}
