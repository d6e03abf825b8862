package com.ms.engage.ui.uac.composeui

import android.content.Context
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ms.engage.ui.uac.viewmodel.UACModuleModel
import com.ms.engage.ui.uac.viewmodel.UACTaskModel

/** A task action picked in the action center (or its recent list): performTaskAction does it. */
fun onTaskActionClicked(
    action: String,
    taskId: String,
    isInactiveAction: Boolean,
    context: Context,
    isCompletionProofRequired: Boolean,
    whenToStartTheTask: String,
    taskStartTime: String
) = performTaskAction(action, taskId, isInactiveAction, context, isCompletionProofRequired, whenToStartTheTask, taskStartTime)

/** The label of the task's action at currentIndex in its action menu. */
class UacActionContent(private val item: UACTaskModel, private val currentIndex: Int) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(item.actions!![currentIndex])
    }

    /** The dropdown menu item calls this content compiled: Function2.invoke with the composer and change flags added. */
    fun invoke(composer: Any?, changed: Any?): Any? = (@Composable { invoke() } as (Composer, Int) -> Unit)(composer as Composer, 0)
}

/** A task action of the menu tapped: it is remembered as picked, the menu closes and the action is done. */
class UacActionClick(
    private val currentIndex: Int,
    private val child: UACModuleModel,
    private val item: UACTaskModel,
    private val accessAction: String,
    private val context: Context,
    private val index: MutableIntState,
    private val state: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        index.intValue = currentIndex
        state.value = false
        onTaskActionClicked(accessAction, child.id, false, context, item.isCompletionProofReq, item.whenToStartTheTask, item.startedDate)
    }
}
