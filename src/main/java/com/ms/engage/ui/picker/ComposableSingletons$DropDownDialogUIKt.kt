package com.ms.engage.ui.picker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ms.engage.R


/**
 * The fixed rows of the drop-down choice picker list: the divider over the picked entries (1), the row shown in
 * place of the others when nothing matches (2), the divider over the others (3) and the row shown
 * when there are no others (4).
 */
object `ComposableSingletons$DropDownDialogUIKt` {
    val `lambda-1`: @Composable LazyItemScope.() -> Unit = { Divider(thickness = 1.dp) }
    val `lambda-2`: @Composable LazyItemScope.() -> Unit = { emptyDataRow(stringResource(R.string.no_search_result_found_item), true) }
    val `lambda-3`: @Composable LazyItemScope.() -> Unit = { Divider(thickness = 1.dp) }
    val `lambda-4`: @Composable LazyItemScope.() -> Unit = { emptyDataRow(stringResource(R.string.str_no_data_found), true) }
}
