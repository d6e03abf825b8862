/*
 * Wraps ShowSiteRollupUserDialog in a composable entry point that forwards every argument
 * unchanged, so callers reach the site rollup user dialog through one signature.
 */
package com.ms.engage.ui.task

import androidx.compose.runtime.Composable
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.task.viewmodel.SiteRollupUsersViewModel

@Composable
fun SiteRollupUserDialogHost(
    parentActivity: BaseActivity,
    viewModel: SiteRollupUsersViewModel,
    siteId: String,
    status: String,
    timeFilter: String,
    label: String,
    title: String,
    onDismiss: () -> Unit,
) {
    // No state or defaults are added here; dismissal is handled entirely by the onDismiss passed
    // in.
    ShowSiteRollupUserDialog(
        parentActivity = parentActivity,
        viewModel = viewModel,
        siteId = siteId,
        status = status,
        timeFilter = timeFilter,
        label = label,
        title = title,
        onDismiss = onDismiss,
    )
}
