package com.ms.engage.ui.calendar

/**
 * Calls of the schedule's colour model (CustomScheduleActivity) with event id and title, reminder
 * id and title; kind 2 (uploadFailureHandler): the schedule has no colleague picker, so nothing.
 */
class ActionLabelProvider(private val kind: Int) : (Any?, Any?, Any?, Any?) -> Unit {
    override fun invoke(arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?) {}
}
