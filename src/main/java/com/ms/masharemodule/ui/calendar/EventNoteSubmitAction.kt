/*
 * Submit callbacks for the event note dialogs, typed as (String) -> Unit so they can be passed
 * where a plain lambda is expected. Each wrapper stores the arguments of a suspend call,
 * cancelEventNoteSubmit or joinEventNoteSubmit. On every invoke it launches that call in its scope
 * with the entered note, so invoke returns before the submit completes.
 */
package com.ms.masharemodule.ui.calendar

import com.ms.masharemodule.model.MSEventDetails
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.NativeMethodHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each invoke starts a separate coroutine, so two quick submits produce two cancel calls, each
 * with its own note.
 */
internal class CancelEventNoteSubmitAction(
        private val scope: CoroutineScope,
        private val viewModel: CalenderViewModel,
        private val eventDetails: MSEventDetails?,
        private val onDismissRequest: () -> Unit,
        private val nativeHandler: NativeMethodHandler?,
        private val backHandler: () -> Unit,
        private val somethingWentWrongError: String
) : ((String) -> Unit) {
    override fun invoke(
            eventNote: String
    ) {
        scope.launch {
            cancelEventNoteSubmit(
                viewModel,
                eventDetails,
                eventNote,
                onDismissRequest,
                nativeHandler,
                backHandler,
                somethingWentWrongError
            )
        }
    }
}

/**
 * Matches the cancel wrapper except that it launches joinEventNoteSubmit.
 */
internal class JoinEventNoteSubmitAction(
        private val scope: CoroutineScope,
        private val viewModel: CalenderViewModel,
        private val eventDetails: MSEventDetails?,
        private val onDismissRequest: () -> Unit,
        private val nativeHandler: NativeMethodHandler?,
        private val backHandler: () -> Unit,
        private val somethingWentWrongError: String
) : ((String) -> Unit) {
    override fun invoke(
            eventNote: String
    ) {
        scope.launch {
            joinEventNoteSubmit(
                viewModel,
                eventDetails,
                eventNote,
                onDismissRequest,
                nativeHandler,
                backHandler,
                somethingWentWrongError
            )
        }
    }
}

/**
 * The note dialogs' submit in one class: kind 0 cancels the event with the note
 * (CancelEventNoteSubmitAction), any other kind sends a join request with it
 * (JoinEventNoteSubmitAction).
 */
internal class EventNoteSubmitAction(
        private val scope: CoroutineScope,
        private val viewModel: CalenderViewModel,
        private val eventDetails: MSEventDetails?,
        private val onDismissRequest: () -> Unit,
        private val nativeHandler: NativeMethodHandler?,
        private val backHandler: () -> Unit,
        private val somethingWentWrongError: String,
        private val kind: Int
) : ((String) -> Unit) {
    /**
     * kind is read on every call and a new wrapper is built each time. The wrappers hold nothing
     * beyond their constructor arguments, so this behaves like launching the suspend function
     * directly. A kind of 1, 2 or -1 all take the join path.
     */
    override fun invoke(eventNote: String) {
        if (kind == 0) {
            CancelEventNoteSubmitAction(scope, viewModel, eventDetails, onDismissRequest, nativeHandler, backHandler, somethingWentWrongError)(eventNote)
        } else {
            JoinEventNoteSubmitAction(scope, viewModel, eventDetails, onDismissRequest, nativeHandler, backHandler, somethingWentWrongError)(eventNote)
        }
    }
}
