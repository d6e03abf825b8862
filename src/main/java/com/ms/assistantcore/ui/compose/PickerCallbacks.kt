package com.ms.assistantcore.ui.compose

import androidx.compose.runtime.MutableState
import com.ms.engage.ui.schedule.viewmodel.CoworkerListState
import com.ms.engage.ui.schedule.viewmodel.SelectCoworkerCallBack
import com.ms.engage.ui.schedule.viewmodel.SelectCoworkerViewModel
import com.ms.masharemodule.model.CoWorker

/**
 * Stores a value picked in a dialog into the state given. Kind 14: the date (epoch millis) picked
 * for a shift.
 */
class StateCallback(private val state: MutableState<*>, private val kind: Int) : (Long) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Long) {
        (state as MutableState<Any?>).value = value
    }
}

/**
 * A coworker row of the coworker picker was tapped: remove (true) takes them out of the picked
 * ones, else they are picked (in single choice they replace the pick and the picker closes; in
 * multiple choice up to maxSelection). The picked ones are kept in the picker's view model and its
 * shown state; key changes so the list redraws.
 */
class CalendarTitleRecomposeScope(
    private val multiSelect: Boolean,
    private val callBack: SelectCoworkerCallBack?,
    private val maxSelection: Int,
    private val onDismiss: () -> Unit,
    private val key: MutableState<String>,
    private val viewModel: SelectCoworkerViewModel,
) : (Boolean, CoWorker) -> Unit {
    override fun invoke(remove: Boolean, coworker: CoWorker) {
        val shown = viewModel._state.value as? CoworkerListState.ShowList ?: return
        val picked = ArrayList(shown.selectedList)
        if (remove) {
            picked.removeAll { it.id == coworker.id }
        } else if (!multiSelect) {
            picked.clear()
            picked.add(coworker)
        } else if (picked.none { it.id == coworker.id } && (maxSelection <= 0 || picked.size < maxSelection)) {
            picked.add(coworker)
        }
        viewModel.setSelectedCoworkersList(picked)
        viewModel._state.value = CoworkerListState.ShowList(shown.list, picked)
        key.value = coworker.id?.toString() ?: ""
        if (!multiSelect && !remove) onDismiss()
    }
}
