package com.ms.engage.ui.dashboard.ui

import com.ms.engage.R
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.ProgressDialogHandler

/**
 * Base of the dashboard screens (the governance items of a team or the domain): the progress
 * dialog shown while an action of the dashboard is on its way. Items can be marked verified only
 * from a dashboard screen.
 */
open class DashBoardActivity : EngageBaseActivity() {

    fun showProgress() {
        ProgressDialogHandler.show(this, getString(R.string.processing_str), true, false, PROGRESS_TAG)
    }

    fun hideProgress() {
        ProgressDialogHandler.dismiss(this, PROGRESS_TAG)
    }

    companion object {
        private const val PROGRESS_TAG = "dashboard"
    }
}
