/*
 * Adapts tag input to Compose callbacks: one mode reacts to typed text, and the other lays out the
 * suggestion rows in a lazy list. The private constructor stores the pieces as Any? and invoke
 * casts them per kind, so an argument of the wrong type for the mode fails at the cast.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.functions.Function1

// kind 0: the tag text changed; kind 1: fills the suggestion list
class TagInputLambda private constructor(
    private val kind: Int,
    private val state: MutableState<Any?>,
    private val viewModel: CalenderViewModel,
    private val scopeOrState: Any?,
    private val eventIdOrText: Any?
) : Function1<Any?, Unit> {
    constructor(scope: CoroutineScope, state: MutableState<String>, eventId: String, vm: CalenderViewModel) :
        this(0, state as MutableState<Any?>, vm, scope, eventId)

    constructor(
        suggestions: MutableState<*>,
        vm: CalenderViewModel,
        selectedTags: MutableState<*>,
        text: MutableState<*>
    ) : this(1, suggestions as MutableState<Any?>, vm, selectedTags, text)

    override fun invoke(p1: Any?) {
        if (kind == 0) {
            val text = p1 as String
            val eventId = eventIdOrText as String
            // The text state is set before launching so the field shows the keystroke at once;
            // each call starts a new autocomplete coroutine in the given scope and cancels none
            // started earlier.
            state.value = text
            (scopeOrState as CoroutineScope).launch {
                com.ms.masharemodule.ui.calendar.autoCompleteTagInputLaunch(eventId, text, viewModel)
            }
        } else {
            val scope = p1 as LazyListScope
            val selectedTags = scopeOrState as MutableState<*>
            val text = eventIdOrText as MutableState<*>
            // The list is read from the suggestions state when invoke runs; key null means rows
            // are identified by position.
            val list = state.value as List<*>
            scope.items(
                count = list.size,
                key = null,
                contentType = com.ms.masharemodule.ui.calendar.tagInputContentType(com.ms.masharemodule.ui.calendar.tagInputItemObject, list),
                itemContent = com.ms.masharemodule.ui.calendar.tagInputItemContent(list, viewModel, selectedTags, text, state)
            )
        }
    }
}
