package com.ms.engage.ui.task

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Ref

/**
 * One stage row of a staff member's onboarding summary: the stage at position, expandable by a
 * tap, opened at first when it is the stage stageId names. That stage's position is kept in
 * index, so the list can scroll to it.
 */
class StaffStageItemLambda(
    private val onBoarding: OnBoarding,
    private val stageId: MutableState<*>,
    private val index: Ref.IntRef
) {
    /** composer and changed come from the list's item content; the row composes in its own. */
    @Composable
    fun invoke(scope: LazyItemScope, position: Int, composer: Composer, changed: Int) {
        val stage = onBoarding.stages[position]
        val isCurrent = stage.id == stageId.value?.toString()
        if (isCurrent) index.element = position
        val expanded = remember(stage.id) { mutableStateOf(isCurrent) }
        Box(Modifier.fillMaxWidth().clickable { expanded.value = !expanded.value }) {
            StageItemContent(expanded, stage)
        }
    }
}

/** Scrolls the stage list to the current stage (index), once a stage is named in stageId. */
suspend fun scrollToCurrentStage(index: Ref.IntRef, listState: LazyListState, stageId: MutableState<*>) {
    val id = stageId.value?.toString()
    if (!id.isNullOrEmpty() && index.element >= 0) {
        listState.animateScrollToItem(index.element)
    }
}
