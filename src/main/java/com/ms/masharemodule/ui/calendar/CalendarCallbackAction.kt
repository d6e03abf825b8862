/*
 * Packs one of three calendar callbacks into a single no-argument function object, chosen by which
 * constructor was used. Each constructor records a kind code and stores its arguments in four
 * untyped slots plus the view model. invoke switches on that code and casts the slots back to the
 * types the matching constructor stored. Kinds 0 and 1 launch a coroutine in the stored scope that
 * runs an event-card or dialog update. Kind 2 runs at once, writing dates into shared Ref holders
 * and then asking the view model to reload its list.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import com.ms.masharemodule.CalendarRepo
import com.ms.masharemodule.model.Event
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.utility.getCurrentEpochMillis
import com.ms.masharemodule.ui.utility.getEpochMillisFromDate
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CalendarCallbackAction : () -> Unit {
    // Selects which of the three callbacks this instance runs.
    val kind: Int
    /**
     * Slots whose meaning depends on kind; invoke must read them in the same order and with the
     * same types that the matching constructor wrote, or the casts throw ClassCastException.
     */
    val firstArg: Any?
    val secondArg: Any?
    val thirdArg: Any?
    val fourthArg: Any?
    val viewModel: CalenderViewModel

    constructor(
        scope: CoroutineScope,
        selectedEventCard: MutableState<Boolean>,
        event: Event,
        viewModel: CalenderViewModel,
        showBottomSheet: MutableState<Boolean>
    ) {
        // The sheet state goes into the third slot and the event into the fourth, although the
        // sheet state is the last parameter.
        this.kind = 0
        this.firstArg = scope
        this.secondArg = selectedEventCard
        this.thirdArg = showBottomSheet
        this.fourthArg = event
        this.viewModel = viewModel
    }

    constructor(
        scope: CoroutineScope,
        viewModel: CalenderViewModel,
        event: Event?,
        onDismiss: () -> Unit,
        onRetry: () -> Unit
    ) {
        // The event may be null here and goes into the last slot, after the dismiss and retry
        // callbacks.
        this.kind = 1
        this.firstArg = scope
        this.secondArg = onDismiss
        this.thirdArg = onRetry
        this.fourthArg = event
        this.viewModel = viewModel
    }

    constructor(
        todayEpochMillis: Ref.LongRef,
        startDateEpochMillis: Ref.LongRef,
        viewModel: CalenderViewModel,
        todayFormattedDate: Ref.ObjectRef<*>,
        repo: CalendarRepo
    ) {
        // Ref holders are stored so that invoke can write values that the caller reads afterwards.
        this.kind = 2
        this.firstArg = todayEpochMillis
        this.secondArg = startDateEpochMillis
        this.thirdArg = todayFormattedDate
        this.fourthArg = repo
        this.viewModel = viewModel
    }

    override fun invoke() {
        when (this.kind) {
            0 -> {
                val scope = this.firstArg as CoroutineScope
                val selectedEventCard = this.secondArg as MutableState<Boolean?>
                val showBottomSheet = this.thirdArg as MutableState<Boolean?>
                val event = this.fourthArg as Event
                // launch returns at once, so invoke finishes before the card update has run.
                scope.launch {
                    eventCardUpdate(
                        selectedEventCard,
                        event,
                        viewModel,
                        showBottomSheet
                    )
                }
            }

            1 -> {
                val scope = this.firstArg as CoroutineScope
                val onDismissRequest = this.secondArg as () -> Unit
                val retry = this.thirdArg as () -> Unit
                val event = this.fourthArg as Event?
                scope.launch {
                    centeredBottomSheetDialogUpdate(
                        viewModel,
                        event,
                        onDismissRequest,
                        retry
                    )
                }
            }

            else -> {
                // Every kind other than 0 or 1 reaches this branch; of the three constructors,
                // only the third sets such a kind.
                val todayEpochMillis = this.firstArg as Ref.LongRef
                val startDateEpochMillis = this.secondArg as Ref.LongRef
                val todayFormattedDate = this.thirdArg as Ref.ObjectRef<String>
                val repo = this.fourthArg as CalendarRepo
                // The refs are filled before the fetch, so the caller sees the same range that was
                // requested.
                todayEpochMillis.element = getCurrentEpochMillis()
                startDateEpochMillis.element = getEpochMillisFromDate(this.viewModel.lastEventDate)
                todayFormattedDate.element = this.viewModel.lastEventDate
                // The range is sent as epoch-millisecond strings, start first. For example, if
                // lastEventDate maps to 1000 and now is 5000, the request covers "1000" to "5000".
                this.viewModel.getList(repo, (startDateEpochMillis.element).toString(), (todayEpochMillis.element).toString(), todayFormattedDate.element, false, false)
            }
        }
    }
}
