package com.ms.engage.ui.task

import androidx.compose.foundation.lazy.LazyListScope
import androidx.navigation.NavHostController
import com.ms.engage.model.StoreTaskSummary

/** The rows of a task summary list; kind 2 draws store cards. */
class RegionListContent(
    private val list: List<Any?>,
    private val navController: NavHostController,
    private val kind: Int
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.items(list.size) { index ->
            StoreTaskItem(list[index] as StoreTaskSummary, navController)
        }
    }
}
