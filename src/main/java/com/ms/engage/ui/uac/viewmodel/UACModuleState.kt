package com.ms.engage.ui.uac.viewmodel

/**
 * States of one action center module list, as UACModuleViewModel emits them; title, count and
 * infoDetails head the screen.
 */
sealed class UACModuleState {
    object Loading : UACModuleState()

    data class Empty(val title: String, val count: String, val infoDetails: String) : UACModuleState()

    data class Failed(val msg: String) : UACModuleState()

    /**
     * isFooter: another page may follow, so the load-more footer is shown; isPaging: that page is
     * on its way.
     */
    data class ShowData(
        val title: String,
        val count: String,
        val infoDetails: String,
        val dataList: ArrayList<UACModuleModel>,
        val isFooter: Boolean,
        val isPaging: Boolean = false
    ) : UACModuleState() {
        val hasMoreData: Boolean
            get() = isFooter

        /** The footer's loader shows while no page is on its way (showing it asks for the next). */
        val showLoader: Boolean
            get() = isFooter && !isPaging
    }
}
