package com.ms.engage.ui.schedule

/**
 * MultiActionHandler as the call sites that name the handler's result type (MultiActionHandler<Unit>)
 * build it: the same handler, the type argument only says what its callers take back.
 */
@Suppress("UNUSED_TYPE_PARAMETER")
fun <R> MultiActionHandler(arg: String, mode: Int): MultiActionHandler = MultiActionHandler(arg = arg, mode = mode)

/** The poll list's result handler (mode 6), named with its result type. */
@Suppress("UNUSED_TYPE_PARAMETER")
fun <R> MultiActionHandler(actionType: String): MultiActionHandler = MultiActionHandler(actionType, 6)
