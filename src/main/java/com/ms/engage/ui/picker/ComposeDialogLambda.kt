/*
 * Re-runs one of ten composables, chosen by an integer selector, from two captured arguments of
 * unknown type plus a Boolean flag. The constructors only store these values, and each call to
 * invoke casts them to the parameter types of the chosen composable and runs it with the supplied
 * composer. A wrong pairing of selector and argument types is not caught at construction; it fails
 * only when invoke runs.
 */
package com.ms.engage.ui.picker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.ms.engage.Cache.EngageUser
import com.ms.engage.model.OfficeLocationModelLite
import com.ms.engage.model.TaskMileStone
import com.ms.engage.model.TrackerChoiceModel
import com.ms.engage.ui.picker.locationpicker.ShowUserUI
import com.ms.engage.ui.reward.ShowRewardList
import com.ms.engage.ui.reward.viewmodel.RewardPointHistoryViewModel
import com.ms.engage.ui.schedule.ShowCoworkerUI
import com.ms.engage.ui.schedule.ShowHeader
import com.ms.engage.ui.schedule.ShowEmptyListMessage
import com.ms.engage.ui.task.TaskFilterActivity
import com.ms.engage.ui.task.TaskFilterDialogUI
import com.ms.engage.ui.task.viewmodel.TaskFilterViewModel
import com.ms.engage.ui.uac.composeui.OutLineTextFieldAutoSelected
import com.ms.masharemodule.model.CoWorker
import com.ms.masharemodule.model.RewardPointHistoryModel
import com.ms.masharemodule.model.ShiftDetailsModel

/**
 * Recompose lambda shared by several composables: holds the captured arguments
 * and re-invokes the composable picked by [selector] with the given composer.
 */
class ComposeDialogLambda(
    val primary: Any?,
    val flag: Boolean,
    val secondary: Any?,
    val changedBits: Int,
    val selector: Int
) : Function2<Composer, Int, Unit> {

    /**
     * Takes flag before primary and stores the same fields as the primary constructor, so either
     * argument order produces the same object.
     */
    constructor(
        flag: Boolean,
        primary: Any?,
        secondary: Any?,
        changedBits: Int,
        selector: Int
    ) : this(primary, flag, secondary, changedBits, selector)

    /**
     * The incoming changed value is ignored; the stored changedBits with bit 0 set are passed on,
     * so every recomposition reports the same flags captured at creation.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // Values 0 through 8 pick a branch; any other value, including a negative one, falls
        // through to the text field branch.
        when (selector) {
            // For the generic types Function2 and List, the casts check only the raw type because
            // of erasure. A callback with mismatched parameter types passes here and fails later,
            // when it is invoked. The flags passed are changedBits with bit 0 set; for example, 6
            // becomes 7.
            0 -> (@Composable { ShowDropDownUI(flag, primary as TrackerChoiceModel, secondary as Function2<Any?, Any?, Unit>) } as (Composer, Int) -> Unit)(composer, (changedBits or 1))
            1 -> (@Composable { ShowMilestoneUI(flag, primary as TaskMileStone, secondary as Function2<Any?, Any?, Unit>) } as (Composer, Int) -> Unit)(composer, (changedBits or 1))
            2 -> (@Composable { ShowUserUI(flag, primary as EngageUser, secondary as Function2<Any?, Any?, Unit>) } as (Composer, Int) -> Unit)(composer, (changedBits or 1))
            // Same composable name as the branch above; the cast type of primary picks the
            // overload.
            3 -> (@Composable { ShowUserUI(flag, primary as OfficeLocationModelLite, secondary as Function2<Any?, Any?, Unit>) } as (Composer, Int) -> Unit)(composer, (changedBits or 1))
            // From this branch on, flag is the second argument of the call rather than the first.
            4 -> (@Composable { ShowRewardList(primary as List<RewardPointHistoryModel>, flag, secondary as RewardPointHistoryViewModel) } as (Composer, Int) -> Unit)(composer, (changedBits or 1))
            5 -> (@Composable { ShowCoworkerUI(flag, primary as CoWorker, secondary as Function2<Any?, Any?, Unit>) } as (Composer, Int) -> Unit)(composer, (changedBits or 1))
            // Here primary must be a no-argument lambda that returns a coroutine Job.
            6 -> (@Composable { ShowHeader(flag, primary as () -> kotlinx.coroutines.Job, secondary as ShiftDetailsModel) } as (Composer, Int) -> Unit)(composer, (changedBits or 1))
            // The Int cast is nullable, so a null primary is accepted; secondary must be a
            // non-null String.
            7 -> (@Composable { ShowEmptyListMessage(primary as Int?, flag, secondary as String) } as (Composer, Int) -> Unit)(composer, (changedBits or 1))
            // primary must be the TaskFilterActivity instance itself, not a callback.
            8 -> (@Composable { TaskFilterDialogUI(primary as TaskFilterActivity, flag, secondary as TaskFilterViewModel) } as (Composer, Int) -> Unit)(composer, (changedBits or 1))
            else -> (@Composable { OutLineTextFieldAutoSelected(primary as MutableState<TextFieldValue>, flag, secondary as Function1<TextFieldValue, Unit>) } as (Composer, Int) -> Unit)(composer, (changedBits or 1))
        }
    }
}
