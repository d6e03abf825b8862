package com.ms.engage.ui.feed.recentpost

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.ms.engage.ui.uac.composeui.ShowApprovalItem
import com.ms.engage.ui.uac.viewmodel.UACModuleModel

/**
 * The rows of a lazy list over [dataList], by kind; kind 4 is the action center's approvals list,
 * one ShowApprovalItem per module item.
 */
fun SessionDetailsClickListener(dataList: ArrayList<*>, kind: Int): @Composable LazyItemScope.(Int) -> Unit = { index ->
    when (kind) {
        4 -> ShowApprovalItem(dataList[index] as UACModuleModel)
    }
}
