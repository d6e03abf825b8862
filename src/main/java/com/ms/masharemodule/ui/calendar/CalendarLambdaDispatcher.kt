/*
 * Bundles many small calendar-screen callbacks into one function object whose branch is fixed by
 * the integer kind at construction. Each call casts its single argument to the type that branch
 * expects: an attendee team to read from, creation extras for a view model factory, an image error
 * state, a lazy list scope to fill, or a JSON builder to configure. A kind paired with the wrong
 * argument type throws a ClassCastException, and every kind not listed falls into the JSON builder
 * branch.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.lazy.LazyListScope
import androidx.lifecycle.viewmodel.CreationExtras
import coil3.compose.AsyncImagePainter
import com.ms.engage.ui.assistant.AssistantIndexedFunction
import com.ms.masharemodule.model.AttendeesTeamModel
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import kotlinx.serialization.json.JsonBuilder

/**
 * Small lambdas of the calendar screens, chosen by [kind].
 */
class CalendarLambdaDispatcher(val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> return mapAttendeeTeam(p1 as AttendeesTeamModel)
            1, 16, 20, 22, 25 -> {
                // The extras are only cast, never read, and each call returns a new view model.
                p1 as CreationExtras
                return CalenderViewModel()
            }
            // Kinds 2, 4, 6, 9, 11, 13 and 15 read the team's name; the neighbouring kinds read
            // its id.
            2, 4, 6, 9, 11, 13, 15 -> {
                val model = p1 as AttendeesTeamModel
                return model.name.toString()
            }
            3, 5, 7, 8, 10, 12, 14 -> {
                val model = p1 as AttendeesTeamModel
                return model.id.toString()
            }
            17, 21 -> {
                p1 as AsyncImagePainter.State.Error
                return Unit
            }
            18 -> {
                val scope = p1 as LazyListScope
                // Adds ten rows, each keyed by AssistantIndexedFunction(2) and drawn by the shared
                // composable lambda.
                scope.items(
                    10,
                    key = AssistantIndexedFunction(2),
                    itemContent = ShowCalendarUISingletons.`lambda-1`
                )
                return Unit
            }
            19 -> {
                val scope = p1 as LazyListScope
                scope.items(
                    10,
                    key = AssistantIndexedFunction(2),
                    itemContent = ShowCalendarUISingletons.`lambda-2`
                )
                return Unit
            }
            23 -> {
                val scope = p1 as LazyListScope
                scope.items(
                    10,
                    key = AssistantIndexedFunction(2),
                    itemContent = `ComposableSingletons$ShowLoactionCalenderListUIKt`.`lambda-1`
                )
                return Unit
            }
            24 -> {
                val scope = p1 as LazyListScope
                // Adds exactly one item rather than ten rows.
                scope.item(content = `ComposableSingletons$ShowLoactionCalenderListUIKt`.`lambda-2`)
                return Unit
            }
            else -> {
                val builder = p1 as JsonBuilder
                // Lets decoding skip JSON fields that the target classes don't declare instead of
                // failing on them.
                builder.ignoreUnknownKeys = true
                return Unit
            }
        }
    }
}

/** Kind 0: the secret-team test the add event screen sorts its chosen teams by (secret teams are left out of a save). */
internal fun mapAttendeeTeam(team: AttendeesTeamModel): Any = team.isSecret
