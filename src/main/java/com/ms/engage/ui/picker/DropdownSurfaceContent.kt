/*
 * Wraps one of three composables behind a single (Composer, Int) function, using the stored mode,
 * flag and content. Each call re-wraps the chosen composable, casts content to the type that
 * branch expects and runs it with the stored changed flags.
 */
package com.ms.engage.ui.picker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.ms.engage.model.TrackerFormOptionsModel
import com.ms.engage.ui.post.AssistantListContent
import com.ms.engage.ui.task.OnBoardingStage
import com.ms.engage.ui.task.StageProgressItemUI

/**
 * Composable content lambda shared by three call sites; [mode] selects which one runs:
 * 0 = tracker avatar, 1 = assistant list, otherwise an onboarding stage progress item.
 */
class DropdownSurfaceContent(
    val changed: Int,
    val flag: Boolean,
    val mode: Int,
    val content: Any,
) : Function2<Composer, Int, Unit> {

    /**
     * Builds the assistant-list variant: mode is fixed to 1 and onDismiss is stored as content;
     * note that flag comes before changed here.
     */
    constructor(flag: Boolean, changed: Int, onDismiss: () -> Unit) : this(changed, flag, 1, onDismiss)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Composer, p2: Int) {
        // A content value of the wrong type for the chosen mode fails the cast with
        // ClassCastException.
        when (mode) {
            // Each branch ORs 1 into the stored flags, so changed 4 is passed as 5.
            0 -> (@Composable { ShowAvatar(
                content as TrackerFormOptionsModel,
                flag) } as (Composer, Int) -> Unit)(p1, (changed or 1))
            1 -> (@Composable { AssistantListContent(
                flag,
                content as () -> Unit) } as (Composer, Int) -> Unit)(p1, (changed or 1))
            else -> (@Composable { StageProgressItemUI(
                content as OnBoardingStage,
                flag) } as (Composer, Int) -> Unit)(p1, (changed or 1))
        }
    }
}
