package com.ms.engage.ui.picker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.ms.engage.R

/**
 * The fixed rows of the milestone picker list: the divider over the picked milestone (1), the
 * divider closing the list on the mega menu path (2), the divider over the other milestones (3)
 * and the row shown when there are none (4).
 */
object `ComposableSingletons$MilestoneDialogUIKt` {
    val `lambda-1`: @Composable LazyItemScope.() -> Unit = { Divider(color = colorResource(id = R.color.dialog_separator_color)) }
    val `lambda-2`: @Composable LazyItemScope.() -> Unit = { Divider(color = colorResource(id = R.color.dialog_separator_color)) }
    val `lambda-3`: @Composable LazyItemScope.() -> Unit = { Divider(color = colorResource(id = R.color.dialog_separator_color)) }
    val `lambda-4`: @Composable LazyItemScope.() -> Unit = { emptyDataRow(stringResource(R.string.str_no_data_found), true) }
}
