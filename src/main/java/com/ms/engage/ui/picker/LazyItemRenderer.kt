/*
 * Renders a single row of a lazy list by index, choosing the row composable from a fixed kind
 * code. invoke first folds into the changed mask whether index changed, and skips the row when the
 * composer allows it. Otherwise it casts items[index] and onAction to the types that kind expects.
 * A kind that does not match the list's element type fails with ClassCastException when the row is
 * drawn.
 */
@file:Suppress("UNCHECKED_CAST")

package com.ms.engage.ui.picker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

import com.ms.engage.Cache.EngageUser
import com.ms.engage.model.OfficeLocationModelLite
import com.ms.engage.model.TaskMileStone
import com.ms.engage.model.TrackerChoiceModel
import com.ms.engage.ui.schedule.ShowCoworkerUI
import com.ms.masharemodule.model.CoWorker

import java.util.ArrayList


class LazyItemRenderer(
    private val items: ArrayList<*>,
    private val onAction: Function2<*, *, *>,
    private val kind: Int,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    /**
     * The element is read only after the skip check, so a skipped row never touches items. A drawn
     * row needs index inside items.
     */
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        var dirty = changed
        // The composer is asked only when bits 0x70 are clear. It records 32 if index changed and
        // 16 if not.
        if ((dirty and 0x70) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Nothing to redraw when the index is unchanged and the composer may skip
        if ((dirty and 0x2d1) == 144 && composer.skipping) {
            // A skip needs the masked value to be exactly 144. For example, changed 128 with an
            // unchanged index gives 128 or 16 = 144, while changed 0 gives 16, so that row is
            // drawn.
            composer.skipToGroupEnd()
            return
        }
        // Kinds 0/1, 3/4, 5/6 and 7/else differ only in the leading Boolean they pass to the same
        // row composable.
        when (kind) {
            1 -> (@Composable { ShowDropDownUI(false, items[index] as TrackerChoiceModel, onAction as (Boolean, TrackerChoiceModel) -> Unit) } as (Composer, Int) -> Unit)(composer, 70)
            0 -> (@Composable { ShowDropDownUI(true, items[index] as TrackerChoiceModel, onAction as (Boolean, TrackerChoiceModel) -> Unit) } as (Composer, Int) -> Unit)(composer, 70)
            2 -> (@Composable { ShowMilestoneUI(false, items[index] as TaskMileStone, onAction as (Boolean, TaskMileStone) -> Unit) } as (Composer, Int) -> Unit)(composer, 70)
            // Only kind 3 tolerates a null element, and it draws nothing for it. Kind 4 casts to a
            // non-null EngageUser and throws.
            3 -> (items[index] as EngageUser?)?.let { user -> (@Composable { ShowUserUI(true, user, onAction as (Boolean, EngageUser) -> Unit) } as (Composer, Int) -> Unit)(composer, 70) }
            4 -> (@Composable { ShowUserUI(false, items[index] as EngageUser, onAction as (Boolean, EngageUser) -> Unit) } as (Composer, Int) -> Unit)(composer, 70)
            // Kinds 5 and 6 call the ShowUserUI from the locationpicker package, not the one used
            // by kinds 3 and 4.
            5 -> (@Composable { com.ms.engage.ui.picker.locationpicker.ShowUserUI(true, items[index] as OfficeLocationModelLite, onAction as (Boolean, OfficeLocationModelLite) -> Unit) } as (Composer, Int) -> Unit)(composer, 70)
            6 -> (@Composable { com.ms.engage.ui.picker.locationpicker.ShowUserUI(false, items[index] as OfficeLocationModelLite, onAction as (Boolean, OfficeLocationModelLite) -> Unit) } as (Composer, Int) -> Unit)(composer, 70)
            // Coworker rows pass a changed mask of 6, unlike the fixed 70 of the other kinds.
            7 -> (@Composable { ShowCoworkerUI(true, items[index] as CoWorker, onAction as (Boolean, CoWorker) -> Unit) } as (Composer, Int) -> Unit)(composer, 6)
            else -> (@Composable { ShowCoworkerUI(false, items[index] as CoWorker, onAction as (Boolean, CoWorker) -> Unit) } as (Composer, Int) -> Unit)(composer, 6)
        }
    }
}
